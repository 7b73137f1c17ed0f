package game.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.DisplayMetrics;

import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.sprite.TileMap;
import app.text.GameContext;
import app.ui.widget.Display2;
import app.view.BaseActor;
import game.save.GameWorld;
import host.Host;

/**
 * The start scene's events (data/events0.evt) on their triggers: a tap on the elder's tile talks
 * to it; the hero stepping on the marker's tile switches the scene, and the room entered again
 * goes on as on the first visit, in the game form with no loading dialog left.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEventsTest {
	private Host host;
	private GameContext game;

	@Before
	public void start() {
		host = new Host();
		game = GameContext.getInstance();
		for (int i = 0; i < 300 && game.getSceneAddin().getCurrentScene() == null; i++) {
			host.frame();
		}
		host.frame();
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			host.frame();
		}
	}

	/** A tap at a point of the virtual screen (the host takes device pixels). */
	private void tap(int x, int y) {
		DisplayMetrics screen = host.activity.getResources().getDisplayMetrics();
		host.tap(x * screen.widthPixels / game.getVirtualWidth(), y * screen.heightPixels / game.getVirtualHeight());
		frames(2);
	}

	private void tapOn(Display2 c) {
		tap(c.getLeftToScreen() + c.getWidth() / 2, c.getTopToScreen() + c.getHeight() / 2);
	}

	private Dialog2 active() {
		return UiAddin.getInstance().getActiveForm();
	}

	private int variable() {
		return game.getGameDataAddin().getSystemVariate(0).getValue();
	}

	@Test
	public void tapOnTheElderShowsMessageAndChoiceThenSetsVariableAndGivesPotion() {
		BaseActor elder = game.getSceneAddin().getCurrentScene().getActorAt(2);
		int potions = game.getGameDataAddin().getGoods(0).getCount();
		tap(elder.attributes[7] - TileMap.getOffsetX(), elder.attributes[8] - TileMap.getOffsetY());
		assertEquals("msg", active().getName());
		assertFalse(game.isInStateGameRun());
		Display2 text = active().getControl("text");
		for (int page = 0; page < 3; page++) {
			assertEquals(0, variable()); // the line waits while the message shows
			tapOn(text);
		}
		assertEquals("choice", active().getName());
		assertEquals(0, variable());
		tapOn(active().getControl("list").getControl(0));
		frames(3);
		assertEquals(1, variable());
		assertEquals(potions + 1, game.getGameDataAddin().getGoods(0).getCount());
	}

	@Test
	public void heroSteppingOnTheMarkerSwitchesTheScene() {
		GameWorld room = game.getSceneAddin().getCurrentScene();
		BaseActor hero = room.getActorAt(0);
		BaseActor marker = room.getActorAt(3);
		hero.moveTo(marker.attributes[7], marker.attributes[8]);
		for (int i = 0; i < 300 && game.getSceneAddin().getCurrentScene() == room; i++) {
			host.frame();
		}
		frames(3);
		// hs_loaded closed the loading dialog (ui/4.u) and shows the game form again
		assertSame(game.getGameForm(), active());
		assertTrue(game.getGameForm().isVisible());
		// scene 0 again, the hero back at its start (112, 176)
		GameWorld again = game.getSceneAddin().getCurrentScene();
		BaseActor newHero = again.getActorAt(0);
		assertEquals(112, newHero.attributes[7]);
		assertEquals(176, newHero.attributes[8]);
		// the room entered again goes on as on the first visit: the slime walks, the elder turns
		BaseActor slime = again.getActorAt(1), elder = again.getActorAt(2);
		int x = slime.attributes[7];
		frames(3);
		assertTrue(slime.attributes[7] < x);
		newHero.setBaseInfo(7, (short) (elder.attributes[7] + 60));
		frames(2);
		assertEquals(3, elder.getDirection());
	}
}
