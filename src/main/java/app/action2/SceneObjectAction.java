/*
 * Describes a message window entry, which execute shows through engine state 9 before switching to
 * that state. The getters expose the layout, the text and the entry's script commands to the
 * window. The flag bits select behaviour: 1 visible, 2 clickable, 4 movable, and 8 puts the runner
 * in step mode.
 */
package app.action2;

import app.engine.MessageWindow;
import app.gamelogic.EventOps;
import app.script.ScriptCommand;
import app.text.GameContext;
import app.text.GameEngine;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SceneObjectAction extends Action {
    private byte category;

    private byte type;

    private short flags;

    private short anchorX;

    private short anchorY;

    private short width;

    private short height;

    private int textId;

    private short depth;

    private String text;

    @Override
    public byte execute(Event event) {
        GameEngine application = GameContext.getEngine();
        MessageWindow dialogBox = (MessageWindow) application.getState(9);
        dialogBox.showMessage(this);
        application.switchState(9);
        // The status is 1 by default; when flag bit 8 is set the runner switches to step mode 1
        // and 0 is returned instead.
        byte status = 1;
        if (EventOps.hasBits(flags, 8)) {
            runner.setStepMode((byte) 1);
            status = 0;
        }
        return status;
    }

    /**
     * Holds the commands parsed after the fixed header; it stays null when the record declares no
     * commands.
     */
    private ScriptCommand[] layers;

    @Override
    public void readFrom(DataInputStream stream) throws Exception {
        // The read order differs from the field order and must match the record exactly: flags,
        // anchorX, textId, category, type, anchorY, width, height, text address, depth.
        flags = stream.readShort();
        anchorX = stream.readShort();
        textId = stream.readInt();
        category = stream.readByte();
        type = stream.readByte();
        anchorY = stream.readShort();
        width = stream.readShort();
        height = stream.readShort();
        int addr = stream.readInt();
        depth = stream.readShort();

        // The int read as addr is a text address that the engine resolves into a string; only the
        // string is kept.
        text = GameContext.getEngine().getText(addr);
        short count = stream.readShort();
        // A count of zero or below leaves layers null, so callers of getLayers must handle null.
        if (count > 0) {
            this.layers = new ScriptCommand[count];
            for (int i = 0; i < count; i++) {
                this.layers[i] = new ScriptCommand();
                this.layers[i].parse(stream);
            }
        }
    }

    public boolean isVisible() {
        return EventOps.hasBits(flags, 1);
    }

	public short getAnchorX() {
		return anchorX;
	}

	public short getAnchorY() {
		return anchorY;
	}

	public byte getCategory() {
		return category;
	}

	public short getDepth() {
		return depth;
	}

	public short getHeight() {
		return height;
	}

	public ScriptCommand[] getLayers() {
		return layers;
	}

	public String getText3() {
		return text;
	}

	public byte getType() {
		return type;
	}

	public short getWidth() {
		return width;
	}

	public boolean isClickable() {
		return EventOps.hasBits(flags, 2);
	}

	public boolean isMovable() {
		return EventOps.hasBits(flags, 4);
	}    
    
    /**
     * Resets each command before dropping it, then releases the array and the text.
     */
    public void dispose() {
        super.dispose();
        this.text = null;
        if (this.layers != null) {
            for (int i = 0; i < this.layers.length; i++) {
                this.layers[i].reset();
                this.layers[i] = null;
            }

            this.layers = null;
        }
    }

    public int getTextId()
    {
        return textId;
    }

    
    public String toString()
    {
        return super.toString();
    }

}
