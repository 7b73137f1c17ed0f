/*
 * Drives the start scene through a host launch and checks four things: the saved-game round trip,
 * an actor's move against another actor's tile, a move against the map's edge, and that choosing a
 * save slot leaves its stored record alone. Each test calls start first. It launches a new host,
 * which ends the previous one, and keeps the scene manager so that later checks can tell when the
 * current world object has been replaced.
 */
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
import app.view.BaseActor;
import app.view.Player;
import game.data.ItemData;
import host.Host;

/** The start scene as the engine loads it: level 0 with the hero, the slime, the elder and a marker. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	private Host host;
	private SceneManager scene;

	/**
	 * Returns the world that is current once launchScene has finished its loads; tests compare
	 * later scenes with this object by identity.
	 */
	private GameWorld start() throws Exception {
		host = Host.launchScene();
		scene = GameContext.getInstance().getSceneAddin();
		return scene.getCurrentScene();
	}

	@Test
	public void aSaveRestoresPlaceValuesAndGoodsAndIsDeleted() throws Exception {
		GameWorld world = start();
		GameContext engine = GameContext.getInstance();
		// The hero is looked up statically through GameWorld, so after a load it has to be fetched
		// again to see the new world's hero.
		Player hero = GameWorld.getCore();
		ItemData potion = engine.getGameDataAddin().getGoods(0);
		hero.setPosition(144, 208);
		hero.addGoods(0, 1);
		int level = hero.getProperty(13);
		engine.setGameArchiveRecordID((short) 2);
		// Saves into slot 2, chosen on the line above; both record stores must then hold slot 2.
		engine.saveGameArchive();
		assertTrue(RecordCache.getInstance(".dining").exists2(2));
		assertTrue(RecordCache.getInstance(".cupboard").exists2(2));
		// Moving, dropping the potion and taking goods 1 makes every checked value differ from the
		// saved one, so the checks prove the load restores them rather than keeps them.
		hero.setPosition(112, 176);
		hero.dropGoods(potion, 1);
		hero.addGoods(1, 1);
		engine.continueGameLoad();
		// the load runs on its own thread; no frame is drawn until the new room is in
		for (int i = 0; i < 400 && (scene.getCurrentScene() == world || scene.getCurrentScene() == null); i++) {
			// Polls at most 400 times every 50 ms, about 20 s, until the current scene is neither
			// the world saved from nor null.
			Thread.sleep(50);
		}
		// The scene is set before its load has ended, so a further pause lets the load finish
		// before a frame draws the new room.
		Thread.sleep(300);
		host.frame();
		assertNotSame(world, scene.getCurrentScene());
		hero = GameWorld.getCore();
		assertEquals(144, hero.getX());
		assertEquals(208, hero.getY());
		assertEquals(level, hero.getProperty(13));
		assertTrue(hero.hasGoods(potion));
		// the bag holds the saved kinds alone, not those it held before the load as well
		assertEquals(1, hero.getGoodsCount());
		// Deleting reports true for the existing slot and removes the ".dining" record that saving
		// created.
		assertTrue(engine.deleteGameArchive(2));
		assertFalse(RecordCache.getInstance(".dining").exists2(2));
	}

	@Test
	public void aHeroWalkingRightStopsShortOfTheSlimesTile() throws Exception {
		BaseActor hero = start().getActorAt(0);
		// the slime stands at 302 (the tile from 288); the hero steps right a tile at a time from 112
		hero.setBaseInfo(16, (short) 3);
		// From x 112, steps of 32 reach 144, 176, 208, 240 and 272; the sixth would end at 304,
		// inside the tile from 288 where the slime stands, so it is refused and x stays 272.
		for (int i = 0; i < 6; i++) {
			hero.moveBy(false, (short) 32);
		}
		assertEquals(272, hero.getX());
	}

	@Test
	public void aHeroMarkedAtTheMapEdgeKeepsHisTileWhenTheEdgeStopsHim() throws Exception {
		BaseActor hero = start().getActorAt(0);
		// x 2 puts the hero in the map's first column; clearing and then setting flag 1 writes the
		// mark, which reads as 1 in tile layer 4 under him.
		hero.setPosition(2, hero.getY());
		hero.clearFlag(1);
		hero.setFlag(1);
		assertEquals(1, hero.getMap().getTileValue((byte) 4, hero.getX(), hero.getY()));
		// a step left leaves the map
		hero.setBaseInfo(16, (short) 2);
		// Moving 10 px from x 2 would go below zero, so moveBy returns false, and the mark must
		// still read 1 at the unchanged position.
		assertFalse(hero.moveBy(false, (short) 10));
		assertEquals(1, hero.getMap().getTileValue((byte) 4, hero.getX(), hero.getY()));
	}

	@Test
	public void aStoredRecordThatFailsToLoadIsNotOverwritten() throws Exception {
		start();
		// Two bytes written into slot 3 of ".leaf" form the stored record that fails to load.
		RecordCache.getInstance(".leaf").write(3, new byte[] { 0, 0 }, 0, 2);
		GameContext.getInstance().setGameArchiveRecordID((short) 3);
		// Choosing slot 3 must not replace the stored bytes, so the record still reads back with
		// its two-byte length.
		assertEquals(2, RecordCache.getInstance(".leaf").read(3).length);
	}
}
