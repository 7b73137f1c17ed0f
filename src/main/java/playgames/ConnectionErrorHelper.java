package playgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Used to resolve errors in connecting to Play Games.
 */
public class ConnectionErrorHelper {

    /**
     * Shows a dialog with the given message and an OK button.
     */
    public static void showErrorDialog(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setNeutralButton(android.R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when a resolution activity was started; the caller keeps dispatch blocked
     * until then.
     */
    public static boolean resolveConnectionError(final Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent could not be sent. Attempt to connect again
                // to get an updated ConnectionResult.
                client.connect();
                return false;
            }
        } else {
            // not resolvable... so show an error message
            showErrorDialog(activity, fallbackErrorMessage);
            return false;
        }
    }
}
