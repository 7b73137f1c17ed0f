package app.graphics;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.zendetix.glue.gear.Application;

// This class provides a small helper for starting device vibration when supported.
public final class Vibration {
    private static Vibrator vibrator;
    private static boolean enabled = true;

    public static void setEnabled(boolean arg1) {
        enabled = arg1;
    }

    public static void init(Application arg2) {
        vibrator = (Vibrator)arg2.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * API levels 19, 20 and 27 always report no support; on every other level the setEnabled flag
     * decides.
     */
    private static boolean isVibrationSupported() {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel != 20 && apiLevel != 27) {
            if (apiLevel == 19) {
                return false;
            }
            else {
                return enabled;
            }
        }
        else {
            return false;
        }
    }

    /**
     * init() takes the vibrator whatever the flag, so vibration enabled later works.
     */
    public static void vibrate(int arg2) {
        if (isVibrationSupported()) {
            vibrator.vibrate(arg2);
        }
    }
}
