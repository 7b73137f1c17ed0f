/*
 * An item that is never a container and clones itself by creating a new instance and copying this
 * item's data into it with copyFrom.
 */
package com.zendetix.adhesive.engine.item;

import com.zendetix.core.base.ItemData;

public class CopyableItem extends BaseItem {
    public CopyableItem() {
    }

    @Override
    public Object clone() {
        CopyableItem item = new CopyableItem();
        item.copyFrom((ItemData) this);
        return item;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
