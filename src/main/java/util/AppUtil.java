/*
 * Static checks built on PackageManager and Environment: whether something handles market links,
 * whether a package is installed and whether external storage is mounted. isStoreInstalled and
 * isServicesAvailable both reuse isBlocked.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import app.graphics.StringTables;

/**
 * Questions about the device that the program asks before it hands a link on.
 */
public final class AppUtil {

	/**
	 * True when an installed app opens market links.
	 */
	public static boolean isMarketAvailable(Context context) {
		// The app's own package only gives the URI a valid form. The answer depends on whether
		// some activity resolves the intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * True when the app with this package name is installed: a promotion of it is skipped.
	 */
	public static boolean isBlocked(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// flags 0 ask for no extra details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the store app (string-table value 36) is installed.
	 */
	public static boolean isStoreInstalled(Context context) {
		return isBlocked(context, StringTables.values[36]);
	}

	/**
	 * True when Google Play services are installed.
	 */
	public static boolean isServicesAvailable(Context context) {
		return isBlocked(context, "com.google.android.gms");
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isStorageAvailable() {
		// Only MEDIA_MOUNTED gives true. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
