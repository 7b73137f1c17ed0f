/*
 * A full-screen activity that scans barcodes with the camera and hands data-carrying QR codes to a
 * caller-supplied listener. start stores the listener in a static field and launches the activity;
 * onCreate sizes the scan frame and sets up the camera manager and controller, while onResume and
 * the surface callbacks together open the camera once the preview surface exists. Decoded results
 * come back through handleDecodeResult, which beeps or vibrates and, for a QR code with the
 * expected prefix, decodes the rest as Base64 and finishes. onPause stops the decode thread and
 * preview; onDestroy clears the shared listener.
 */
package com.zendetix.plumber.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zendetix.plumber.scan.view.ViewfinderView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;

import com.google.zxing.Result;

import game.overlay.ValueListener;

import t9.PayloadPrefixes;

import u9.CameraManager;

import v9.CaptureController;

import v9.CaptureThread;

public class Blanket extends Activity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private Button cancelButton;
    private CaptureController captureHandler;
    private CaptureThread captureThread;
    private String characterSet;
    private ViewfinderView viewfinder;
    private MediaPlayer beepPlayer;
    private boolean playBeep;

    /**
     * Static so start can set it before any instance exists; it is shared by all instances, so a
     * later start replaces the earlier listener.
     */
    private static ValueListener resultLoader;

    private boolean vibrateEnabled;
    private Vector<BarcodeFormat> resultPoints;
    private boolean surfaceReady;

    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener onBeepCompletion =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            };

    /**
     * If opening the camera throws an IO or runtime exception, the method returns without creating
     * the decode thread, so getHandler keeps returning null. The thread is created at most once
     * per resume, because onPause sets it back to null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().initCamera(surfaceHolder);
        } catch (IOException ignored) {
            return;
        } catch (RuntimeException ignored) {
            return;
        }
        if (captureThread == null) {
            captureThread = new CaptureThread(this, resultPoints, characterSet);
        }
    }

    private void initBeep() {
        // Runs only when sound is wanted and no player exists yet, so repeated resumes reuse the
        // prepared player. On IOException the player is dropped and playBeepAndVibrate skips the
        // sound.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(onBeepCompletion);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Derives a square scan frame from the smaller screen side: a 1080x1920 screen gives 1080*3/5
     * = 648 pixels for all four frame limits, fixing the frame at that size. A zero or negative
     * side falls back to 320, giving 192.
     */
    private void configureDisplay() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        if (w >= h) {
            w = h;
        }
        if (w <= 0) {
            w = 320;
        }
        // Multiplying before dividing keeps integer math from truncating 3/5 to 0.
        w = w * 3 / 5;
        CameraManager.minFrameWidth = w;
        CameraManager.minFrameHeight = w;
        CameraManager.maxFrameWidth = w;
        CameraManager.maxFrameHeight = w;
    }

    /**
     * The static listener is the only path that carries the callback into the new activity
     * instance.
     */
    public static void start(Activity activity, ValueListener successCallback) {
        resultLoader = successCallback;
        Intent intent = new Intent();
        intent.setClass(activity, Blanket.class);
        activity.startActivity(intent);
    }

    /**
     * setBackgroundResource can replace the view's padding with the drawable's, so the padding is
     * saved first and restored afterwards.
     */
    private void setButtonBackground(View btn, int resId) {
        final int left = btn.getPaddingLeft();
        final int top = btn.getPaddingTop();
        final int right = btn.getPaddingRight();
        final int bottom = btn.getPaddingBottom();
        btn.setBackgroundResource(resId);
        btn.setPadding(left, top, right, bottom);
    }

    /**
     * Expects contents to begin with the data prefix, which handleDecodeResult checks; the prefix
     * is cut off, the rest decoded as Base64 with default flags, and the bytes handed to the
     * listener as a DataInputStream. Does nothing when no listener is set.
     */
    private void loadEncodedResult(String contents) {
        if (resultLoader == null) {
            return;
        }
        String payload = contents.substring(PayloadPrefixes.DATA_PREFIX.length());
        byte[] bytes = Base64.decode(payload, 0);
        ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(buffer);
        resultLoader.notifyValue(in);
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200L);
        }
    }

    /**
     * The beep and vibration happen before the text is checked, so even an empty result gives
     * feedback. Empty or null text shows a failure toast; a QR_CODE with the data prefix goes to
     * the listener and closes the activity; other QR text is shown as a toast; other formats get
     * no further action.
     */
    public void handleDecodeResult(Result rawResult, Bitmap sourceBitmap) {
        captureHandler.onActivity();
        playBeepAndVibrate();
        String buffer = rawResult.getText();
        String type = rawResult.getBarcodeFormat().name();
        if (buffer == null || buffer.isEmpty()) {
            Toast.makeText(Blanket.this, R.string.message_scan_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (type.equals("QR_CODE")) {
                if (buffer.startsWith(PayloadPrefixes.DATA_PREFIX)) {
                    loadEncodedResult(buffer);
                    finish();
                } else {
                    Toast.makeText(Blanket.this, buffer, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns null until the camera has opened and again after onPause.
     */
    public Handler getHandler() {
        return captureThread;
    }

    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_scan) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blanket);
        // The surface may not exist yet; onResume and surfaceCreated use this flag to decide which
        // of them opens the camera.
        surfaceReady = false;
        configureDisplay();
        CameraManager.initialize(this);
        captureHandler = new CaptureController(this);
        viewfinder = (ViewfinderView) findViewById(R.id.vfv_viewfinder);
        cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
        cancelButton.setOnClickListener(this);
        // Touch only swaps the button's background; the click that follows closes the activity.
        cancelButton.setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureThread = null;
        viewfinder = null;
        cancelButton = null;
        captureHandler.shutdown();
        if (beepPlayer != null) {
            beepPlayer = null;
        }
        if (resultPoints != null) {
            resultPoints.clear();
            resultPoints = null;
        }
        characterSet = null;
        // Dropping the static listener means results are no longer delivered and the field stops
        // holding a reference to the caller.
        resultLoader = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureThread != null) {
            // Waits for the decode thread to stop before the preview is stopped; clearing the
            // field lets the next initCamera create a fresh thread.
            captureThread.quitSynchronously();
            captureThread = null;
        }
        CameraManager.getInstance().stopPreview();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.sfv_surface)).getHolder();
        // When the surface survived the pause the camera opens directly; otherwise this activity
        // registers as callback and surfaceCreated opens it.
        if (surfaceReady) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        resultPoints = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes disable the beep before initBeep decides whether to build
        // the player.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrateEnabled = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_cancel_scan) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setButtonBackground(cancelButton, R.drawable.scan_cancel_button_bg_down);
                    break;
                case MotionEvent.ACTION_UP:
                    setButtonBackground(cancelButton, R.drawable.scan_cancel_button_bg_up);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button still receives the click
        // handled by onClick.
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the camera from being opened twice if the surface is reported created while
        // already flagged ready.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surfaceCreated instead of opening the
        // camera on a surface that no longer exists.
        surfaceReady = false;
    }

    public ViewfinderView getViewfinder() {
        return viewfinder;
    }
}
