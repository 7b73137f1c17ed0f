/*
 * Root widget of a dialog file: its life on the UI add-in's stack and its pointer routing. The
 * flags prepared, closing and disposed each let their step run only once. prepare fires the load
 * callback and the shown motion on first activation, close asks for removal once, and dispose
 * fires the frame callbacks once. The pressed table ties each pointer id to the control that took
 * its press. Moves and the release then go to that control, made local to it, even after the
 * pointer leaves it.
 */
package app.scrolllist;

import app.ui.widget.Display2;
import app.ui.widget.EventCallback;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;
import app.ui.widget.MouseState;
import app.ui.widget.ViewEvent;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * A dialog (type 4): the root widget of a ".u" file, kept on UiAddin's stack. showDialog queues
 * it, UiAddin then prepares (load callback, "shown" motion event) and enters it; close marks it
 * for removal and the next frame disposes it, which fires the frame (closing) callbacks. Pointer
 * events come in screen coordinates and go to the topmost control under the press, which keeps
 * the pointer until the release.
 */
public class Dialog2 extends BaseTable {

	private static final Object frameKey = new Object(); // FrameEvent, when the dialog closes
	private static final Object eventKey = new Object(); // ViewEvent, when it is entered

	private boolean mousePenetrate;
	private boolean mousePenetrateOutside;
	private boolean deactivated;
	private boolean closing;
	private boolean disposed;
	private boolean prepared;
	private short[] animationIds;
	private EventCallback loadCallback;
	private Hashtable<Integer, Display2> pressed = new Hashtable<Integer, Display2>();

	public Dialog2() {
	}

	@Override
	protected void readState(DataInputStream stream) throws Exception {
		super.readState(stream);
		// The two pointer flags follow the parent's fields in the record, and copyFrom copies the
		// same pair, so a clone routes the pointer like the dialog it was copied from.
		mousePenetrate = stream.readBoolean();
		mousePenetrateOutside = stream.readBoolean();
	}

	@Override
	public void copyFrom(Display2 source) {
		super.copyFrom(source);
		// The cast expects a Dialog2 source, which clone always passes.
		Dialog2 d = (Dialog2) source;
		mousePenetrate = d.mousePenetrate;
		mousePenetrateOutside = d.mousePenetrateOutside;
	}

	@Override
	public Object clone() {
		Dialog2 c = new Dialog2();
		c.copyFrom(this);
		return c;
	}

	// ---- stack ----

	public void showDialog() {
		setVisible(true);
		UiAddin.getInstance().queuePendingForm(this);
	}

	/** Removes the dialog (and the dialogs above it) on the next frame. */
	public void close() {
		// A second close, or a close after dispose, returns here, so the dialog is never brought
		// forward for removal twice.
		if (closing || disposed) {
			return;
		}
		closing = true;
		UiAddin.getInstance().bringToFront(this);
	}

	public void hide() {
		setVisible(false);
	}

	public void show() {
		setVisible(true);
	}

	public boolean isClosing() {
		return closing;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void deactivate() {
		deactivated = true;
	}

	public boolean isDeactivated() {
		return deactivated;
	}

	/** First activation only: runs the load callback, then tells every control it is shown. */
	public void prepare(ViewEvent event) {
		if (prepared) {
			return;
		}
		// Set before the callback runs, so a callback that leads back to prepare does not repeat
		// the load step.
		prepared = true;
		if (loadCallback != null) {
			loadCallback.onEvent(this, event);
		}
		MotionEvent shown = new MotionEvent();
		shown.setType((byte) 1);
		shown.setDirection((byte) 0);
		fireMotion(shown);
	}

	/** The dialog becomes the active one. */
	public void enter(ViewEvent event) {
		// The flag is cleared before the event goes out, so listeners already see the dialog as
		// active.
		deactivated = false;
		fireEvent(event);
	}

	/** Back on top after the dialogs above it closed: presses made before are dropped. */
	public void refresh() {
		pressed.clear();
	}

	public void fireEvent(ViewEvent event) {
		// Listeners added with addEventCallback are those kept under eventKey, the key used here;
		// frameKey is a separate object, so the two callback groups never mix.
		putEntry(eventKey, event);
	}

	public void addEventCallback(EventCallback cb) {
		getRegistry().addListener(eventKey, cb);
	}

	public void removeEventCallback(EventCallback cb) {
		getRegistry().removeListener(eventKey, cb);
	}

	public void addFrameCallback(FrameCallback cb) {
		getRegistry().addListener(frameKey, cb);
	}

	public void removeFrameCallback(FrameCallback cb) {
		getRegistry().removeListener(frameKey, cb);
	}

	public void setLoadCallback(EventCallback cb) {
		loadCallback = cb;
	}

	public void setAnimationIds(short[] ids) {
		animationIds = ids;
	}

	public boolean hasAnimation(short id) {
		// With no ids set, the dialog owns no animations and every id gives false.
		if (animationIds != null) {
			for (short s : animationIds) {
				if (s == id) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isMousePenetrate() {
		return mousePenetrate;
	}

	public void setMousePenetrate(boolean value) {
		mousePenetrate = value;
	}

	public boolean isMousePenetrateOutside() {
		return mousePenetrateOutside;
	}

	public void setMousePenetrateOutside(boolean value) {
		mousePenetrateOutside = value;
	}

	// ---- pointer (screen coordinates) ----

	private void toLocal(MouseState state, Display2 target, int type) {
		// Turns the screen point into the target's own coordinates: a press at (150, 90) on a
		// control whose screen top-left is (100, 40) becomes (50, 50). The last argument is the
		// code the handlers pass: 0 press, 2 move, 1 release.
		state.setPosition(state.getX() - target.getLeftToScreen(), state.getY() - target.getTopToScreen(), type);
	}

	/** True when the press fell on the dialog; the control under it gets the press. */
	public boolean handleMouseDown(MouseState state, int pointer) {
		Display2 target = findTarget(state.getX(), state.getY());
		if (target == null) {
			return false;
		}
		// One entry per pointer id, so two pointers can hold two controls; a second press with the
		// same id replaces the earlier control.
		pressed.put(pointer, target);
		toLocal(state, target, 0);
		// A press starts a new gesture, so the remaining values of the state are zeroed.
		state.setState(state.getX(), state.getY(), 0, 0, 0);
		state.setInClient(true);
		target.firePress(state);
		return true;
	}

	/**
	 * dx, dy are measured from the press; for a move the engine passes the step since the last
	 * move in place of modifiers and buttonId (GameEngine.touchMove), which the listeners get as
	 * the state's delta.
	 */
	public boolean handleMouseMove(MouseState state, int pointer, int dx, int dy, int modifiers, int buttonId) {
		Display2 target = pressed.get(pointer);
		if (target == null) {
			return false;
		}
		toLocal(state, target, 2);
		state.setState(state.getX(), state.getY(), modifiers, buttonId, 2);
		// The header rectangle is tested in local coordinates, so inside turns false once the drag
		// leaves the pressed control, yet that control keeps getting the moves.
		boolean inside = target.getHeader().contains(state.getX(), state.getY());
		state.setInClient(inside);
		target.fireMove(state, inside);
		return true;
	}

	public boolean handleMouseUp(MouseState state, int pointer) {
		// Removing the entry ends the gesture: later moves of this pointer return false until a
		// new press.
		Display2 target = pressed.remove(pointer);
		if (target == null) {
			return false;
		}
		toLocal(state, target, 1);
		boolean inside = target.getHeader().contains(state.getX(), state.getY());
		state.setInClient(inside);
		target.fireRelease(state, inside);
		return true;
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		// Flagged first, so a frame callback that closes or disposes the dialog again returns at
		// once.
		disposed = true;
		putEntry(frameKey, new FrameEvent());
		if (animationIds != null) {
			for (short id : animationIds) {
				UiAddin.getInstance().removeAnimationIfUnused(id);
			}
		}
		loadCallback = null;
		// Dropping the pointer targets and the load callback keeps a disposed dialog from holding
		// its controls or its callback through these fields.
		pressed.clear();
		super.dispose();
	}
}
