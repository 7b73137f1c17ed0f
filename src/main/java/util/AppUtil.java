package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Questions about the device that the program asks before it hands a link on.
 */
public final class AppUtil {

	/**
	 * True when an installed app opens market links.
	 */
	public static boolean isMarketAvailable(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
