/*
 * Opens a URL through the activity and drives the BrowserDialog that appears, using Robolectric's
 * ShadowWebView. The test covers the first load, a followed link, the progress bar once loading
 * ends, the bar's back and forward buttons, and closing. The test pushes each page into the
 * shadow's history itself, so back and forward have entries to move between.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zendetix.painter.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BrowserDialogTest {

	@Test
	public void openUrlShowsTheBrowserAndItsBarGoesBackForwardAndCloses() {
		Host host = new Host();
		host.activity.openUrl("http://127.0.0.1/first.html");
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BrowserDialog);
		assertTrue(dialog.isShowing());
		// The WebView is reached as child 0 of the MgY111 layout.
		WebView web = (WebView) ((LinearLayout) dialog.findViewById(R.id.MgY111)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1/first.html", shadow.getLastLoadedUrl());
		// pages load as on a device (into the history), and a link followed loads in the same view
		shadow.pushEntryToHistory("http://127.0.0.1/first.html");
		shadow.performSuccessfulPageLoadClientCallbacks();
		// Calling the dialog's WebViewClient directly is how a link is followed here. Idling the
		// looper lets whatever load it triggers run before the next history entry is pushed.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/second.html");
		ShadowLooper.idleMainLooper();
		shadow.pushEntryToHistory("http://127.0.0.1/second.html");
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.TD114);
		// After the successful-load callbacks the bar must read 100 and be gone.
		assertEquals(100, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());

		// E112 must step back to the first page and zhd2113 forward again to the second, each
		// judged by the WebView's original URL.
		dialog.findViewById(R.id.E112).performClick();
		assertEquals("http://127.0.0.1/first.html", web.getOriginalUrl());
		dialog.findViewById(R.id.zhd2113).performClick();
		assertEquals("http://127.0.0.1/second.html", web.getOriginalUrl());

		// O110 closes the dialog. The looper is idled before checking that the dialog is hidden
		// and the WebView destroyed.
		dialog.findViewById(R.id.O110).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(shadow.wasDestroyCalled());
	}
}
