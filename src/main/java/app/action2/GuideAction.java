/*
 * Starts a guide group on the context's guide add-in or, for a negative id, runs the add-in
 * directly. readFrom builds a completion callback only for a non-negative id with a positive
 * count; each completion counts down, and at zero the current guide is cleared.
 */
package app.action2;

import app.quest.CompletionListener;
import app.quest.QuestScene;
import app.text.GameContext;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class GuideAction extends Action {

    /**
     * code. guide id; a negative id runs the guide add-in directly
     */
    private short guideId;
    // completions left before the current guide is cleared
    private short remaining;
    private CompletionListener onComplete = null;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [guideId(S)] [remaining(S)]
        this.guideId = in.readShort();
        this.remaining = in.readShort();

        // remaining is a field of the action, so execute does not reset the count and it is used
        // up across runs; e.g. remaining 2 clears the guide on the second completion.
        if (this.guideId > -1 && this.remaining > 0) {
            this.onComplete = new CompletionListener() {
                @Override
                public void complete() {
                    if (--remaining == 0) {
                        QuestScene w = GameContext.current().getGuideAddin();
                        w.clearCurrent();
                    }
                }
            };
        }
    }

    @Override
    public byte execute(Event c) {
        QuestScene w = GameContext.current().getGuideAddin();

        if (guideId < 0) {
            w.execute();
        } else {
            // onComplete is null here when remaining was zero or less.
            w.startGroup(guideId, onComplete);
        }

        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        this.onComplete = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
