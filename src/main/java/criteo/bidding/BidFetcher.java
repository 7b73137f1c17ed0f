/*
 * Fetches Assets for a Loadable and a BidRequest within a request context, failing with
 * ProtocolException or IOException.
 */
package criteo.bidding;

import java.io.IOException;

import mc.Assets;
import mc.BidRequest;
import mc.Loadable;

public interface BidFetcher {

  Assets fetchBids(
      Loadable loadable,
      BidRequest bidRequest,
      nd.GameContext requestContext
  ) throws mc.ProtocolException, IOException;

}
