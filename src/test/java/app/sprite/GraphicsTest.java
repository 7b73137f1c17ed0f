package app.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ResourceBank;
import app.graphics.ScaledCanvas;
import app.graphics.StringTables;
import app.library.SymbolLibrary;
import app.text.GameContext;
import app.view.BaseActor;
import game.save.GameWorld;
import game.sprite.EffectInstance;
import game.sprite.EffectManager;
import host.GlStandIn;
import host.Host;
import symbol.Symbol;

/**
 * The shipped animation bank, tile map and effect bank, read and played through the program's own
 * classes on the host.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

	private ResourceBank bank;
	private Host host;

	@Before
	public void launch() throws Exception {
		// the start's scene load has ended, so its loader thread shares no image with these loads
		host = Host.launchScene();
		// the scene's bank, named as SceneManager names it
		bank = new ResourceBank(StringTables.appendLineBreak(StringTables.appendKey(new StringBuilder(), (byte) 3)).toString());
		bank.loadSprite(StringTables.keyTable[3], (short) 0, true, true);
		bank.loadSprite(StringTables.keyTable[3], (short) 2, true, true);
	}

	@Test
	public void heroStandStepsThroughItsFramesWithTheirHoldCounts() {
		Animation stand = bank.getSprites()[0].getLayer(0);
		AnimPlayer player = new AnimPlayer(bank);
		assertSame(stand.getFrames()[0], player.getCurrentFrame(stand));
		int[] results = new int[9];
		for (int i = 0; i < results.length; i++) {
			results[i] = player.step(stand, null);
		}
		// frame 0 held 3 ticks then moves on, frame 1 the same, then the wrap, then frame 0 again
		assertEquals("[3, 3, 3, 1, 3, 3, 3, 2, 3]", java.util.Arrays.toString(results));
		assertSame(stand.getFrames()[0], player.getCurrentFrame(stand));
		int before = GlStandIn.draws.get();
		ScaledCanvas canvas = new ScaledCanvas();
		canvas.setClipRect(0, 0, 800, 480);
		canvas.beginBatch();
		player.drawFrameFlat(canvas, stand, 100, 100, false, 1.0f, 1.0f);
		canvas.endBatch();
		assertTrue(GlStandIn.draws.get() > before);
	}

	@Test(expected = IllegalStateException.class)
	public void aMissingBankFileIsPassedOnToTheCaller() {
		new ResourceBank("anim/missing.bin");
	}

	@Test
	public void mapTilesAnswerTypeAndPassabilityAndTheViewScrolls() throws Exception {
		SpriteLibrary library = new SpriteLibrary();
		library.load(null);
		TileMap map = library.loadTileMap(0, true);
		assertEquals(40 * 32, map.getWidth());
		// row 0 is wall, row 5 grass; column 10 is wall from row 10 down
		assertEquals(1, map.getTileValue((byte) 2, 40, 5));
		assertEquals(0, map.getTileValue((byte) 2, 40, 5 * 32));
		assertEquals(2, map.getPassability(10 * 32 + 1, 11 * 32));
		assertEquals(1, map.getPassability(9 * 32, 11 * 32));
		assertTrue(map.isBlocked(100, -40, false));
		assertFalse(map.isBlocked(64, 64, false));
		// just past the right edge is outside, not the next row's first tile
		assertEquals(2, map.getPassability(map.getWidth(), 5 * 32));
		assertTrue(map.isBlocked(map.getWidth(), 5 * 32, false));
		map.setViewSize(800, 480, 0, 0);
		map.updateScroll(1000, 240);
		// the focus point is kept half a view from the right edge: 1280 - 800
		assertEquals(480, TileMap.getOffsetX());
		map.updateScroll(100, 240);
		assertEquals(0, TileMap.getOffsetX());
		int before = GlStandIn.draws.get();
		ScaledCanvas canvas = new ScaledCanvas();
		canvas.beginBatch();
		map.draw(canvas, TileMap.getOffsetX(), TileMap.getOffsetY());
		canvas.endBatch();
		assertTrue(GlStandIn.draws.get() > before);
	}

	@Test
	public void actorFramesEffectsAndParticlesAdvanceWithTheFrame() throws Exception {
		GameContext game = GameContext.getInstance();
		BaseActor hero = GameWorld.getCore();
		// the hero stands: frame 0 and frame 1 held 3 ticks each, so a frame lasts 4 frames
		int changes = 0;
		app.anim.Frame shown = hero.getCurrentFrame(true);
		for (int i = 0; i < 16; i++) {
			host.frame();
			changes += shown != hero.getCurrentFrame(true) ? 1 : 0;
			shown = hero.getCurrentFrame(true);
		}
		assertEquals(4, changes);
		// an effect in the running scene moves 2 px a tick for 6 ticks, then ends
		EffectManager effects = (EffectManager) game.getAddin(9);
		spawn(effects, false);
		EffectInstance effect = effects.getInstances().get(0);
		for (int i = 0; i < 6; i++) {
			host.frame();
		}
		assertTrue(effect.isActive());
		assertEquals(112, effect.getX());
		host.frame();
		assertFalse(effect.isActive());
		// spawned at the hero, it follows him and keeps its frame's offset (16 px up)
		effects.spawnFromBank(0, 0, 0, 0, hero, null, (byte) 0, (short) 0, (short) 0, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, 0, null, (short) 0, false);
		host.frame();
		assertEquals(hero.getY() - 16, effect.getY());
		// a particle effect advances by the frame's time: the spark (0.6 s) ends and leaves the actor
		Symbol spark = ((SymbolLibrary) game.getAddin(12)).acquireInstance(0);
		hero.addParticle(spark, 0, 0, true, false, false);
		for (int i = 0; i < 120 && spark.isInUse(); i++) {
			host.frame();
		}
		assertFalse(spark.isInUse());
	}

	@Test
	public void aLoopingEffectStartsOverInsteadOfEnding() {
		EffectManager effects = new EffectManager();
		effects.update(null, bank);
		effects.load(null);
		spawn(effects, true);
		EffectInstance effect = effects.getInstances().get(0);
		for (int i = 0; i < 20; i++) {
			effects.updateInstances(null);
		}
		assertTrue(effect.isActive());
		effects.stopByMode(null, (byte) 0);
		assertFalse(effect.isActive());
	}

	@Test
	public void theMapsSkeletonPartTurnsAsItIsDrawn() throws Exception {
		SpriteLibrary library = new SpriteLibrary();
		library.load(null);
		TileMap map = library.loadTileMap(0, true);
		host.frame();
		SpritePart part = map.getChildLayers()[0];
		ScaledCanvas canvas = new ScaledCanvas();
		canvas.beginBatch();
		int before = GlStandIn.draws.get();
		for (int i = 0; i < 11; i++) {
			part.draw(canvas, 0, 0);
		}
		canvas.endBatch();
		assertTrue(GlStandIn.draws.get() > before);
		// ten steps of 0.05 s into a turn of 90 degrees a second
		assertEquals(45.0f, rootRotation(map.getAnimations()[0]), 0.01f);
	}

	private static float rootRotation(SpriteAnimation animation) throws Exception {
		java.lang.reflect.Field pose = SpriteAnimation.class.getDeclaredField("effect");
		pose.setAccessible(true);
		return ((app.skeleton.SkeletonPose) pose.get(animation)).getPose().getRootBone().getRotation();
	}

	private static int spawn(EffectManager effects, boolean loop) {
		// absolute place (100, 200): the 15th flag puts it there with no owner
		return effects.spawnFromBank(0, 0, 100, 200, null, null, (byte) 0, (short) 0, (short) 0, false, false, false,
				false, false, false, loop, false, false, false, false, false, false, false, true, false, 0, null,
				(short) 0, false);
	}
}
