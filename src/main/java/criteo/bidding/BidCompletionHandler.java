/*
 * Declares three operations over Assets and an nd.GameContext: collecting slots into a
 * String-keyed map, checking expiry, and completing bids from remaining slots.
 */
package criteo.bidding;

import java.util.Map;

import mc.Assets;

public interface BidCompletionHandler {

  Map<String, mc.Room> collectSlots(
      Assets assets,
      nd.GameContext requestContext
  ) throws criteo.bidding.BidTimeoutException;

  boolean isExpired(
      Assets assets,
      nd.GameContext requestContext
  );

  nc.Entity completeBids(
      Map<String, mc.Room> remainingSlots,
      Assets assets,
      nd.GameContext requestContext
  ) throws nc.BaseTable;

}
