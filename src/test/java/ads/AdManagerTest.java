/*
 * Robolectric tests that launch the app through Host and check the ad module. They cover the
 * banner toggled through a third-party interface, interstitial throttling with a fallback to a
 * cached promotion, the promotion dialog and the promotion list. Before each test, a loopback
 * HttpServer starts to answer the promo config request and serve images, and EventSource.server
 * points the app at it. After each test the server stops and EventSource.server is reset. Tests
 * that depend on background fetches poll with short sleeps, for up to about five seconds.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.sun.net.httpserver.HttpServer;
import com.zendetix.painter.packing.formula.Quilt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.event.EventSource;
import app.graphics.StringTables;
import app.text.GameContext;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	/**
	 * Two entries in pipe-separated columns. The %1$d in the icon links is replaced with the
	 * server's port when the config is served.
	 */
	private static final String PROMO = "{\"titles\":\"Star Pilot|Block Town\","
			+ "\"images\":\"https://cdn.promo.example/none1.png|https://cdn.promo.example/none2.png\","
			+ "\"links\":\"market://details?id=com.example.starpilot|market://details?id=com.example.blocktown\","
			+ "\"ids\":\"com.example.starpilot|com.example.blocktown\",\"enabled\":\"true|true\","
			+ "\"chances\":\"off|off\",\"icons\":\"http://127.0.0.1:%1$d/icon/star.png|http://127.0.0.1:%1$d/icon/block.png\"}";

	private HttpServer server;
	/**
	 * A test sets servePromo to false so the config path answers 404, or replaces promo to serve a
	 * different config.
	 */
	private boolean servePromo = true;
	private String promo = PROMO;
	/**
	 * Written on the server's thread and read on the test thread, so a copy-on-write list is used.
	 */
	private final List<String> icons = new CopyOnWriteArrayList<>();

	@Before
	public void serve() throws IOException {
		// Port 0 asks the system for a free port, and the loopback address keeps the server on
		// this machine.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// the promo server answers its config and serves its icons; the default config's first image is there too
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any other path, or the config path while servePromo is off, gets a 404 with no body.
			byte[] body = path.equals("/api/ad.v2.php") && servePromo
					? String.format(promo, server.getAddress().getPort()).getBytes("UTF-8")
					: path.equals("/sky.png") ? new byte[] { 1 } : path.startsWith("/icon/") ? icon() : null;
			if (path.startsWith("/icon/")) {
				icons.add(path);
			}
			// A length of -1 tells HttpServer the response has no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		EventSource.server = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A 4x4 PNG, one of the promo list's icons. */
	private static byte[] icon() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	@After
	public void stop() {
		// Reads the value back from the system property, which is null if that property is unset.
		EventSource.server = System.getProperty("eventsource.server");
		server.stop(0);
	}

	private static AdManager ads(Host host) {
		return (AdManager) host.activity.findModule(AdManager.class);
	}

	/** Launches with the store app installed and waits until the fetched config replaces the shipped one. */
	private static Host launchWithStoreAndFetchedPromos() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		Host host = new Host();
		// Registered in Robolectric's package manager before the first frame, so the app sees it
		// at launch.
		shadowOf(host.activity.getPackageManager()).installPackage(store);
		host.frame();
		AdManager ads = ads(host);
		// Polls up to 100 × 50 ms = 5 s for the first item's link to come from the fetched config.
		// It returns either way, so a timeout shows up in the caller's asserts.
		for (int i = 0; i < 100 && !ads.getCurrentPacker().getItems().get(0).getLink().contains("starpilot"); i++) {
			Thread.sleep(50);
		}
		return host;
	}

	private static long count(String tag, String start) {
		// Counts the log lines under the tag whose message starts with the given text.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
	}

	@Test
	public void theBannerAttachesAndFollowsItsToggle() {
		Host host = new Host();
		host.frame();
		LinearLayout container = host.activity.findViewById(com.zendetix.painter.gear.R.id.rUW106);
		// The banner view exists after launch, but its container stays hidden until the toggle
		// shows it.
		assertTrue(container.getChildAt(0) instanceof MaxAdView);
		assertEquals(View.GONE, container.getVisibility());
		host.activity.invokeThirdpartyInterface(StringTables.values[7], Boolean.TRUE);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
		host.activity.invokeThirdpartyInterface(StringTables.values[7], Boolean.FALSE);
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void interstitialsShowOncePerFiveSecondsAndFallBackToTheCachedPromo() throws Exception {
		servePromo = false; // the shipped config stays, its first image on the server
		Host host = new Host();
		host.frame();
		File image = new File(host.activity.getFilesPath() + StringTables.values[9],
				EventSource.fileNameFor("https://cdn.promo.example/sky.png"));
		// Waits up to 5 s for the shipped config's first image to be cached under the files path.
		for (int i = 0; i < 100 && !image.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(image.exists());

		host.activity.showAds("level_end");
		// Sleeping 5100 ms puts the second request just past the five-second window of the first.
		Thread.sleep(5100);
		host.activity.showAds("level_end");
		host.activity.showAds("level_end"); // inside 5 s of the last: dropped
		// the first request shows the ad; the second comes while it is still on screen (not
		// ready), so the cached promotion opens instead
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Drains the remaining main-looper tasks before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one interstitial reported revenue, so the dropped request showed nothing.
		assertEquals(1, count("RewardTracker", "revenue AppLovin 0.0 USD stand-in-interstitial"));
		Intent promo = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Quilt.class.getName(), promo.getComponent().getClassName());
		// The fallback opens Quilt with the shipped config's link and the cached image path as
		// extras.
		assertEquals("market://details?id=com.example.skyracer", promo.getStringExtra(StringTables.values[21]));
		assertEquals(image.getAbsolutePath(), promo.getStringExtra(StringTables.values[22]));
	}

	@Test
	public void thePromoDialogShowsTheFetchedEntriesInTurnAndOpensTheChosenOne() throws Exception {
		Host host = launchWithStoreAndFetchedPromos();

		host.activity.showAds(StringTables.values[2]);
		host.frame();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		// The first show presents the first fetched entry's title after the values[27] text.
		assertEquals(StringTables.values[27] + "Star Pilot", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(host.activity).getNextStartedActivity();
		// The link gets values[35] and the app's own package name appended, and it opens in the
		// package named by values[36].
		assertEquals("market://details?id=com.example.starpilot" + StringTables.values[35] + host.activity.getPackageName(),
				open.getDataString());
		assertEquals(StringTables.values[36], open.getComponent().getPackageName());

		host.activity.showAds(StringTables.values[2]);
		host.frame();
		// A second show moves on to the next entry.
		assertEquals(StringTables.values[27] + "Block Town", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void aFetchedConfigLackingAListLeavesThePlainPromoDialog() throws Exception {
		// A config with only titles lacks the other lists.
		promo = "{\"titles\":\"Star Pilot\"}";
		Host host = new Host();
		host.frame();
		// Waits up to 5 s for the current packer's items to become null after the fetch.
		for (int i = 0; i < 100 && ads(host).getCurrentPacker().getItems() != null; i++) {
			Thread.sleep(50);
		}

		host.activity.showAds(StringTables.values[2]);
		host.frame();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With no items, the neutral button shows the plain promo_more label.
		assertEquals(host.activity.getString(com.zendetix.painter.gear.R.string.promo_more),
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void thePromoListShowsTheFetchedEntriesWithTheirIconsOpensATappedOneAndHides() throws Exception {
		Host host = launchWithStoreAndFetchedPromos();

		// as the game's script calls it
		GameContext.getInstance().invokeThirdpartyInterface(StringTables.values[8], Boolean.TRUE);
		RecyclerView list = host.activity.findViewById(com.zendetix.painter.gear.R.id.jjy107);
		assertEquals(View.VISIBLE, list.getVisibility());
		ImageView first = null;
		// Each round steps a frame and 100 ms of main-looper time, until the first row shows an
		// image and both icons have been requested, for at most 100 rounds.
		for (int i = 0; i < 100 && (first == null || first.getDrawable() == null || icons.size() < 2); i++) {
			host.frame();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			first = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.img) : null;
			Thread.sleep(20);
		}
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(2, list.getChildCount());
		assertNotNull(first.getDrawable());
		// Both icon links from the config reached the server, with the port filled in.
		assertTrue(icons.containsAll(Arrays.asList("/icon/star.png", "/icon/block.png")));

		// Tapping the second row opens the second entry's link with the same suffix.
		list.getChildAt(1).performClick();
		Intent open = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.blocktown" + StringTables.values[35] + host.activity.getPackageName(),
				open.getDataString());

		GameContext.getInstance().invokeThirdpartyInterface(StringTables.values[8], Boolean.FALSE);
		// The false toggle hides the list again.
		assertEquals(View.GONE, list.getVisibility());
	}
}
