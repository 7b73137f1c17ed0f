/*
 * Fills a ValueDisplay with three values each time it runs. The first two depend on the mode
 * chosen by the last setter called: 0 uses two fixed numbers, 1 reads only the second from an
 * actor or actor id and leaves the first at 0, and 2 reads both. The third is always the state
 * value for the actor, kind and attribute that dispatch passes in.
 */
package action;

import app.gamelogic.EventOps;
import app.scrolllist.ValueDisplay;
import app.text.GameContext;
import app.view.BaseActor;

public class ValueSetAction extends ActionBase {
    private byte mode;
    private int value1;
    private int value2;
    /**
     * Stays 0 unless setTime is called, which returns the action itself so it can be chained onto
     * a constructor call.
     */
    private int duration;
    private BaseActor firstActor;
    private byte firstKind;
    private int firstAttr;
    private BaseActor secondActor;
    private byte secondKind;
    private int secondAttr;
    private short firstActorId = -1;
    private short secondActorId = -1;
    private ValueDisplay display;

    public ValueSetAction(ValueDisplay display, short firstActorId, byte firstKind, int firstAttr, short secondActorId, byte secondKind, int secondAttr) {
        super(display);
        setActorIds(firstActorId, firstKind, firstAttr, secondActorId, secondKind, secondAttr);
        // display is stored after the setter call; the same object is also the target held by
        // ActionBase.
        this.display = display;
    }

    public void setActorIds(short firstActorId, byte firstKind, int firstAttr, short secondActorId, byte secondKind, int secondAttr) {
        this.mode = (byte) 2;
        this.firstActorId = firstActorId;
        this.firstKind = firstKind;
        this.firstAttr = firstAttr;
        this.secondActorId = secondActorId;
        this.secondKind = secondKind;
        this.secondAttr = secondAttr;
    }

    /**
     * Only the mode and the second key change; a secondActor stored earlier by setActor or
     * setActors still wins in execute, because the actor field is checked before the id.
     */
    public void setActorId(short id, byte kind, int attr) {
        this.mode = (byte) 1;
        this.secondActorId = id;
        this.secondKind = kind;
        this.secondAttr = attr;
    }

    /**
     * Switches to mode 2 with actor references; ids set before are kept and used only where a
     * reference is null.
     */
    public void setActors(BaseActor firstActor, byte firstKind, int firstAttr, BaseActor secondActor, byte secondKind, int secondAttr) {
        this.mode = (byte) 2;
        this.firstActor = firstActor;
        this.firstKind = firstKind;
        this.firstAttr = firstAttr;
        this.secondActor = secondActor;
        this.secondKind = secondKind;
        this.secondAttr = secondAttr;
    }

    /**
     * Mode 0 ignores every actor and id field, so earlier references stay stored but unused.
     */
    public void setValues(int firstValue, int secondValue) {
        this.mode = (byte) 0;
        this.value1 = firstValue;
        this.value2 = secondValue;
    }

    @Override
    public void execute(BaseActor actor, byte valueType, int attrId) {
        BaseActor firstA;
        BaseActor secondA;
        if (this.display != null) {
            int val1 = 0;
            int val2 = 0;
            switch (this.mode) {
                case (byte) 0:
                    val1 = this.value1;
                    val2 = this.value2;
                    break;
                case (byte) 1:
                    // A held actor reference is used directly; otherwise the actor is fetched by
                    // id on every run.
                    if (this.secondActor != null) {
                        secondA = this.secondActor;
                    } else {
                        secondA = GameContext.current().getActor(this.secondActorId);
                    }
                    val2 = EventOps.getStateValue(secondA, this.secondKind, this.secondAttr);
                    break;
                case (byte) 2:
                    if (this.firstActor != null) {
                        firstA = this.firstActor;
                    } else {
                        firstA = GameContext.current().getActor(this.firstActorId);
                    }
                    if (this.secondActor != null) {
                        secondA = this.secondActor;
                    } else if (this.firstActorId != this.secondActorId || this.firstActorId == (short) -1) {
                        secondA = GameContext.current().getActor(this.secondActorId);
                    } else {
                        secondA = firstA;
                    }
                    val1 = EventOps.getStateValue(firstA, this.firstKind, this.firstAttr);
                    val2 = EventOps.getStateValue(secondA, this.secondKind, this.secondAttr);
                    break;
            }
            int val3 = EventOps.getStateValue(actor, valueType, attrId);
            // Only a positive duration is passed to the display; 0 or a negative time takes the
            // three-argument overload.
            if (this.duration > 0) {
                this.display.setValues(val1, val2, val3, this.duration);
            } else {
                this.display.setValues(val1, val2, val3);
            }
        }
    }

    public ValueSetAction setTime(int time) {
        this.duration = time;
        return this;
    }

    public void setActor(BaseActor actor, byte kind, int attr) {
        this.mode = (byte) 1;
        this.secondActor = actor;
        this.secondKind = kind;
        this.secondAttr = attr;
    }

    public ValueSetAction(ValueDisplay display, BaseActor a1, byte kind1, int attr1, BaseActor a2, byte kind2, int attr2) {
        super(display);
        setActors(a1, kind1, attr1, a2, kind2, attr2);
        this.display = display;
    }

    public ValueSetAction(ValueDisplay display, BaseActor actor, byte kind, int attr) {
        super(display);
        setActor(actor, kind, attr);
        this.display = display;
    }

    public ValueSetAction(ValueDisplay display, int firstValue, int secondValue) {
        super(display);
        setValues(firstValue, secondValue);
        this.display = display;
    }

    public ValueSetAction(ValueDisplay display, short actorId, byte kind, int attr) {
        super(display);
        setActorId(actorId, kind, attr);
        this.display = display;
    }
}
