/*
 * Holds bd.Slot entries: addSlot adds one and getSlots returns them as a list.
 */
package criteo.bidding;

import java.util.List;

public interface SlotBuffer {

  List<bd.Slot> getSlots();

  void addSlot(bd.Slot slot);
}
