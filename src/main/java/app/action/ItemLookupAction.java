package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import symbol.Symbol;
import app.library.SymbolLibrary;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that attaches a running symbol (an effect of the symbol library, slot 12) to a target actor.
 */
public class ItemLookupAction extends TargetAction implements StreamReadable {

    /**
     * The table is fetched once, when the action is constructed, from library slot 12.
     */
    private SymbolLibrary itemTable = (SymbolLibrary) GameContext.getInstance()
            .getAddin(12);
    /** Item identifier to lookup. */
    private short itemId;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        Symbol item = itemTable.findInstance(itemId);
        // An unknown item id is skipped silently; the target is left unchanged.
        if (item != null) {
            item.setAnchor(target);
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The field order here is the stream format: action id first, then item id.
        targetKey = in.readShort();
        itemId = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
