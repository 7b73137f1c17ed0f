/*
 * Captures purchase-query arguments in public final fields so the query can run later through the
 * Callable interface.
 */
package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.Callable;

public final class QueryPurchasesCallable implements Callable {
  public QueryPurchasesCallable(Room billingService, String skuType, List skus, String ignored, ItemPart listener) {
    this.billingService = billingService;
    this.skuType = skuType;
    this.skus = skus;
    this.listener = listener;
  }

  @Override
  public final Object call() throws Exception {
    // The constructor's fourth string is never stored, so null is passed in that position; call
    // itself always returns null.
    billingService.queryPurchases(skuType, skus, null, listener);
    return null;
  }
  public final String skuType;
  public final ItemPart listener;
  public final List skus;
  public final Room billingService;
}
