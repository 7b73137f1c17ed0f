/*
 * Exposes a vc.CacheConfig and loads Assets from an rc.BaseTable, possibly throwing
 * BidIOException.
 */
package criteo.bidding;

import java.io.IOException;

import mc.Assets;

public interface ResponseLoader {

  vc.CacheConfig getCacheConfig();

  Assets loadResponse(rc.BaseTable entitys) throws IOException, BidIOException;

}
