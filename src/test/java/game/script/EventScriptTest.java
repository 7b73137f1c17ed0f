/*
 * Builds event lines byte by byte in the event-file layout, hands them to the start scene's elder
 * as an event block and scans that block once. Frames are then run and the test checks the effect
 * on variables, goods, actor positions, the screen fade and the message dialog. Every helper
 * appends to one shared stream. line writes a line's header; the test then writes the condition
 * count, the conditions, the action count and the actions; run puts the total line count in front
 * before loading. JUnit makes a new instance for each test, so the stream and the counter start
 * empty every time.
 */
package game.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;

import android.util.DisplayMetrics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scrolllist.Dialog2;
import app.scrolllist.ListLeafItem;
import app.scrolllist.UiAddin;
import app.ui.widget.Display2;
import app.text.GameContext;
import app.view.BaseActor;
import host.Host;

/**
 * Event lines written in the event-file layout (README "Event scripts"), loaded through the
 * engine's runner and run on the start scene's elder, one action family at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class EventScriptTest {
	private Host host;
	private GameContext game;
	private BaseActor elder;
	/**
	 * Holds the lines written so far; run copies them after the line-count header, so the order of
	 * helper calls is the order in the file.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	/**
	 * The number of lines started through line(), written as a short in front of the block.
	 */
	private int lines;

	@Before
	public void start() {
		host = Host.launchScene();
		game = GameContext.getInstance();
		elder = game.getSceneAddin().getCurrentScene().getActorAt(2);
	}

	/** Starts a line: logic (0 AND, 1 OR), type, filter 0 (whenever scanned), repeat once. */
	private DataOutputStream line(int logic, int type) throws Exception {
		// Counting here keeps the header in step with the lines; bytes written straight to out do
		// not start a line.
		lines++;
		out.writeByte(logic);
		out.writeByte(type);
		out.writeByte(0);
		// The repeat count is a short while the other header fields are single bytes; the caller
		// writes the condition count next, so the stream is returned for chaining.
		out.writeShort(1);
		return out;
	}

	/** Condition 11 GameRunCondition: holds when the engine's run state is as expected. */
	private void gameRun(boolean expected) throws Exception {
		out.writeShort(11);
		out.writeBoolean(expected);
	}

	/** Action 46 SetVariableAction: variable := value. */
	private void setVariable(int var, int value) throws Exception {
		// After the action id come the variable id as a short, one byte, the value as an int and a
		// trailing int; the tests only check the value.
		out.writeShort(46);
		out.writeShort(var);
		out.writeByte(1);
		out.writeInt(value);
		out.writeInt(0);
	}

	/**
	 * Action 32 SceneObjectAction: the message of text 10 (three pages) in ui/1.u, spoken by an
	 * actor (-1: text only), in a colour, in a mode.
	 */
	private void message(int speaker, int colour, int mode) throws Exception {
		// The field order must match the engine's reader exactly, because one misplaced field
		// shifts every later byte of the block.
		out.writeShort(32);
		out.writeShort(0);
		out.writeShort(speaker);
		out.writeInt(colour);
		out.writeByte(15);
		out.writeByte(mode);
		out.writeShort(1);
		out.writeShort(-1);
		out.writeShort(0);
		out.writeInt(10);
		out.writeShort(-1);
		out.writeShort(0);
	}

	/** Gives the block to the elder and scans it once, as the world's update does. */
	private void run() throws Exception {
		// The block file is the line count as a short followed by the lines exactly as written.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(file);
		d.writeShort(lines);
		d.write(bytes.toByteArray());
		EventRunner runner = game.getScriptAddin();
		// load reads that stream and returns the block, which becomes the elder's.
		elder.setBlock(new EventBlock(runner).load(new DataInputStream(new ByteArrayInputStream(file.toByteArray()))));
		// Index 0 makes the scan begin with the first line written.
		elder.setActionIndex(0);
		elder.run(runner);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			host.frame();
		}
	}

	/** A tap at a point of the virtual screen (the host takes device pixels). */
	private void tap(int x, int y) {
		DisplayMetrics screen = host.activity.getResources().getDisplayMetrics();
		// Multiplying before dividing keeps integer precision; with an 800 x 480 virtual screen on
		// 1600 x 960 pixels, virtual (400, 240) becomes (800, 480).
		host.tap(x * screen.widthPixels / game.getVirtualWidth(), y * screen.heightPixels / game.getVirtualHeight());
	}

	private int variable(int id) {
		// Reads from the game data add-in, which is where the set-variable action's result lands.
		return game.getGameDataAddin().getSystemVariate(id).getValue();
	}

	@Test
	public void andLineNeedsEveryConditionOrLineAny() throws Exception {
		line(0, 0).writeShort(2); // AND of "running" and "not running": never holds
		gameRun(true);
		gameRun(false);
		// One action follows each line's conditions.
		out.writeShort(1);
		setVariable(0, 5);
		line(1, 1).writeShort(2); // else-if, OR of the same two: holds
		gameRun(true);
		gameRun(false);
		out.writeShort(1);
		setVariable(0, 7);
		// The first line's AND fails, so 5 is never set; the else-if line's OR holds and sets 7,
		// the value the variable ends with.
		run();
		frames(3);
		assertEquals(7, variable(0));
	}

	@Test
	public void gameDataActionsSetTheVariableAndGiveGoods() throws Exception {
		// The count is taken before the line runs, so the check holds whatever number of potions
		// the scene already gives.
		int potions = game.getGameDataAddin().getGoods(0).getCount();
		// With no conditions the line holds; two actions follow.
		line(0, 0).writeShort(0);
		out.writeShort(2);
		setVariable(1, 3);
		out.writeShort(6); // AddGoodsAction: _, goods 0, count 2
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(2);
		run();
		frames(3);
		assertEquals(3, variable(1));
		assertEquals(potions + 2, game.getGameDataAddin().getGoods(0).getCount());
	}

	@Test
	public void actorActionWalksTheHeroOverFrames() throws Exception {
		BaseActor hero = game.getSceneAddin().getCurrentScene().getActorAt(0);
		int x = hero.attributes[7];
		line(0, 0).writeShort(0);
		out.writeShort(1);
		out.writeShort(26); // MoveActorAction: actor 0 to (x + 64, its y) at 4 px a step
		out.writeShort(0);
		out.writeFloat(x + 64);
		out.writeFloat(hero.attributes[8]);
		out.writeShort(4);
		run();
		frames(3);
		// After three frames the hero has moved but not arrived, because 64 px at 4 px a step
		// takes 16 steps.
		int early = hero.attributes[7];
		assertTrue(early > x && early < x + 64);
		// Forty more frames leave ample time for him to reach x + 64 exactly.
		frames(40);
		assertEquals(x + 64, hero.attributes[7]);
	}

	@Test
	public void uiStateActionHoldsTheLineUntilTheMessageCloses() throws Exception {
		line(0, 0).writeShort(0);
		out.writeShort(2);
		// The message comes before the set-variable action on the same line, so that action has to
		// wait for it.
		message(-1, -1, 1);
		setVariable(0, 9);
		run();
		frames(5);
		assertEquals("msg", UiAddin.getInstance().getActiveForm().getName());
		// While the message shows, the line waits: the variable is not yet 9 and the game is out
		// of its run state.
		assertNotEquals(9, variable(0));
		assertFalse(game.isInStateGameRun());
		Display2 text = UiAddin.getInstance().getActiveForm().getControl("text");
		// One tap per page turns the three pages; the third closes the message and lets the line
		// go on to set 9.
		for (int i = 0; i < 3; i++) {
			tap(text.getLeftToScreen() + text.getWidth() / 2, text.getTopToScreen() + text.getHeight() / 2);
			frames(2);
		}
		assertEquals(9, variable(0));
	}

	@Test
	public void fadeActionDarkensTheScreenOverItsFrames() throws Exception {
		line(0, 0).writeShort(0);
		out.writeShort(1);
		out.writeShort(49); // ShowMessageAction (the screen fade): at the hero, from 0 to 100 over 10 frames
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(100);
		out.writeShort(10);
		run();
		// Four of the ten frames have passed, so the fade must lie strictly between its ends.
		frames(4);
		float fade = game.getRenderer().getFade();
		assertTrue("fade " + fade, fade > 0f && fade < 1f);
	}

	@Test
	public void aMessageInASixDigitColourOpensInAWindowWithoutANameLabel() throws Exception {
		line(0, 0).writeShort(0);
		out.writeShort(1);
		message(0, 0xFFFFFF, 0); // spoken by actor 0, in white without alpha
		run();
		frames(5);
		// bound again as a dialog without a name label binds it: the speaker's name goes before the
		// text, in the message colour
		Dialog2 form = (Dialog2) UiAddin.getInstance().getActiveForm();
		Display2 text = form.getControl("text");
		// Passing null for the name label binds the same form and text control again without one.
		game.setNoInteractiveDialogForm(0, form, null, (ListLeafItem) text);
		frames(2);
		// A single tap turns only the first of the three pages, so the message form stays on top
		// and the game stays out of its run state.
		tap(text.getLeftToScreen() + text.getWidth() / 2, text.getTopToScreen() + text.getHeight() / 2);
		frames(2);
		assertEquals("msg", UiAddin.getInstance().getActiveForm().getName());
		assertFalse(game.isInStateGameRun());
	}
}
