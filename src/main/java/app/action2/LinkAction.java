/*
 * Links or unlinks actors: types 0 and 1 link the actor for secondaryId to the primary actor, and
 * type 2 clears the primary actor's links.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class LinkAction extends Action {

    private short primaryId;
    private byte linkType;
    private short secondaryId;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [primaryId(S)] [linkType(B)] [secondaryId(S), absent for UNLINK]
        primaryId = in.readShort();

        linkType = in.readByte();

        // secondaryId is in the stream only when linkType is not 2, so the reader must follow the
        // same rule or every later field shifts.
        if (linkType != 2) secondaryId = in.readShort(); // UNLINK
    }

    @Override
    public byte execute(Event c) {
        BaseActor w = (BaseActor)c;
        GameWorld engine = w.getBattle();

        BaseActor topActor = getActor(engine, primaryId);

        // Any other linkType leaves both actors untouched.
        switch (linkType) {
            case 0: // LINK
                topActor.link(getActor(engine, secondaryId));
                break;
            case 1: // CHILD
                topActor.link(getActor(engine, secondaryId));
                break;
            case 2: // UNLINK
                topActor.clearLinks();
                break;
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
