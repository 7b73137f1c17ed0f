/*
 * Checks what happens when showQrCodeHint asks for the camera and the request is refused: nothing
 * is started, and a dialog offers the app's system settings page instead. The test answers the
 * request itself with PERMISSION_DENIED. It then clicks the dialog's positive button and idles the
 * main looper so that the posted settings start is recorded.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest {

	@Test
	public void aRefusedCameraKeepsTheScannerShutAndOffersTheSettings() {
		Host host = new Host();
		ShadowActivity activity = shadowOf(host.activity);
		host.activity.showQrCodeHint(value -> { });
		ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);
		// Drains the started-activity queue so the null check below sees only what the denial
		// started.
		activity.getNextStartedActivity(); // the system's permission prompt

		host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(activity.getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Manifest.permission.CAMERA, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The settings screen is started through the main looper, so the looper must run before
		// the started activity can be read.
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult settings = activity.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		// This must match the request code the activity uses for the settings screen.
		assertEquals(123, settings.requestCode);
	}
}
