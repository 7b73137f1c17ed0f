/*
 * A top-level container control that reads its title and mouse-penetration flags, keeps its child
 * controls and routes pointer input. Each mouse handler first shifts the event into form-relative
 * coordinates and may pass it to a Callback, then dispatches it to the children. A press that no
 * child takes fires the outside-mouse event, and so does a later release that no child takes.
 * Closing, back-key and outside-mouse handlers go into the shared listener set under private keys.
 * dispose drops the callback, fires the closing event and clears the control maps, after which
 * mouse dispatch is skipped.
 */
package com.zendetix.adhesive.runtime.ui;

import com.zendetix.adhesive.runtime.script.command.ClosingCommand;
import com.zendetix.adhesive.runtime.script.command.OutsideMouseCommand;
import com.zendetix.gui.animation.BackKeyHandler;
import com.zendetix.gui.animation.CloseEvent;
import com.zendetix.gui.animation.ClosingListener;
import com.zendetix.gui.animation.Control;
import com.zendetix.gui.animation.FormListener;
import com.zendetix.gui.animation.OutsideMouseHandler;
import com.zendetix.gui.animation.PointerEvent;
import com.zendetix.gui.animation.PointerListener;
import com.zendetix.gui.animation.UiEvent;
import com.zendetix.gui.handler.Handler;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Hashtable;

public final class Form extends ControlBase {
	private boolean hidden = false;
	private boolean disposed = false;
	private CloseEvent titleControl = new CloseEvent();
	private String title;
	private short[] shortcutKeys;
	Callback owner;
	boolean forwardMouse;
	/**
	 * These objects serve only as keys, keeping the closing, back-key and outside-mouse listeners
	 * apart in the shared listener set.
	 */
	private static final Object CLOSING_KEY = new Object();
	private static final Object BACK_KEY = new Object();
	private static final Object OUTSIDE_MOUSE_KEY = new Object();
	/**
	 * Reused by addFormOutsideMouse, so each name maps to one command that removeFormOutsideMouse
	 * can later unregister.
	 */
	private final HashMap<String, Handler> outsideMouseHandlers = new HashMap<>();
	private Hashtable<Integer, Control> controlsById = new Hashtable<>();
	HashMap<String, Control> controlsByName = new HashMap<>();
	private PointerListener mouseListener = new FormPointerListener(
			this);
	private FormListener eventListener = new FormEventHandler(this);
	// Set when a press fell outside all controls, so the release is reported as outside too.
	private boolean handledClick;
	private boolean mousePenetrate;
	private boolean mousePenetrateOutside;

	public Form() {
		addFormListener(eventListener);
	}

	public Form(int w, int h) {
		super(w, h);
		addFormListener(eventListener);
	}

	@Override
	protected final void readFields(DataInputStream in)
			throws Exception {
		// The form's fields come after the parent's in the stream: the title as modified UTF, then
		// the two penetration flags, in that order.
		super.readFields(in);
		title = in.readUTF();
		mousePenetrate = in.readBoolean();
		mousePenetrateOutside = in.readBoolean();
	}

	public final void setShortcutKeys(short shortcutKeys[]) {
		this.shortcutKeys = shortcutKeys;
	}

	/**
	 * With no keys set, this returns false.
	 */
	public final boolean hasShortcutKey(short shortcutKey) {
		if (shortcutKeys != null) {
			for (short sk : shortcutKeys) {
				if (sk == shortcutKey)
					return true;
			}
		}
		return false;
	}

	public final String getTitle() {
		return title;
	}

	@Override
	public final String toString() {
		return title == null ? super.toString() : title;
	}

	public final Control getControl(String name) {
		// The form matches its own name before the child map is searched; an unknown name yields
		// null.
		if (getName().equals(name))
			return this;
		return controlsByName.get(name);
	}

	@Override
	public final Control getParentForm() {
		return this;
	}

	public interface Callback {
		public void invoke(PointerEvent evt);
	}

	/**
	 * Stores the callback and whether raw pointer events go to it, then attaches the form's
	 * pointer listener for press, release and drag.
	 */
	public final void setCallback(Callback callback, boolean forwardMouse) {
		owner = callback;
		this.forwardMouse = forwardMouse;
		addPressListener(mouseListener);
		addReleaseListener(mouseListener);
		addDragListener(mouseListener);
	}

	public final void addClosingHandler(ClosingListener e) {
		getListeners().add(CLOSING_KEY, e);
	}

	/**
	 * Fires the back-key event with the given control to the handlers registered through
	 * addBackKey.
	 */
	public final void addBackHandler(UiEvent backControl) {
		fireEvent(BACK_KEY, backControl);
	}

	private void dispatchOutsideMouse(PointerEvent evt) {
		handledClick = true;
		fireEvent(OUTSIDE_MOUSE_KEY, evt);
	}

	@Override
	protected final void handleEvent(UiEvent e) {
		super.handleEvent(e);
	}

	@Override
	protected final void forwardEvent(UiEvent e) {
		super.forwardEvent(e);
	}

	@Override
	public final void addControl(Control control) {
		super.addControl(control);

		// Each added child records this form as its parent form.
		control.setParentForm(this);
	}

	public final void showDialog() {
		hidden = false;
		FormManager.getInstance().showForm(this);
	}

	public final void releaseShortcutKeys() {
		if (shortcutKeys != null) {
			for (short shortcutKey : shortcutKeys) {
				FormManager.getInstance().releaseShortcut(Short.valueOf(shortcutKey));
			}
			// Nulling the list makes a second release do nothing, and hasShortcutKey then returns
			// false.
			shortcutKeys = null;
		}
	}

	public final void close() {
		FormManager.getInstance().closeForm(this);
		releaseShortcutKeys();
	}

	/**
	 * This only clears the hidden flag; unlike showDialog, it does not pass the form to the
	 * FormManager.
	 */
	public final void show() {
		hidden = false;
	}

	public final void hide() {
		hidden = true;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final boolean isDisposed() {
		return disposed;
	}

	@Override
	public final void dispose() {
		// The callback is dropped before the closing event fires, so mouse events that arrive
		// later are not forwarded.
		owner = null;
		fireEvent(CLOSING_KEY, titleControl);
		titleControl = null;
		disposed = true;
		// With the id map set to null, the mouse handlers skip child dispatch and return false.
		controlsById.clear();
		controlsById = null;
		controlsByName.clear();
		controlsByName = null;

		super.dispose();

	}

	/**
	 * Coordinates are made form-relative before they are forwarded; for example, a press at (120,
	 * 80) on a form at left 100, top 50 becomes (20, 30).
	 */
	protected final boolean handleMouseDown(PointerEvent evt,
			int n) {
		boolean re = false;
		evt.setLocation(evt.getX() - getLeft(), evt.getY()
				- getTop());
		if (forwardMouse && owner != null) {
			owner.invoke(evt);
		}

		// Cleared on every press so that an outside flag from an earlier press cannot carry over
		// to this one.
		handledClick = false;
		if (controlsById != null) {
			re = super.dispatchMouseDown(evt, n, controlsById);
			if (!re)
				dispatchOutsideMouse(evt);
		}

		return re;
	}

	protected final boolean handleMouseUp(PointerEvent evt,
			int n) {
		evt.setLocation(evt.getX() - getLeft(), evt.getY()
				- getTop());
		if (forwardMouse && owner != null) {
			owner.invoke(evt);
		}

		boolean re = false;
		if (controlsById != null) {
			re = super.dispatchMouseUp(evt, n, controlsById);
			// A release outside all controls fires nothing when its press landed on a control.
			if (!re && handledClick)
				dispatchOutsideMouse(evt);
		}
		return re;
	}

	protected final boolean handleMouseEvent(PointerEvent evt,
			int type, int id, int x, int y, int modifiers) {
		evt.setLocation(evt.getX() - getLeft(), evt.getY()
				- getTop());
		if (forwardMouse && owner != null) {
			owner.invoke(evt);
		}

		return controlsById == null ? false : super.dispatchMouseEvent(evt, type, id,
				x, y, modifiers, controlsById);

	}

	@Override
	public final Object clone() {
		Form clone = new Form();
		clone.copyFrom(this);
		return clone;
	}

	public final void addFormClosing(String formName) {
		// Closing commands are kept in the handlers map under the form name; outside-mouse
		// commands are kept in a map of their own.
		Handler command = handlers.get(formName);
		if (command == null) {
			command = FormManager.getInstance().createClosingCommand(formName);
			handlers.put(formName, command);
		}
		addClosingHandler((ClosingCommand) command);
	}

	public final void removeFormClosing(String formName) {
		// Dropping the cached command means a later addFormClosing builds a new one.
		ClosingListener command = (ClosingListener) handlers.remove(formName);
		getListeners().remove(CLOSING_KEY, command);
	}

	public final void addBackKey(String name) {
		// Back-key handlers are created per name by createBackKeyHandler and are not cached in
		// this form.
		BackKeyHandler command = createBackKeyHandler(name);
		getListeners().add(BACK_KEY, command);
	}

	public final void removeBackKey(String name) {
		BackKeyHandler command = removeBackKeyHandler(name);
		getListeners().remove(BACK_KEY, command);
	}

	public final void addFormOutsideMouse(String formName) {
		Handler command = outsideMouseHandlers.get(formName);
		if (command == null) {
			command = FormManager.getInstance().createOutsideMouseCommand(formName);
			outsideMouseHandlers.put(formName, command);
		}
		getListeners().add(OUTSIDE_MOUSE_KEY, (OutsideMouseCommand) command);
	}

	public final void removeFormOutsideMouse(String formName) {
		OutsideMouseHandler command = (OutsideMouseHandler) outsideMouseHandlers.remove(formName);
		getListeners().remove(OUTSIDE_MOUSE_KEY, command);
	}

	public final boolean isMousePenetrate() {
		return mousePenetrate;
	}

	public final void setMousePenetrate(boolean mousePenetrate) {
		this.mousePenetrate = mousePenetrate;
	}

	public final boolean isMousePenetrateOutside() {
		return mousePenetrateOutside;
	}

	public final void setMousePenetrateOutside(
			boolean mousePenetrateOutside) {
		this.mousePenetrateOutside = mousePenetrateOutside;
	}
}
