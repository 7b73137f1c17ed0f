/*
 * Launches the game through the test Host and checks what start-up leaves behind. That covers the
 * token table, the orientation requested from the config's size, MainScreen as the libGDX
 * listener, the GL view attached, a default font, and frames advancing the counter. The second
 * test writes its own config.bin into the external bin folder before launch. It checks that this
 * file is read instead of the shipped asset and that it turns the screen portrait.
 */
package com.hose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Environment;

import com.badlogic.gdx.Gdx;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.graphics.BitmapFont;
import app.graphics.StringTables;
import app.screen.MainScreen;
import app.text.GameContext;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CottonTest {

	@Test
	public void launchReadsTablesAndConfigAndRendersFrames() {
		Host host = new Host();
		assertEquals("config.bin", StringTables.tokenTable[0]);
		// the shipped config is 800x480, wider than tall; started on a landscape screen, either landscape
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, host.activity.getRequestedOrientation());
		assertTrue(host.listener instanceof MainScreen);
		assertSame(host.activity, Gdx.app);
		assertNotNull(((com.badlogic.gdx.backends.android.AndroidGraphics) host.activity.getGraphics()).getView().getParent());
		assertNotNull(BitmapFont.getDefault());
		GameContext game = GameContext.getInstance();
		long before = game.getFrameCount();
		// The counter is read before the loop, so three frames must add exactly three.
		for (int i = 0; i < 3; i++) {
			host.frame();
		}
		assertEquals(before + 3, game.getFrameCount());
		// These sizes come from the shipped config, the same 800 by 480 that picks landscape.
		assertEquals(800, game.getVirtualWidth());
		assertEquals(480, game.getVirtualHeight());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void configInTheBinFolderOverridesTheAssetAndSetsPortrait() throws Exception {
		// This is the external bin folder the launch reads. The file is deleted in finally, so
		// later launches see the shipped config again.
		File bin = new File(Environment.getExternalStorageDirectory(), "acmegames/bin/com.fenvaVan.DragonFighters");
		bin.mkdirs();
		File config = new File(bin, "config.bin");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(config))) {
			// Width 480 comes before height 800, so the config is taller than wide, which is why
			// portrait is expected. The byte and long after it are written as zero.
			out.writeShort(480);
			out.writeShort(800);
			out.writeByte(0);
			out.writeLong(0);
		}
		try {
			Host host = new Host();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
			host.frame();
			assertEquals(480, GameContext.getInstance().getVirtualWidth());
		} finally {
			config.delete();
		}
	}
}
