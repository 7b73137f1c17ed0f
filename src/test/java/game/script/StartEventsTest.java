/*
 * Plays the start scene through the host's input as a user would, with taps scaled from virtual
 * coordinates and with held fingers. After each input it checks the engine's state: the active
 * form, goods, equipment, the hero's properties, sounds, effects and scene switches. The long test
 * ends by saving through the exit dialog and launching again, and the second launch must restore
 * what the first one reached. Each test gets a fresh host from the Before method, which also ends
 * any host launched before.
 */
package game.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.sprite.TileMap;
import app.text.GameContext;
import app.ui.widget.Display2;
import app.view.BaseActor;
import game.data.Equipment2;
import game.save.GameWorld;
import game.sprite.EffectManager;
import host.Host;

/**
 * The shipped start scene as a new user plays it (taps and a held finger on the host's screen,
 * which is the game's 800 x 480): the elder's events, the shop, the hero's rules (walk, wall,
 * attack, potion), the slime's, the marker's scene switch, and the exit dialog's save that the next
 * launch continues; the room entered again goes on as on the first visit, in the game form with no
 * loading dialog left.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEventsTest {
	private Host host;
	private GameContext game;

	@Before
	public void start() {
		// A new launch ends the previous host, so calling start again inside a test acts as a
		// relaunch.
		host = Host.launchScene();
		game = GameContext.getInstance();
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
		// Every tap is followed by two frames, so callers see its result at once.
		frames(2);
	}

	private void tapOn(Display2 c) {
		// Taps the centre of a control, in virtual coordinates.
		tap(c.getLeftToScreen() + c.getWidth() / 2, c.getTopToScreen() + c.getHeight() / 2);
	}

	private Dialog2 active() {
		return UiAddin.getInstance().getActiveForm();
	}

	private int variable() {
		// System variable 0, which the elder's first choice sets to 1.
		return game.getGameDataAddin().getSystemVariate(0).getValue();
	}

	/** A finger held at a point of the screen for n frames (pressed, then dragged where it is). */
	private void hold(int x, int y, int n, Runnable eachFrame) {
		// The coordinates reach the host unscaled; they equal virtual ones only because the screen
		// is 800 x 480.
		host.hold(x, y, x, y, n, eachFrame);
	}

	private int goods(int id) {
		return game.getGameDataAddin().getGoods(id).getCount();
	}

	/**
	 * The number of swords owned is the size of the first equipment's data list.
	 */
	private int swords() {
		return ((Equipment2) game.getGameDataAddin().getEquipments()[0]).equipmentDatas.size();
	}

	/** The elder's line on a tap: a sound, the message's three pages, then the choice. */
	private void talkAndChoose(BaseActor elder, int entry) {
		int sounds = Host.soundsPlayed();
		// The elder's map position minus the map's scroll offsets gives its point on the screen.
		tap(elder.getX() - TileMap.getOffsetX(), elder.getY() - TileMap.getOffsetY());
		assertEquals("msg", active().getName());
		// The tap plays exactly one sound.
		assertEquals(sounds + 1, Host.soundsPlayed());
		for (int page = 0; page < 3; page++) {
			tapOn(active().getControl("text"));
		}
		assertEquals("choice", active().getName());
		// The entry is the list control's child at that index.
		tapOn(active().getControl("list").getControl(entry));
		frames(3);
	}

	@Test
	public void aNewUserReachesEveryJobOfTheStartScene() {
		GameWorld room = game.getSceneAddin().getCurrentScene();
		BaseActor hero = room.getActorAt(0), slime = room.getActorAt(1), elder = room.getActorAt(2);
		// the elder's message and choice; the guide lets only the first entry take the tap
		talkAndChoose(elder, 0);
		// The first entry sets variable 0 to 1 and gives one of goods 0.
		assertEquals(1, variable());
		assertEquals(1, goods(0));
		// the third entry opens the shop; a tap on its first goods buys a potion, on its first
		// equipment the sword, each for its price from the hero's 60; with 0 left a buy gives nothing
		talkAndChoose(elder, 2);
		assertEquals("shop", active().getName());
		assertEquals(60, hero.getProperty(16));
		// The first goods tap costs 10 (money goes from 60 to 50) and raises the count of goods 0
		// from 1 to 3.
		tapOn(active().getControl("goods").getControl(0));
		assertEquals(3, goods(0));
		assertEquals(50, hero.getProperty(16));
		// The sword costs the remaining 50, which leaves 0.
		tapOn(active().getControl("equip").getControl(0));
		assertEquals(1, swords());
		assertEquals(0, hero.getProperty(16));
		// With no money left the same tap changes nothing, and the count stays 3.
		tapOn(active().getControl("goods").getControl(0));
		assertEquals(3, goods(0));
		tapOn(active().getControl("close"));
		// Closing the shop returns the game to its run state.
		assertTrue(game.isInStateGameRun());
		// a held finger walks the hero; the wall (row 0) stops him
		hold(hero.getX(), 10, 80, () -> {});
		// Holding above the hero walks him upward until row 0 stops him at y 32.
		assertEquals(32, hero.getY());
		// near the slime (40 px) it hurts him; a tap on the hero uses a potion
		hold(240, 176, 90, () -> {});
		// Both values are read after the slime has hurt him; level is kept for the checks after
		// the fight and after the relaunch.
		int hp = hero.getProperty(0), level = hero.getProperty(13);
		assertTrue(hp < hero.getProperty(1));
		// The tap lands 16 px above the hero's position.
		tap(hero.getX() - TileMap.getOffsetX(), hero.getY() - 16 - TileMap.getOffsetY());
		assertEquals(2, goods(0));
		// The potion adds 30 hit points, capped at the maximum held in property 1.
		assertEquals(Math.min(hp + 30, hero.getProperty(1)), hero.getProperty(0));
		// next to it (a finger below it, off the elder's tile) he hits it with the spark; at 0 it
		// goes down, leaves, and he gains a level
		boolean[] seen = new boolean[2];
		// Each frame records whether any effect is playing and whether the slime has reached state
		// 3 while still attached, because both are over by the end of the hold.
		hold(slime.getX(), 200, 90, () -> {
			seen[0] |= ((EffectManager) game.getAddin(9)).getInstances().stream().anyMatch(e -> e.isActive());
			seen[1] |= slime.getState() == 3 && !slime.isDetached();
		});
		assertTrue(seen[0] && seen[1]);
		assertTrue(slime.isDetached());
		assertEquals(level + 1, hero.getProperty(13));
		// This is the experience after the level gain; if the level had been 1 before, it would be
		// 5.
		assertEquals(15 - 10 * level, hero.getProperty(14));
		// the marker's tile switches the scene; the game goes on with no loading dialog left
		hold(48, 176, 60, () -> {});
		// The switch loads on its own thread; the extra frames let the loading dialog close before
		// the checks.
		frames(3);
		assertTrue(game.isInStateGameRun());
		assertSame(game.getGameForm(), active());
		// The new scene's hero, fetched again, starts at x 112.
		assertEquals(112, GameWorld.getCore().getX());
		// the exit dialog's OK saves; the next launch continues there
		host.key(4);
		frames(2);
		// Android key code 4 is the back key, which opens the exit dialog; clicking its OK button
		// saves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(2);
		// Relaunching ends the current host, as a process end would, and the new launch continues
		// the save.
		start();
		BaseActor again = game.getSceneAddin().getCurrentScene().getActorAt(0);
		assertEquals(112, again.getX());
		assertEquals(level + 1, again.getProperty(13));
		assertEquals(2, goods(0));
		assertEquals(1, swords());
		assertEquals(1, variable());
		// The slime stays gone in the continued room.
		assertTrue(game.getSceneAddin().getCurrentScene().getActorAt(1).isDetached());
	}

	@Test
	public void heroSteppingOnTheMarkerSwitchesTheScene() {
		GameWorld room = game.getSceneAddin().getCurrentScene();
		BaseActor hero = room.getActorAt(0);
		BaseActor marker = room.getActorAt(3);
		// Puts the hero on the marker's attributes 7 and 8, its x and y, so the next frames
		// trigger the switch.
		hero.moveTo(marker.attributes[7], marker.attributes[8]);
		// Runs at most 300 frames, stopping once the current scene is no longer the first room
		// object.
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
		// Within three frames the slime has moved left.
		assertTrue(slime.attributes[7] < x);
		// Sets the hero's attribute 7, his x, to 60 px past the elder's, so the elder turns toward
		// him.
		newHero.setBaseInfo(7, (short) (elder.attributes[7] + 60));
		frames(2);
		assertEquals(3, elder.getDirection());
	}
}
