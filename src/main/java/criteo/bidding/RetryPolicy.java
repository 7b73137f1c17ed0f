/*
 * Decides from an IOException, the running error count and the context whether to retry.
 */
package criteo.bidding;

import java.io.IOException;

public interface RetryPolicy {

  boolean shouldRetry(
      IOException exception,
      int errorCount,
      nd.GameContext requestContext
  );

}
