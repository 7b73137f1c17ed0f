/*
 * Single-method contract that turns an nd.GameContext into an untyped Object.
 */
package criteo.bidding;

public interface ResponseConverter {

  Object convertResponse(nd.GameContext response);
}
