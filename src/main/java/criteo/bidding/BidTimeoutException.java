/*
 * Message-only exception declared by BidCompletionHandler.collectSlots; the message is passed to
 * AbilityRef.
 */
package criteo.bidding;

import mc.AbilityRef;

public class BidTimeoutException extends AbilityRef {

  private static final long serialVersionUID = 82685265288806048L;

  public BidTimeoutException(String message) {
    super(message);
  }
}
