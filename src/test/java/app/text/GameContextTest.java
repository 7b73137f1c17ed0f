/*
 * Drives the engine singleton from GameContext.getInstance through frames and taps from the test
 * Host. started() pumps frames until state 0 holds a loaded context, and every test that needs a
 * running game calls it first. The tests check four things: the add-ins and states sit in their
 * slots, frames advance the counter and draw, a device tap is scaled to virtual pixels, and a
 * script can move the engine into another state and back. A last test checks that a script's
 * message box answers through a function the script names.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.action2.InvokeMenuAction;
import app.engine.Actor;
import app.engine.CountdownActor;
import app.engine.HudScreen;
import app.engine.ItemShopScreen;
import app.script.ScriptRunner;
import app.scrolllist.UiAddin;
import game.save.GameWorld;
import game.save.SceneManager;
import game.script.Action;
import host.GlStandIn;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GameContextTest {

	/** Runs frames until hs_main's new game has loaded its scene into the states. */
	private static GameContext started(Host host) throws InterruptedException {
		GameContext game = GameContext.getInstance();
		// Loading finishes outside the frame loop, so this polls for up to 500 frames with 5 ms
		// sleeps, about 2.5 seconds, and stops once state 0 has a context. The null test comes
		// first because getState(0) may return null before then.
		for (int i = 0; i < 500 && (game.getState(0) == null || game.getState(0).getContext() == null); i++) {
			host.frame();
			Thread.sleep(5);
		}
		assertTrue("the start scene never loaded", game.getState(0).getContext() != null);
		host.frame();
		return game;
	}

	@Test
	public void theStartRunsTheEngineIntoTheFirstStateAndATapReachesIt() throws Exception {
		Host host = new Host();
		GameContext game = GameContext.getInstance();
		// add-ins in ChainWiring's slots
		assertTrue(game.getAddin(2) instanceof UiAddin);
		assertTrue(game.getAddin(6) instanceof SceneManager);
		assertTrue(game.getAddin(10) instanceof ScriptRunner);
		assertTrue(game.getAddin(0) instanceof text.TextAddin);
		// the twelve states by index
		assertTrue(game.getState(0) instanceof HudScreen);
		assertTrue(game.getState(1) instanceof Actor);
		assertTrue(game.getState(11) instanceof ItemShopScreen);

		started(host);
		// hs_main started a new game: the run state holds the loaded world and its hero
		assertTrue(game.isInStateGameRun());
		assertTrue(GameWorld.getCore() != null);
		// Both counters are read just before the two frames, so frames already run by started()
		// don't affect the comparison.
		int frames = game.frameCount;
		int draws = GlStandIn.draws.get();
		host.frame();
		host.frame();
		assertEquals(frames + 2, game.frameCount);
		// Only growth in draws is required, because the number of draw calls in one frame is not
		// fixed by this test.
		assertTrue(GlStandIn.draws.get() > draws);

		// a tap in device pixels reaches the engine's mouse state in virtual pixels
		int x = game.getDeviceWidth() / 2;
		int y = game.getDeviceHeight() / 4;
		host.tap(x, y);
		// The expected value is device x times virtualWidth over deviceWidth in integer
		// arithmetic. For example, a 1080-wide device with an 800-wide virtual screen maps a tap
		// at 540 to 400, and the delta of 1 absorbs rounding.
		assertEquals(x * game.getVirtualWidth() / game.getDeviceWidth(), game.getMouseEvent().getX(), 1);
		assertEquals(y * game.getVirtualHeight() / game.getDeviceHeight(), game.getMouseEvent().getY(), 1);
		assertEquals(1, game.getMouseEvent().getMouseType());
	}

	@Test
	public void aScriptEntersAStateByIdAndTheEngineReturnsToTheStateItInterrupted() throws Exception {
		Host host = new Host();
		GameContext game = started(host);
		assertTrue(game.isInStateGameRun());

		// an event whose one action waits 3 frames in state 7
		InvokeMenuAction wait = new InvokeMenuAction();
		wait.readFrom(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 3 })));
		GameWorld.getCore().setActions(new Action[] { wait });
		// The assertions right after startEvent run before any frame, so they show that the switch
		// into the script state happens during the call.
		game.getScriptAddin().startEvent(GameWorld.getCore());
		// the runner's pause listener: the script state, remembering the run state
		assertFalse(game.isInStateGameRun());
		assertEquals(0, game.stateBeforeScript);

		int frames = 0;
		// The loop is capped at 20 frames, so a script that never ends fails the assertion instead
		// of hanging the test.
		while (!game.isInStateGameRun() && frames < 20) {
			host.frame();
			frames++;
		}
		assertTrue(game.isInStateGameRun());
		// three frames of countdown in state 7 before the script ends
		assertTrue("left the script after " + frames + " frames", frames >= 3);
		assertTrue(game.getState(7) instanceof CountdownActor);
	}

	@Test
	public void aScriptsMessageBoxIsEntrysMessageDialogAndTheAnswerReachesTheScriptsFunction() throws Exception {
		new Host();
		ScriptRunner js = GameContext.getInstance().getJsAddin();
		js.callFunction("eval", "var t_answer = -1; function t_answered(v) { t_answer = v; }"
				+ "Packages.app.text.GameContext.getInstance().showMessageBox('Save', 'Save now?', 't_answered');");
		// The dialog is posted to the main looper and exists only after idling it. The second idle
		// after the click delivers the answer to the script.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		assertEquals("Save now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel answers 1, into the function the script named
		assertEquals(1, ((Number) js.callFunction("eval", "t_answer")).intValue());
	}
}
