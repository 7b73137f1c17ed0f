/*
 * IOException that wraps another Throwable as its cause through initCause and leaves its own
 * message unset.
 */
package criteo.bidding;

import java.io.IOException;

public class BidIOException extends IOException {

  private static final long serialVersionUID = -5596590843227115865L;

  public BidIOException(Throwable throwable) {
    initCause(throwable);
  }
}
