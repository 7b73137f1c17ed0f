/*
 * A process-wide singleton that initialize builds once from the application context; getInstance
 * returns null before that. initCamera opens the camera and starts its preview,
 * requestPreviewFrame installs a one-shot callback that posts the next frame to a handler, and
 * stopPreview tears all of this down. getFramingRect sizes a centred box at three quarters of the
 * screen within the static limits. buildLuminanceSource maps that box from screen pixels to
 * preview pixels so that decoding reads only inside it.
 */
package u9;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.zendetix.plumber.scan.crop.CroppedLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera while the scanner shows: opens it on the preview surface, hands one preview
 * frame at a time to whoever asks, and tells which part of a frame lies inside the viewfinder.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /** Limits of the viewfinder frame in screen pixels; the scanner sets them before initialize. */
    public static int minFrameWidth;
    public static int minFrameHeight;
    public static int maxFrameWidth;
    public static int maxFrameHeight;

    private static CameraManager cameraManager;

    private final Context context;
    /**
     * Null whenever the camera is closed. Every method that uses it checks first.
     */
    private Camera camera;
    private Camera.Size previewSize;
    private Handler previewHandler;
    private int previewMessage;

    /** Hands the frame on once, then waits for the next request. */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera source) {
            // The handler is cleared after one message, so a frame that arrives before the next
            // request is dropped.
            if (previewHandler != null) {
                // The size travels in arg1 and arg2 and the raw frame bytes in obj.
                previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
                        .sendToTarget();
                previewHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (cameraManager == null) {
            // Later calls change nothing. The application context keeps the singleton from holding
            // an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /** Opens the back camera on the surface and starts its preview. */
    public void initCamera(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing and keeps the first surface.
        if (camera == null) {
            // With no id, Camera.open opens the first back-facing camera and returns null when the
            // device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            // The preview size is read once here and given as the dimensions of every frame.
            previewSize = camera.getParameters().getPreviewSize();
            camera.startPreview();
        }
    }

    /** Stops the preview and frees the camera for other apps. */
    public void stopPreview() {
        previewHandler = null;
        if (camera != null) {
            // The callback is removed before release so that no frame is delivered for a closed
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting null lets a later initCamera open the camera again.
            camera = null;
        }
    }

    /** The next preview frame goes to the handler as message (what, width, height, data). */
    public void requestPreviewFrame(Handler handler, int message) {
        // Without an open camera the request is ignored and no message is ever sent.
        if (camera != null) {
            previewHandler = handler;
            previewMessage = message;
            // A one-shot callback fires for a single frame and then unregisters, so each frame
            // needs its own request.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The viewfinder frame, centred on the screen. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, with limits of 240 to 600 on a 1080-pixel-wide screen, 1080*3/4 = 810 is
        // clamped to 600. If the minimum exceeds the maximum, the minimum wins, since it is
        // applied last.
        int width = Math.max(minFrameWidth, Math.min(maxFrameWidth, metrics.widthPixels * 3 / 4));
        int height = Math.max(minFrameHeight, Math.min(maxFrameHeight, metrics.heightPixels * 3 / 4));
        // Integer halving centres the box. A 1080-wide screen with a 600-wide box gives left = 240
        // and right = 840.
        int left = (metrics.widthPixels - width) / 2;
        int top = (metrics.heightPixels - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /** The part of a preview frame (its Y plane) that the viewfinder frame covers. */
    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect rect = getFramingRect();
        // Each edge is scaled by preview size over screen size. With the box 240..840 on a
        // 1080-wide screen and a 640-wide preview, left = 240*640/1080 = 142 and right =
        // 840*640/1080 = 497.
        int left = rect.left * width / metrics.widthPixels;
        int right = rect.right * width / metrics.widthPixels;
        int top = rect.top * height / metrics.heightPixels;
        int bottom = rect.bottom * height / metrics.heightPixels;
        // The crop's size is the difference of the scaled edges, 355 in that example.
        return new CroppedLuminanceSource(data, width, height, left, top, right - left, bottom - top);
    }
}
