/*
 * Non-container table entry whose clone is a fresh instance filled through copyFrom.
 */
package app.scrolllist;

public class ListLeafItem extends BaseTable {

    public ListLeafItem() {
    }

    public Object clone() {
        BaseTable c = new ListLeafItem();
        c.copyFrom(this);
        return c;
    }

    public boolean isContainer() {
        return false;
    }

}
