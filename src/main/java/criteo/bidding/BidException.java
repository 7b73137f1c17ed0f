/*
 * Exception that carries only a message, which it hands to the AbilityRef constructor.
 */
package criteo.bidding;

import mc.AbilityRef;

public class BidException extends AbilityRef {

  private static final long serialVersionUID = 4418824536372559326L;

  public BidException(String message) {
    super(message);
  }
}
