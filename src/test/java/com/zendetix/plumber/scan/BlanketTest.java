/*
 * Opens the QR scanner from the game and feeds it synthetic camera frames. openScanner grants the
 * camera permission and starts Blanket from the intent that showQrCodeHint fires. It then raises
 * the surface callbacks by hand and pulls the camera and its preview size from CameraManager.
 * qrFrame draws a code into a white NV21 frame of that size, and feed pushes the frame through the
 * preview callback and every looper. A decoded data payload must reach the listener as a
 * DataInputStream and finish the scanner, while a frame without a code must leave it scanning.
 */
package com.zendetix.plumber.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import t9.PayloadPrefixes;
import u9.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class BlanketTest {

	/**
	 * Holds what the scanner hands to the listener given to showQrCodeHint, in order.
	 */
	private final List<Object> values = new ArrayList<>();
	private Blanket scanner;
	private Camera camera;
	private Camera.Size size;

	/** From the start: the program opens the scanner, whose surface comes up as on a device. */
	@Before
	public void openScanner() {
		Host host = new Host();
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		host.activity.showQrCodeHint(values::add);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Blanket.class.getName(), intent.getComponent().getClassName());
		// The shadow media player needs media info for each source it is given. This provider
		// answers every source with an empty one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		scanner = Robolectric.buildActivity(Blanket.class, intent).setup().get();
		SurfaceView surface = scanner.findViewById(R.id.sfv_surface);
		// Calling surfaceCreated on every registered callback plays the part of the surface
		// appearing, after which the camera field below is read.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The camera is read from CameraManager's private field named camera by reflection, so
		// renaming that field breaks the setup.
		camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		size = camera.getParameters().getPreviewSize();
	}

	@Test
	public void aQrCodeWithDataHandsItToTheListenerAndCloses() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF("level 3");
		// The payload is the data prefix plus unwrapped Base64 of a modified-UTF string. The
		// listener's DataInputStream must read that same string back.
		feed(qrFrame(PayloadPrefixes.DATA_PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
		assertEquals(1, values.size());
		assertEquals("level 3", ((DataInputStream) values.get(0)).readUTF());
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aFrameWithoutACodeKeepsScanning() {
		// An NV21 frame holds width*height luma bytes plus half as many for chroma. For example,
		// 640x480 needs 307200 + 153600 = 460800 bytes, and all 0xFF is plain white.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 0xFF);
		feed(blank);
		assertTrue(values.isEmpty());
		assertFalse(scanner.isFinishing());
		// the scanner asked for the next frame: a code in it is read
		feed(qrFrame(PayloadPrefixes.DATA_PREFIX + Base64.encodeToString(new byte[] {7}, Base64.NO_WRAP)));
		assertEquals(1, values.size());
	}

	/** An NV21 preview frame, white, with the code in its middle. */
	private byte[] qrFrame(String text) {
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// The code's side is a third of the shorter edge and it is centred. For example, 640x480
		// gives a 160-pixel code at left 240 and top 160.
		int side = Math.min(size.width, size.height) / 3;
		try {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2;
			int top = (size.height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// Only the luma plane is written, row by row with stride size.width. Dark
						// modules become 0, and the chroma bytes after that plane keep their fill.
						frame[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		} catch (Exception e) {
			// Encoding errors surface as assertion failures, so the helper throws no checked
			// exception.
			throw new AssertionError(e);
		}
		return frame;
	}

	/** The camera delivers a frame; the decode thread and then the main thread run. */
	private void feed(byte[] frame) {
		shadowOf(camera).invokePreviewCallback(frame);
		// Every looper except the main one, including the decode thread's, is idled first. The
		// main looper is idled last, so a result posted back to it is handled before the
		// assertions.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
