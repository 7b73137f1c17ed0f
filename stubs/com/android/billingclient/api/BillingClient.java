/*
 * Fakes Play Billing in memory. payNext sets a static sku that the next launchBillingFlow compares
 * and clears, and the other calls answer from the ready flag.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing client, which can't be had here. It connects at once and knows
 * every product (price 0), but nobody pays: a launched purchase flow ends, on the main thread as
 * the real one does, with USER_CANCELED and no purchase, unless a test's own call to payNext paid
 * for that product. The purchase history is empty.
 */
public class BillingClient {

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_DISCONNECTED = -1;
	}

	private static String paidSku;

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	/**
	 * For a test only: the next purchase flow for sku is paid.
	 */
	public static void payNext(String sku) {
		paidSku = sku;
	}

	private static BillingResult result(int code) {
		return new BillingResult(code, null);
	}

	private BillingResult connection() {
		return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
	}

	/**
	 * Setup finishes synchronously with OK and never fails, where the library connects
	 * asynchronously and can report errors.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
		historyListener.onPurchaseHistoryResponse(connection(), Collections.<PurchaseHistoryRecord>emptyList());
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
		List<SkuDetails> details = new ArrayList<>();
		if (ready && params.skus != null) {
			for (String sku : params.skus) {
				details.add(new SkuDetails(sku, 0));
			}
		}
		detailsListener.onSkuDetailsResponse(connection(), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) {
			return connection();
		}
		final String sku = params.skuDetails.jjy107();
		final boolean paid = sku.equals(paidSku);
		paidSku = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!paid) {
					listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
					return;
				}
				try {
					listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(new Purchase(
							"{\"productId\":\"" + sku + "\",\"purchaseState\":1,\"purchaseToken\":\"token-" + sku + "\"}", "")));
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return result(BillingResponseCode.OK);
	}

	/**
	 * Answers at once with the connection state and the given token, without the library's
	 * asynchronous server call.
	 */
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		consumeListener.onConsumeResponse(connection(), params.getPurchaseToken());
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
		ackListener.onAcknowledgePurchaseResponse(connection());
	}
}
