/*
 * Runs the sign-in modules inside the launched activity with nobody signed in. The tests check
 * their answers to native calls keyed by StringTables values. Each test runs one frame first,
 * because the modules set up their clients on the GL thread. Results, dialogs and toasts are
 * posted to the main looper, so it is idled before they are read.
 */
package com.zendetix.painter.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.graphics.StringTables;
import game.overlay.ValueListener;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SignInModulesTest {

	@Test
	public void playGamesAnswersNotSignedIn() {
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// The package is installed in the shadow package manager before Host is created, so the
		// launch finds it present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
		Host host = new Host();
		host.frame(); // the module builds its client on the GL thread
		// a result handed on through Entry makes the module connect; nobody is signed in
		host.activity.onActivityResult(1000, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message shown must be the sign_in_failed string.
		assertEquals(host.activity.getString(R.string.sign_in_failed), shadowOf(dialog).getMessage().toString());
		// With nobody signed in, the value call answers null and no activity is started for a
		// result.
		assertNull(host.activity.invokeNative(StringTables.values[52]));
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
	}

	@Test
	public void facebookAnswersNotLoggedInAndALoginEndsCancelled() {
		Host host = new Host();
		host.frame();
		// The status call must answer StringTables.values[18] before any login.
		assertEquals(StringTables.values[18], host.activity.invokeNative(StringTables.values[57]));
		List<Object> answers = new ArrayList<>();
		// The listener is called once with 0 when the login ends cancelled, and the toast shows
		// the same outcome.
		host.activity.invokeNative(StringTables.values[56], (ValueListener) answers::add);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(0), answers);
		assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFacebookLoginWithoutAListenerStillStarts() {
		Host host = new Host();
		host.frame();
		// Without a listener the call still starts the login, as the cancel toast shows.
		host.activity.invokeNative(StringTables.values[56]);
		ShadowLooper.idleMainLooper();
		assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
	}
}
