/*
 * BidException subtype that only forwards its message, so code catching BidException also catches
 * it.
 */
package criteo.bidding;

public class CdbRequestException extends BidException {

  private static final long serialVersionUID = 6830063487001091803L;

  public CdbRequestException(String message) {
    super(message);
  }
}
