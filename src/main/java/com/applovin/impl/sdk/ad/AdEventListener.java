/*
 * Declares a public interface that has no methods or constants of its own.
 */
package com.applovin.impl.sdk.ad;

public interface AdEventListener {
}
