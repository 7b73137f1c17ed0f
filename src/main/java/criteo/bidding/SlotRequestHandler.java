/*
 * Single-method contract that maps an nc.Room to an nc.Glyph.
 */
package criteo.bidding;

public interface SlotRequestHandler {

  nc.Glyph handleSlotRequest(nc.Room room);

}
