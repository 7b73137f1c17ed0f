/*
 * Exercises the dialogs on a launched scene. The message window is opened through a
 * SceneObjectAction record and paged by taps. The scrolling list is driven by raw touchDown,
 * touchDragged and touchUp events on the libGDX input processor. Helpers convert virtual
 * coordinates to device pixels, build action records in DataOutputStream layout, and capture drawn
 * text with a Canvas proxy. Every interaction is followed by frames so that queued UI work runs
 * before the assertions.
 */
package app.scrolllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import app.action2.SceneObjectAction;
import app.graphics.Canvas;
import app.text.GameContext;
import app.ui.widget.Display2;
import app.ui.widget.EventCallback;
import app.ui.widget.PaintContext;
import app.ui.widget.ViewEvent;
import host.Host;

/**
 * The dialogs' own rules: the message window (state 9) opened through its event action and paged
 * by taps, and a scrolling list driven by drags on the host (the choice list and the shop are
 * played from the start in StartEventsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Host host;
	private GameContext game;

	/** Launches the program and runs it until the start scene is loaded. */
	@Before
	public void start() throws Exception {
		host = Host.launchScene();
		game = GameContext.getInstance();
		frames(1);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			host.frame();
		}
	}

	private int deviceX(int x) {
		// Scales in float and rounds, so odd ratios land on the nearest pixel; for example, 100
		// virtual pixels on an 800-wide virtual screen and a 1280-wide device gives 160.
		return Math.round(x * (float) game.getDeviceWidth() / game.getVirtualWidth());
	}

	private int deviceY(int y) {
		return Math.round(y * (float) game.getDeviceHeight() / game.getVirtualHeight());
	}

	private void tapOn(Display2 c) {
		host.tap(deviceX(c.getLeftToScreen() + c.getWidth() / 2), deviceY(c.getTopToScreen() + c.getHeight() / 2));
		// Two frames let the tap be handled and its effects take hold before the caller checks
		// them.
		frames(2);
	}

	/** The list dialog of ui/2.u, with a load callback that does nothing. */
	private static Dialog2 listDialog() {
		Dialog2 dialog = UiAddin.getInstance().createDialog("2.u");
		dialog.setLoadCallback(new EventCallback() {
			@Override
			public void onEvent(Object sender, ViewEvent event) {
			}
		});
		return dialog;
	}

	/** A finger down at a device point, dragged up by dy virtual pixels and lifted, a frame each. */
	private void dragUp(int x, int y, int dy) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown(x, y, 0, 0);
		frames(1);
		// Device y decreases by dy scaled to device pixels, so the finger moves up and the content
		// scrolls toward the top.
		input.touchDragged(x, y - deviceY(dy), 0);
		frames(1);
		input.touchUp(x, y - deviceY(dy), 0, 0);
		frames(1);
	}

	/**
	 * Writes each field in order by its boxed type: a Short as 2 bytes, a Byte as 1, a Boolean as
	 * 1, and anything else cast to Integer as 4; any other type throws ClassCastException.
	 */
	private static DataInputStream record(Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object f : fields) {
			if (f instanceof Short) {
				out.writeShort((Short) f);
			} else if (f instanceof Byte) {
				out.writeByte((Byte) f);
			} else if (f instanceof Boolean) {
				out.writeBoolean((Boolean) f);
			} else {
				out.writeInt((Integer) f);
			}
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/** The texts a control draws (the program's own paint path, on a recording canvas). */
	private static List<String> textsDrawnBy(Display2 control) {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = (Canvas) Proxy.newProxyInstance(Canvas.class.getClassLoader(), new Class<?>[] { Canvas.class },
				(proxy, method, args) -> {
					if (method.getName().equals("drawText")) {
						texts.add((String) args[0]);
					}
					return method.getReturnType() == int.class ? 0 : null;
				});
		PaintContext ctx = new PaintContext();
		ctx.setGraphics(canvas);
		control.draw(ctx);
		return texts;
	}

	private Dialog2 active() {
		return UiAddin.getInstance().getActiveForm();
	}

	@Test
	public void messageWindowShowsTextInPagesAndClosesOnTaps() throws Exception {
		// flags 0, no speaker, colour, size, mode 1 (text only), dialog 1, no actor, choice 0,
		// text 10 (five lines), no layer, no commands
		SceneObjectAction message = new SceneObjectAction();
		// Plain int literals such as 0xFFFFFFFF and 10 are boxed as Integer and written as 4
		// bytes.
		message.readFrom(record((short) 0, (short) -1, 0xFFFFFFFF, (byte) 15, (byte) 1, (short) 1, (short) -1,
				(short) 0, 10, (short) -1, (short) 0));
		message.execute(null);
		frames(2);
		Dialog2 dialog = active();
		Display2 text = dialog.getControl("text");
		// The five lines are shown two to a page, so it takes three pages, and the tap on the last
		// page closes the window.
		assertEquals(Arrays.asList("one", "two"), textsDrawnBy(text));
		tapOn(text);
		assertEquals(Arrays.asList("three", "four"), textsDrawnBy(text));
		tapOn(text);
		assertEquals(Arrays.asList("five"), textsDrawnBy(text));
		tapOn(text);
		assertTrue(dialog.isDisposed());
		// Closing both disposes the dialog and removes it from UiAddin's list of forms.
		assertTrue(!UiAddin.getInstance().getForms().contains(dialog));
	}

	@Test
	public void scrollingListScrollsOnDragAndSpringsBack() throws Exception {
		Dialog2 dialog = listDialog();
		ScrollingItemContainer list = (ScrollingItemContainer) dialog.getControl("list");
		for (int i = 0; i < 10; i++) {
			// Each entry is a clone of the list's template item, so it takes the template's size
			// and style before its text is set.
			ItemSlot item = (ItemSlot) list.getSrcListItem().clone();
			item.setText("entry " + i);
			list.add(item);
		}
		dialog.showDialog();
		frames(2);
		Display2 first = list.getControl(0);
		Display2 last = list.getControl(9);
		// The first entry's top is recorded before the drag so that movement can be detected.
		int top = first.getTop();
		int x = deviceX(first.getLeftToScreen() + 20);
		int y = deviceY(first.getTopToScreen() + 20);
		dragUp(x, y, 40);
		assertTrue(first.getTop() < top);
		// 200 frames give the scroll and the spring-back time to finish.
		frames(200);
		// past the end it springs back: the last entry ends at the list's bottom margin
		assertEquals(list.getHeight() - list.getSrcListItem().getTop(), last.getTop() + last.getHeight());
		assertNotEquals(top, first.getTop());
		// scrollStop reports true once no scroll motion remains.
		assertTrue(list.scrollStop());
	}

	@Test
	public void aRunnablePostedFromAPostedRunnableRunsOnALaterFrame() throws Exception {
		boolean[] ran = new boolean[1];
		// The inner runnable is posted while the outer one runs, so it waits for a later frame;
		// three frames cover both.
		UiAddin.getInstance().postRunnable(() -> UiAddin.getInstance().postRunnable(() -> ran[0] = true));
		frames(3);
		assertTrue(ran[0]);
	}

	@Test
	public void anEmptyListTakesAFixedDragAndAStackedListShowsItsLastItemWhenSelected() throws Exception {
		Dialog2 dialog = listDialog();
		ScrollingItemContainer list = (ScrollingItemContainer) dialog.getControl("list");
		// Sets a fixed drag movement of 40, so the drag below acts on a list that has no items
		// yet.
		list.setFixedMouseMove(40f, null);
		dialog.showDialog();
		frames(2);
		int x = deviceX(list.getLeftToScreen() + 20);
		int y = deviceY(list.getTopToScreen() + 60);
		dragUp(x, y, 40);
		for (int i = 0; i < 10; i++) {
			ItemSlot item = (ItemSlot) list.getSrcListItem().clone();
			// Each item keeps its height but is resized to a width of 100 before being added.
			item.setSize(100, item.getHeight());
			list.add(item);
		}
		list.setSelectedIndex(9);
		Display2 last = list.getControl(9);
		// Selecting index 9 must bring the last item fully within the list's height.
		assertTrue(last.getTop() + last.getHeight() <= list.getHeight());
	}
}
