/*
 * Builds an endpoint URI from Assets and a context, and reports whether a retry is allowed.
 */
package criteo.bidding;

import java.net.URI;

import mc.Assets;
import mc.AbilityRef;

public interface BidEndpoint {

  URI buildEndpointUrl(Assets assets, nd.GameContext context) throws AbilityRef;

  boolean canRetry(Assets assets, nd.GameContext context);

}
