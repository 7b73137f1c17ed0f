/*
 * Runs a request-and-decode loop across the main-looper handler (this object), a HandlerThread
 * named decode and the camera's preview callback. Each round asks CameraManager to post one frame
 * to the decode handler. decode crops the frame to the viewfinder, runs zxing, and posts SUCCEEDED
 * with the result and a bitmap, or FAILED. On the main thread, a success goes to the scanner and,
 * unless the activity is finishing, starts a new round with a redrawn viewfinder, while a failure
 * just requests the next frame. quitSynchronously ends the loop.
 */
package v9;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zendetix.plumber.scan.Blanket;
import com.zendetix.plumber.scan.crop.CroppedLuminanceSource;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import u9.CameraManager;

/**
 * The scanner's handler on the main thread. It asks the camera for one preview frame at a time and
 * decodes it on a thread of its own: a frame with a code goes to the scanner, a frame without one
 * makes it ask for the next.
 */
public final class CaptureThread extends Handler {

    /**
     * DECODE goes to decodeHandler, while SUCCEEDED and FAILED go to this handler, so the codes
     * never share a queue.
     */
    private static final int DECODE = 1;
    private static final int SUCCEEDED = 2;
    private static final int FAILED = 3;

    private final Blanket activity;
    /**
     * Configured in the constructor, then used only by decode on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;

    /** Null formats read every format zxing knows; a null character set lets zxing guess. */
    public CaptureThread(Blanket activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so results are handled on the thread that owns the activity's
        // views.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // An empty vector is treated like null: no format hint is set, so zxing tries every
        // format.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        // The first frame is requested here. With no open camera the request is ignored, and the
        // loop never starts.
        restartPreviewAndDecode();
    }

    private void restartPreviewAndDecode() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        CroppedLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            // A frame without a code throws a ReaderException, which leaves result null.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException notFound) {
            // no code in this frame
        } finally {
            // The reader is reset after every attempt, whether it found a code or not.
            reader.reset();
        }
        if (result != null) {
            // The bitmap is taken from the cropped source on the decode thread, before the result
            // is handed to the main thread.
            obtainMessage(SUCCEEDED, new Object[] {result, source.toBitmap()}).sendToTarget();
        } else {
            obtainMessage(FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == SUCCEEDED) {
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecodeResult((Result) decoded[0], (android.graphics.Bitmap) decoded[1]);
            // a code the scanner does not close on (other text, other formats) leaves it scanning
            if (!activity.isFinishing()) {
                restartPreviewAndDecode();
            }
        } else if (message.what == FAILED) {
            // A failure does not redraw the viewfinder; it only requests the next frame.
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** Stops decoding and waits for the decode thread; no result arrives after this. */
    public void quitSynchronously() {
        // Quitting stops the decode looper and drops a queued frame that has not started decoding.
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode that is in progress.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results that were posted but not yet handled.
        removeMessages(SUCCEEDED);
        removeMessages(FAILED);
    }
}
