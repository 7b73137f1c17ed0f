/*
 * Posts a runnable on the main looper that finishes the activity five minutes later, and pushes it
 * back each time onActivity runs. The constructor starts the first countdown, and shutdown cancels
 * it without finishing.
 */
package v9;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The scanner's inactivity timer: closes the activity when no code has been read for five
 * minutes, so the camera does not stay on unattended.
 */
public final class CaptureController {

    /**
     * 5 * 60 * 1000 = 300000 ms. The L suffix makes the constant a long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public CaptureController(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Restarts the countdown. */
    public void onActivity() {
        // Removing first means at most one finish is ever pending.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
