/*
 * Shows one text string from GameContext as tips text, using placement and style values loaded
 * from the stream. refresh locates the target by targetId. execute resolves it to the owner's
 * replacement, looks up the text once, and adds the same line to every actor bound under the
 * resolved actor's binding type, or to the resolved actor alone when it has no binding type.
 */
package app.action;

import game.entity.BindableActor;
import script.Action;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;
import java.util.List;

public class TipsTextAction extends Action {

    private short targetId;
    private int textId;
    private byte colorValue;
    private byte alignValue;
    private int xValue;
    private int yValue;
    private short sizeValue;
    private short widthValue;
    private short styleValue;
    private short heightValue;

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * All nine loaded values pass through unchanged, so every actor reached in one execute gets
     * the same text and placement.
     */
    private void addTipLine(BaseActor baseActor, String text) {
        baseActor.addTipsText(text, this.xValue, this.yValue, this.colorValue, this.alignValue, this.sizeValue, this.widthValue, this.styleValue, this.heightValue);
    }

    @Override
    public void refresh(BaseActor baseActor) {
        super.refresh(baseActor);
        this.target = locate(baseActor, this.targetId);
    }

    @Override
    public int execute(BaseActor baseActor) {
        BaseActor resolved;
        prepare(baseActor);
        if(target==null){resolved = baseActor;}else{resolved = baseActor.getReplacement(target);}
        String text = GameContext.getInstance().getText(this.textId);
        byte bindingId = BindableActor.getBindingType(resolved);
        if (bindingId != -1) {
            List<BaseActor> actorsOfType = baseActor.getBindings(bindingId);
            // A null binding list counts as empty. Nothing is shown then, and the resolved actor
            // is not used in its place.
            int size = actorsOfType == null ? 0 : actorsOfType.size();
            for (int i = 0; i < size; i++) {
                addTipLine(actorsOfType.get(i), text);
            }
        } else {
            addTipLine(resolved, text);
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short target id, int text id, two bytes, two ints, then four
        // shorts.
        this.targetId = input.readShort();
        this.textId = input.readInt();
        this.colorValue = input.readByte();
        this.alignValue = input.readByte();
        this.xValue = input.readInt();
        this.yValue = input.readInt();
        this.sizeValue = input.readShort();
        this.widthValue = input.readShort();
        this.styleValue = input.readShort();
        this.heightValue = input.readShort();
    }

}
