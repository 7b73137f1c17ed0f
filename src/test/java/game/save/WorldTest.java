package game.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.graphics.RecordCache;
import app.text.GameContext;
import app.view.BasicUnit;
import app.view.LevelledUnit;
import app.view.Npc;
import app.view.Player;
import game.data.ItemData;
import host.GlStandIn;
import host.Host;

/** The start scene as the engine loads it: level 0 with the hero, the slime, the elder and a marker. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	private Host host;
	private SceneManager scene;

	private GameWorld start() throws Exception {
		host = new Host();
		scene = GameContext.getInstance().getSceneAddin();
		for (int i = 0; i < 400 && scene.getCurrentScene() == null; i++) {
			host.frame();
			Thread.sleep(50);
		}
		host.frame();
		return scene.getCurrentScene();
	}

	@Test
	public void theSceneLoadsAndTheHeroWalksUntilTheWall() throws Exception {
		GameWorld world = start();
		assertEquals(4, world.getActors().size());
		assertTrue(world.getActorAt(1) instanceof LevelledUnit);
		assertTrue(world.getActorAt(2) instanceof BasicUnit);
		assertTrue(world.getActorAt(3) instanceof Npc);
		Player hero = GameWorld.getCore();
		hero.setPosition(112, 176);
		hero.setMoveDirection((byte) 3);
		hero.setMoveDistance((short) 40);
		assertTrue(hero.move(false));
		assertEquals(152, hero.getX());
		hero.setMoveDirection((byte) 0);
		hero.setMoveDistance((short) 150);
		assertFalse(hero.move(false));            // row 0 is wall: the step is refused
		assertEquals(176, hero.getY());
	}

	@Test
	public void theHeroBeatsTheSlimeAndLevelsUp() throws Exception {
		GameWorld world = start();
		Player hero = GameWorld.getCore();
		LevelledUnit slime = (LevelledUnit) world.getActorAt(1);
		assertEquals(10, slime.getProperty(0));
		long before = GlStandIn.draws.get();
		host.frame();
		long plain = GlStandIn.draws.get() - before;
		assertTrue(slime.receiveHit(hero, hero, null, 4, 100, (byte) 0, false, false, true, false, false, false,
				false, false, false, false, false, true, false, false, null, null));
		assertEquals(6, slime.getProperty(0));
		assertEquals(4, slime.getHitInfo(4));
		before = GlStandIn.draws.get();
		host.frame();
		assertTrue(GlStandIn.draws.get() - before > plain);   // the damage number is drawn
		slime.receiveHit(hero, hero, null, 40, 100, (byte) 0, false, false, true, false, false, false, false, false,
				false, false, false, true, false, false, null, null);
		assertEquals(0, slime.getProperty(0));
		int level = hero.getProperty(13);
		int need = hero.getProperty(12);
		hero.setAttribute(14, hero.getProperty(14) + slime.getProperty(14), true, -1);
		assertEquals(level + 1, hero.getProperty(13));
		assertEquals(15 - need, hero.getProperty(14));
		assertEquals(10 * (level + 1) + 20, hero.getProperty(1));
	}

	@Test
	public void aPotionIsPickedUpAndUsed() throws Exception {
		start();
		Player hero = GameWorld.getCore();
		ItemData potion = GameContext.getInstance().getGameDataAddin().getGoods(0);
		while (hero.hasGoods(potion)) {
			hero.dropGoods(potion, 1);
		}
		hero.addGoods(0, 2);
		assertTrue(hero.hasGoods(potion));
		hero.changeProperty(0, 10 - hero.getProperty(0), false, -1);
		assertEquals(1, hero.useGoods(hero, potion, 1));
		assertEquals(Math.min(40, hero.getProperty(1)), hero.getProperty(0));
		hero.useGoods(hero, potion, 1);
		assertFalse(hero.hasGoods(potion));
	}

	@Test
	public void aSaveRestoresPlaceValuesAndGoodsAndIsDeleted() throws Exception {
		GameWorld world = start();
		GameContext engine = GameContext.getInstance();
		Player hero = GameWorld.getCore();
		ItemData potion = engine.getGameDataAddin().getGoods(0);
		hero.setPosition(144, 208);
		hero.addGoods(0, 1);
		int level = hero.getProperty(13);
		engine.setGameArchiveRecordID((short) 2);
		engine.saveGameArchive();
		assertTrue(RecordCache.getInstance(".dining").exists2(2));
		assertTrue(RecordCache.getInstance(".cupboard").exists2(2));
		hero.setPosition(112, 176);
		hero.dropGoods(potion, 1);
		engine.continueGameLoad();
		// the load runs on its own thread; no frame is drawn until the new room is in
		for (int i = 0; i < 400 && (scene.getCurrentScene() == world || scene.getCurrentScene() == null); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		host.frame();
		assertNotSame(world, scene.getCurrentScene());
		hero = GameWorld.getCore();
		assertEquals(144, hero.getX());
		assertEquals(208, hero.getY());
		assertEquals(level, hero.getProperty(13));
		assertTrue(hero.hasGoods(potion));
		assertTrue(engine.deleteGameArchive(2));
		assertFalse(RecordCache.getInstance(".dining").exists2(2));
	}
}
