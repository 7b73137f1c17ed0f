/*
 * Drives the activity's purchase and rewarded-ad calls on a Robolectric host and checks what
 * reaches the game's listener, kept as [type, param, data] triples in arrival order. Each test
 * starts a host and runs one frame so that billing and ads are up. It then makes a call and runs
 * more frames so the answer is delivered before the assertions. Paid purchases and rewarded ads
 * are also checked in the FirebaseAnalytics log tag.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import com.android.billingclient.api.BillingClient;

import app.event.EventListener;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {

	/**
	 * Holds every listener call in order; asserting the whole list also proves that no extra or
	 * repeated event was sent.
	 */
	private final List<List<Object>> got = new ArrayList<>();
	private final EventListener listener = (type, param, data) -> got.add(Arrays.asList(type, param, data));

	private Host start() {
		Host host = new Host();
		host.frame(); // billing and the ad SDK start once the game has loaded
		return host;
	}

	@Test
	public void anUnpaidPurchaseReachesTheGameAsAFailure() {
		Host host = start();
		// Nothing was marked paid beforehand, so the flow ends unpaid and the listener gets type 1
		// with the caller's 7 and "payload" passed back unchanged.
		host.activity.doCharge("gems_small", "Gems", "100 gems", listener, 7, "payload", false);
		host.frame();
		host.frame();
		assertEquals(Arrays.asList(Arrays.<Object>asList(1, 7, "payload")), got);
	}

	@Test
	public void aPaidPurchaseIsGrantedOnceAndReported() {
		Host host = start();
		// Marks only the next billing flow as paid; the second charge below finds it used up and
		// fails with type 1.
		BillingClient.payNext("gems_100");
		host.activity.doCharge("gems_small", "Gems", "100 gems", listener, 7, "payload", false);
		host.frame();
		host.frame();
		assertEquals(Arrays.asList(Arrays.<Object>asList(0, 7, "payload")), got);
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("purchase ")));
		// the next flow is not paid
		host.activity.doCharge("gems_small", "Gems", "100 gems", listener, 7, "payload", false);
		host.frame();
		host.frame();
		assertEquals(Arrays.<Object>asList(1, 7, "payload"), got.get(1));
	}

	@Test
	public void theConfirmDialogBuysThroughBillingAndGrantsNothing() {
		Host host = start();
		// The last argument asks for a confirm dialog first, and one frame is enough for it to
		// appear with the given title.
		host.activity.doCharge("gems_large", "Gems", "1000 gems", listener, 2, null, true);
		host.frame();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Gems", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frame();
		host.frame();
		// The positive button buys through billing, which is not paid here, so the only event is
		// failure type 1 with the null data passed through.
		assertEquals(Arrays.asList(Arrays.<Object>asList(1, 2, null)), got);
	}

	@Test
	public void aRewardedAdShowsAndTheGameGetsTheReward() {
		Host host = start();
		assertTrue(host.activity.incentivizedAdIsReady());
		assertTrue(host.activity.watchIncentivizedAds("revive", 3, "data", listener));
		host.frame();
		host.frame();
		// shown (2), then rewarded (0); the next ad is loaded again
		assertEquals(Arrays.asList(Arrays.<Object>asList(2, 3, "data"), Arrays.<Object>asList(0, 3, "data")), got);
		assertTrue(host.activity.incentivizedAdIsReady());
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("rewarded_video ")));
	}
}
