package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.DisplayMetrics;

import app.action2.ActorPositionQueryAction;
import app.graphics.Canvas;
import app.scrolllist.Dialog2;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.timer.TimerHub;
import app.ui.widget.Display2;
import app.ui.widget.PaintContext;
import app.view.BaseActor;
import game.save.GameWorld;
import host.Host;

/**
 * The JavaScript bridge from the start: GameEngine.init runs hs_main (data/ui/main.js) through
 * Rhino, which starts the new game and sets up the UI-update notifier; a dialog button's handler
 * in the script runs on a tap; a widget bound to an actor value shows the value's changes; the
 * loaded game shows in the game form with a timed tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunnerTest {

	@Test
	public void hsMainStartsTheNewGame() {
		Host host = Host.launchScene();
		GameContext game = GameContext.getInstance();
		// newGameLoad(0): the start stage's room with the level's hero, the game's core
		GameWorld room = game.getSceneAddin().getCurrentScene();
		assertNotNull(room);
		assertEquals(GameWorld.getCore(), room.getActorAt(0));
		host.frame();
		assertTrue(game.isInStateGameRun());
	}

	@Test
	public void dialogButtonRunsItsScriptHandlerOnTap() throws Exception {
		Host host = Host.launchScene();
		GameContext game = GameContext.getInstance();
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

	@Test
	public void widgetBoundToAnActorValueShowsTheNewValue() {
		Host host = Host.launchScene();
		GameContext game = GameContext.getInstance();
		BaseActor hero = game.getSceneAddin().getCurrentScene().getActorAt(0);
		Display2 label = UiAddin.getInstance().createDialog("4.u").getControl(0);
		// as a script binds it: the hero's property 0 (hit points), three digits
		game.addUpdateUIDigitalTextHandler(label, hero, (byte) 1, 0, (short) 3);
		hero.setAttribute(0, 25, true, 0);
		assertEquals(Arrays.asList("025"), textsDrawnBy(label));
		hero.setAttribute(0, 7, true, 0);
		assertEquals(Arrays.asList("007"), textsDrawnBy(label));
	}

	@Test
	public void aNamedHandlerKeepsOneEntryPerActionAndFlag() {
		Host.launchScene();
		app.anim.Animation stand = GameWorld.getCore().getAnimation().getLayer(0);
		bindings.ScriptNamedHandler handler = new bindings.ScriptNamedHandler(null, "f");
		handler.addEntry(stand, (short) 1);
		handler.addEntry(stand, (short) 1);
		handler.addEntry(stand, (short) 2);
		assertEquals(2, handler.entries.size());
	}

	@Test
	public void newGameShowsTheGameFormAndATipThatExpires() {
		Host host = new Host();
		GameContext game = GameContext.getInstance();
		for (int i = 0; i < 300 && !game.getGameForm().isVisible(); i++) {
			host.frame();
		}
		// hs_loaded: the game form shows the scene; the tip is the task's description (text 26)
		assertEquals(Arrays.asList(game.getText(26)), tipsShown());
		for (int i = 0; i < 180; i++) {
			host.frame();
		}
		assertEquals(Arrays.asList(), tipsShown());
	}

	/** The timed texts shown now (one frame of TimerHub on a recording canvas). */
	private static List<String> tipsShown() {
		List<String> texts = new ArrayList<>();
		TimerHub.getInstance().drawTimers(recorder(texts));
		return texts;
	}

	/** The texts a control draws (its own paint path, on a recording canvas). */
	private static List<String> textsDrawnBy(Display2 control) {
		List<String> texts = new ArrayList<>();
		PaintContext context = new PaintContext();
		context.setGraphics(recorder(texts));
		control.draw(context);
		return texts;
	}

	private static Canvas recorder(List<String> texts) {
		return (Canvas) Proxy.newProxyInstance(Canvas.class.getClassLoader(), new Class<?>[] { Canvas.class },
				(proxy, method, args) -> {
					if (method.getName().equals("drawText")) {
						texts.add((String) args[0]);
					}
					return method.getReturnType() == int.class ? 0 : null;
				});
	}
}
