package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.DisplayMetrics;

import app.action2.ActorPositionQueryAction;
import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.ui.widget.Display2;
import game.save.GameWorld;
import host.Host;

/**
 * The JavaScript bridge from the start: GameEngine.init runs hs_main (data/ui/main.js) through
 * Rhino, which starts the new game; a dialog button's handler in the script runs on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunnerTest {

	@Test
	public void hsMainStartsTheNewGame() {
		Host host = new Host();
		GameContext game = GameContext.getInstance();
		for (int i = 0; i < 300 && game.getSceneAddin().getCurrentScene() == null; i++) {
			host.frame();
		}
		// newGameLoad(0): the start stage's room with the level's hero, the game's core
		GameWorld room = game.getSceneAddin().getCurrentScene();
		assertNotNull(room);
		assertEquals(GameWorld.getCore(), room.getActorAt(0));
		host.frame();
		assertTrue(game.isInStateGameRun());
	}

	@Test
	public void dialogButtonRunsItsScriptHandlerOnTap() throws Exception {
		Host host = new Host();
		GameContext game = GameContext.getInstance();
		for (int i = 0; i < 300 && game.getSceneAddin().getCurrentScene() == null; i++) {
			host.frame();
		}
		// the shop of row 0 in ui/3.u, as the event action opens it
		ActorPositionQueryAction open = new ActorPositionQueryAction();
		open.readFrom(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 3 })));
		open.execute(null);
		host.frame();
		host.frame();
		Dialog2 shop = UiAddin.getInstance().getActiveForm();
		Display2 close = shop.getControl("close");
		DisplayMetrics screen = host.activity.getResources().getDisplayMetrics();
		host.tap((close.getLeftToScreen() + close.getWidth() / 2) * screen.widthPixels / game.getVirtualWidth(),
				(close.getTopToScreen() + close.getHeight() / 2) * screen.heightPixels / game.getVirtualHeight());
		host.frame();
		host.frame();
		// shop_close (main.js) closes the button's dialog
		assertTrue(shop.isDisposed());
	}
}
