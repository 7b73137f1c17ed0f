/*
 * Plays the shipped guide group on a launched scene. Each round opens the choice dialog through a
 * DialogVisibilityAction built from bytes and taps controls at device coordinates converted from
 * the virtual screen. System variable 0 is set before each opening to make the guide's predicate
 * false or true, and the entry's getMode() shows whether the guide marks it. The second launch
 * reads saved state, so its check depends on the first half having finished and saved the group.
 */
package app.quest;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.DisplayMetrics;

import app.action2.DialogVisibilityAction;
import app.scrolllist.UiAddin;
import app.text.GameContext;
import app.ui.widget.Display2;
import host.Host;

/**
 * The shipped guide group (ui/guide.bin): it marks the choice list's first entry while its
 * predicate (variable 0 is 0) holds, lets no other control of the form take a press, ends on a
 * press there, and stays done after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private Host host;

	private Host launch() {
		host = Host.launchScene();
		return host;
	}

	/** Opens the choice of text list 0 in ui/2.u and answers its first entry. */
	private Display2 openChoice() throws Exception {
		// Builds the action's record in the byte layout readFrom expects: two shorts followed by a
		// boolean.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0);
		out.writeShort(2);
		out.writeBoolean(false);
		DialogVisibilityAction ask = new DialogVisibilityAction();
		ask.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// Two frames let the dialog open and lay out before the list control is looked up by name.
		ask.execute(null);
		host.frame();
		host.frame();
		return UiAddin.getInstance().getActiveForm().getControl("list").getControl(0);
	}

	private void tapOn(Display2 c) {
		DisplayMetrics screen = host.activity.getResources().getDisplayMetrics();
		GameContext game = GameContext.getInstance();
		// Scales the control's centre from virtual to device pixels, multiplying before dividing
		// to keep integer precision; for example, a centre at x 100 on an 800-wide virtual screen
		// and a 1600-wide device taps at 200.
		host.tap((c.getLeftToScreen() + c.getWidth() / 2) * screen.widthPixels / game.getVirtualWidth(),
				(c.getTopToScreen() + c.getHeight() / 2) * screen.heightPixels / game.getVirtualHeight());
		host.frame();
		host.frame();
	}

	private static void setVariable(int value) {
		GameContext.getInstance().getGameDataAddin().getSystemVariate(0).setValue(value);
	}

	@Test
	public void markedWhileItsPredicateHoldsTakesThePressAloneAndStaysDoneAfterRestart() throws Exception {
		launch();
		setVariable(1);
		Display2 entry = openChoice();
		assertEquals(0, entry.getMode()); // predicate false: no guide
		tapOn(entry);
		setVariable(0);
		entry = openChoice();
		assertEquals(2, entry.getMode()); // the node marks its control
		// Tapping the second entry while the guide is up must leave the choice form open, since
		// only the marked entry takes presses.
		tapOn(UiAddin.getInstance().getActiveForm().getControl("list").getControl(1));
		assertEquals("choice", UiAddin.getInstance().getActiveForm().getName()); // the rest takes no press
		assertEquals(2, entry.getMode());
		tapOn(entry);
		assertEquals(0, entry.getMode()); // a press ends it: the group is done and saved

		// The launch builds fresh state, so only what was saved can keep the group done.
		launch(); // a restart reads the done group from the .drop record
		setVariable(0);
		entry = openChoice();
		assertEquals(0, entry.getMode());
	}
}
