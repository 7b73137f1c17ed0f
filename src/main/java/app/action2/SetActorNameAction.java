/*
 * Sets the display name of an actor resolved by id. The name comes from the TextEntry at
 * sourceIndex in gameData's actor descriptions. The stored colour, font style, alignment, font
 * size and maximum width are passed along with it.
 */
package app.action2;

import app.view.BaseActor;
import game.data.TextEntry;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class SetActorNameAction extends Action
{
    private short actorId;

    private short sourceIndex;

    private int colorArgb;

    private byte fontStyle;

    private byte alignment;

    private short fontSize;

    private short maxWidth;

    @Override
    public byte execute(Event event)
    {
        BaseActor actor = (BaseActor) event;
        actor = getActor(actor.getBattle(), actorId);

        // sourceIndex must point to an existing entry of that array, and that entry must be a
        // TextEntry.
        TextEntry nr = (TextEntry) gameData.getActorDescriptions()[sourceIndex];
        actor
                .setName(nr.getName(), colorArgb, fontStyle, alignment,
                        fontSize, maxWidth);

        return 0;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception
    {
        actorId = stream.readShort();
        sourceIndex = stream.readShort();
        colorArgb = stream.readInt();
        fontStyle = stream.readByte();

        alignment = stream.readByte();
        fontSize = stream.readShort();
        maxWidth = stream.readShort();
    }

    public String toString()
    {
        return super.toString();
    }
}
