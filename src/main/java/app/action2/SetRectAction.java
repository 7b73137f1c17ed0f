/*
 * Sets or clears the world's map camera rectangle. A record with a true flag carries x, y, width
 * and height shorts, which become a HeaderBase. A false flag sends null to setMapCamera.
 */
package app.action2;

import d9.HeaderBase;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SetRectAction extends Action
{
    private boolean hasRect;

    private HeaderBase rect;

    @Override
    public byte execute(Event event) 
    {
        GameWorld world = ((BaseActor) event).getBattle();
        world.setMapCamera(this.hasRect ? this.rect : null);

        return 0;
    }

    public void dispose() 
    {
        super.dispose();
        this.rect = null;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception 
    {
        // The assignment inside the condition stores the flag and tests it in one step. When it is
        // false, no further bytes are read and rect keeps its earlier value.
        if (this.hasRect = stream.readBoolean()) 
        {
            this.rect = new HeaderBase();
            this.rect.x = stream.readShort();
            this.rect.y = stream.readShort();
            this.rect.width = stream.readShort();
            this.rect.height = stream.readShort();
        }
    }
    
    public String toString()
    {
        return super.toString();
    }
}
