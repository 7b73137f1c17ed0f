/*
 * Routes a host's purchase requests either to Google Play Billing or to a PurchaseFlow, and
 * reports each outcome back through request.listener.dispatch (0 success, 1 failure, 2 when the
 * flow is shown). requestAd, onQuery and onQueryWithArgs all overwrite one shared PurchaseState.
 * When not active, they post a Handler message: what 2 opens a confirm dialog and what 1 queries
 * the SKU directly. Otherwise they hand off to purchaseFlow. SKU details launch the billing flow,
 * and the purchases listener acknowledges, schedules a consume and posts success. initialize must
 * run first, because initBilling creates strings, request and billingClient, which every other
 * path reads.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zendetix.painter.gear.Entry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.event.EventListener;
import ads.rewarded.PurchaseFlow;
import ads.rewarded.PurchaseFlowListener;
import app.graphics.StringTables;
import attribution.RewardTracker;
import screen.BaseScreen;
import app.screen.PurchaseState;

import org.json.JSONException;

public class PurchaseScreen extends BaseScreen {
	
	private PurchaseFlow purchaseFlow;
	private BillingClient billingClient;
	/**
	 * Set only after launchBillingFlow returns OK and cleared in queryProduct, so RewardTracker
	 * receives the price of the flow that was actually launched, at most once.
	 */
	private String pendingSku = null;
	private double pendingPrice = 0;
	/**
	 * The single request slot; each new call overwrites it, so posted runnables dispatch to
	 * whichever listener and index were stored last.
	 */
	private PurchaseState request;
	private Properties strings;
	/**
	 * The callback ignores msg.obj and reads the request field. Returning false also lets
	 * Handler's own handleMessage run.
	 */
	private Handler handler = new Handler(
			new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						queryProduct(request);
						break;
					case 2:
						showDialog(request);
						break;
					}
					
					return false;
				}
			});
	
	/**
	 * Results go to purchaseHistoryListener, which consumes every PURCHASED record. This runs
	 * after setup succeeds and again after a failed live consume.
	 */
	private void queryPurchases() {
		billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
				purchaseHistoryListener);
	}
	
	/**
	 * Strings must be loaded before PurchaseFlow is built, because it receives them. The
	 * connection is started only after the client is built.
	 */
	private void initBilling() {
		StringTables.load();
		strings = new Properties();
		request = new PurchaseState();

		try {
			// These properties map a host id to a store SKU; requestAd reads them.
			InputStream stream = StringTables.openFileOrAsset(
					"cutlery/", "plate");
			strings.load(stream);
			stream.close();
			
			purchaseFlow = new PurchaseFlow(app, flowCallback, strings);			
			billingClient = BillingClient.newBuilder(app)
					.enablePendingPurchases()
					.setListener(new PurchasesUpdatedListener() {

				@Override
				public void onPurchasesUpdated(
						BillingResult billingResult,
						List<Purchase> purchases) {
					// A non-OK code or a null list posts failure whatever the reason, and leaves
					// pendingSku and pendingPrice untouched.
					if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
							|| purchases == null) {

						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
							app.postRunnable(failureAction);
						} else {
							app.postRunnable(failureAction);
						}

						return;
					}

					// Only PURCHASED entries act here; any other state is skipped silently.
					for (Purchase purchase : purchases) {
						int state = purchase.jjy107();

						if (state == Purchase.PurchaseState.PURCHASED) {
							if (!purchase.O110()) {
								acknowledgePurchase(purchase);
							}
							// The consume is deferred 2000 ms, so it is issued after the
							// acknowledge call above. Mode 1 makes a failed consume retry through
							// queryPurchases.
							handler.postDelayed(new Runnable() {
													
													@Override
													public void run() {
														consumePurchase(purchase,1);
													}
												},
								2000);
							app.postRunnable(successAction);
							// This reports once and then clears both fields, so a second PURCHASED
							// entry in the same callback is not reported again. For example, after
							// a 0.99 flow, grant(sku, 0.99, purchase) runs, and later entries see
							// null and 0.
							if (pendingSku != null && pendingPrice > 0) {
								RewardTracker.grant(pendingSku, pendingPrice, purchase);
								pendingPrice = 0;
								pendingSku = null;
							}
						}
					}
				}
			})
					.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		billingClient.startConnection(new BillingClientStateListener() {
			
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					queryPurchases();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}

	/**
	 * Clearing the pending values first keeps a SKU from an earlier flow from being reported if
	 * this query fails.
	 */
	private void queryProduct(PurchaseState aRequest) {
		try {
			pendingSku = null;
			pendingPrice = 0;

			List<String> sku = new ArrayList<>();
			sku.add(aRequest.sku);

			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(sku).setType(BillingClient.SkuType.INAPP);

			billingClient.querySkuDetailsAsync(params.build(),
					skuDetailsListener);
		} catch (Exception e) {
			app.postRunnable(failureAction);
		}
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside touch, so only the buttons end it.
	 * Positive starts the billing query; negative posts failure.
	 */
	private void showDialog(PurchaseState aRequest) {
		Dialog alert = new AlertDialog.Builder(app)
			.setTitle(aRequest.title)
			.setMessage(aRequest.message)
			.setPositiveButton(StringTables.values[43], 
					new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int id) {
			    		// Confirmed: the product is bought through billing, never granted here.
			    		queryProduct(aRequest);
			    	}
			    }
			)
			.setNegativeButton(StringTables.values[44], 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					app.postRunnable(failureAction);
			    }
			}
			)
			.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * Each detail returned launches its own billing flow; with the single-SKU query made in
	 * queryProduct, that is one launch. An empty list or a non-OK code posts failure.
	 */
	private SkuDetailsResponseListener skuDetailsListener = 
			new SkuDetailsResponseListener() {

				@Override
				public void onSkuDetailsResponse(BillingResult billingResult,
						List<SkuDetails> skuDetailsList) {

					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						
						if (skuDetailsList.size()>0) {
							int status;
							for (SkuDetails skuDetails : skuDetailsList) {

								BillingFlowParams params = BillingFlowParams.newBuilder()
										.setSkuDetails(skuDetails)
										.build();

								status = billingClient
										.launchBillingFlow(app, params)
										.getResponseCode();
								if(status == BillingClient.BillingResponseCode.OK) {
									pendingSku = skuDetails.jjy107();
									// price is reported in micros
									pendingPrice = skuDetails.rUW106() / 1000000.0;
								} else {
									app.postRunnable(failureAction);
								}
							}
						} else {
							app.postRunnable(failureAction);
						}
					} else {
						app.postRunnable(failureAction);
					}					
				}
			};
	
	/**
	 * It reads request when it runs, not when it is posted, so a request overwritten in between
	 * changes what is dispatched and notified.
	 */
	private Runnable successAction = new Runnable() {
		@Override
		public void run() {
			request.listener.dispatch(0, request.index, request.payload);
			
			app.notifyNative(StringTables.values[47], request.sku);			
		}
	};
	
	private Runnable failureAction = new Runnable() {
		@Override
		public void run() {
			request.listener.dispatch(1, request.index, request.payload);
		}
	};
	
	private Runnable retryAction = new Runnable() {
		@Override
		public void run() {
			request.listener.dispatch(2, request.index, request.payload);
		}
	};
	
	/**
	 * isRestart is not read. Only isSuccess chooses between the success and failure paths.
	 */
	private PurchaseFlowListener flowCallback = new PurchaseFlowListener() {

		@Override
		public void onAdShown() {
			app.postRunnable(retryAction);    
		}

		@Override
		public void onAdClosed(boolean isSuccess, boolean isRestart) {
			if (isSuccess) {
				app.postRunnable(successAction);
				// Unlike successAction's own notify, this sends fixed table values rather than the
				// SKU.
				app.notifyNative(StringTables.values[48],
						StringTables.values[49]);
			} else {
				app.postRunnable(failureAction);
			}
		}
	};

	/**
	 * Mode 1 comes from a live purchase and, on failure, retries through a full history query
	 * after 5000 ms. Mode 0 comes from that history query and never retries, so a failing consume
	 * cannot loop.
	 */
	private void consumePurchase(final Purchase purchase, final int mode) {
		ConsumeParams.Builder params;

		params = ConsumeParams.newBuilder();
		params.setPurchaseToken(purchase.SN108());

		billingClient.consumeAsync(params.build(), new ConsumeResponseListener() {
			
			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken) {
				// On an OK result nothing further happens.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					
				} else if (mode == 1) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							queryPurchases();
						}
					}, 5000);
				}
			}
		});
	}

	private PurchaseHistoryResponseListener purchaseHistoryListener = new PurchaseHistoryResponseListener() {

		@Override
		public void onPurchaseHistoryResponse(BillingResult billingResult,
				List<PurchaseHistoryRecord> purchases) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
					&& purchases != null) {
				
				// A Purchase is rebuilt from the record's rUW106 and SN108 values. A JSONException
				// skips only that record.
				for (PurchaseHistoryRecord purchaseHistoryRecord : purchases) {
					
					try {
						Purchase purchase = new Purchase(
								purchaseHistoryRecord.rUW106(),
								purchaseHistoryRecord.SN108()
								);
						
						// Here the consume is issued before the acknowledge, the reverse of the
						// live path.
						if (purchase.jjy107() == Purchase.PurchaseState.PURCHASED) {
							consumePurchase(purchase,0);
							if (!purchase.O110()) {
								acknowledgePurchase(purchase);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};	
	
	private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
		
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
			billingResult.getResponseCode();
		}
	};	
	
	/**
	 * The SN108 value used here is the same one passed as the consume token.
	 */
	private void acknowledgePurchase(Purchase purchase) {
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
				.jjy107(purchase.SN108())
				.build();

		billingClient.acknowledgePurchase(params, acknowledgeListener);
	}
		
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}	

	@Override
	public void requestAd(String title, String message, String id, EventListener listener, int index, Object payload, boolean isRestart) {
		try {
			request.payload = payload;
			request.title = title;
			request.message = message;
			request.index = index;
			request.listener = listener;
			
			// Properties.load reads bytes as ISO-8859-1, so re-decoding them as UTF-8 restores
			// non-Latin text. A missing id throws inside the try, leaving request.sku at its
			// previous value.
			request.sku = new String(strings.getProperty(id).getBytes("ISO-8859-1"), "utf8");;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// A restart or the inactive state goes through the confirm dialog (what 2); otherwise the
		// SKU is queried at once (what 1).
		if (isRestart || !active) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = request;
			
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = request;
			
			handler.sendMessage(msg);
		}	
	}

	@Override
	public boolean isAvailable() {
		// When not active, purchases go through the dialog and billing, so no ad readiness is
		// needed.
		if (!active) return true;
		
		return purchaseFlow.isAdReady();
	}

	@Override
	public void initialize() {
		// initBilling runs when the posted runnable executes, not inside this call.
		app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				initBilling();				
			}
		});
	}

	@Override
	public void attach(Entry host) {
		super.attach(host);
	}

	@Override
	public boolean onQuery(String id, int index, Object payload, EventListener listener) {
		try {
			request.payload = payload;
			request.sku = id;
			request.index = index;
			request.listener = listener;
			
			// When inactive, the confirm dialog's title and message come from the fixed table
			// entries, and true is returned before any billing result is known.
			if (!active) {
				request.title = StringTables.values[41]; 
				request.message = StringTables.values[42];
				
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = request;
				
				handler.sendMessage(msg);
				return true;
			}
			
			// Returns whatever tryShowAd reports. Exceptions are printed and yield false.
			return purchaseFlow.tryShowAd();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean onQueryWithArgs(String id, int index, Object payload, EventListener listener, Object... args) {
		try {
			request.payload = payload;
			request.sku = id;
			request.index = index;
			request.listener = listener;
			
			if (!active) {
				request.title = StringTables.values[41]; 
				request.message = StringTables.values[42];
				
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = request;
				
				handler.sendMessage(msg);
				return true;
			}
			
			// Same as onQuery, except that args are forwarded to show.
			return purchaseFlow.show(args);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void dispose() {
		request = null;
		
		if (strings != null) strings.clear();
		strings = null;
		
		// The connection is ended only when the client reports ready.
		if (billingClient != null && billingClient.isReady())
			billingClient.endConnection();

		handler = null;
		successAction = null;
		failureAction = null;
		
		if (purchaseFlow != null) {
			purchaseFlow.dispose();
			purchaseFlow = null;
		}
		
		flowCallback = null;
	}

	@Override
	public void detach(Entry host) {
		super.detach(host);
	}

	@Override
	public String getKey() {
		return null;
	}
}
