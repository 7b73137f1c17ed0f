/*
 * Widget tree of a dialog. Each control holds a rectangle in its parent's coordinates, its style
 * and text, and an ordered child list when it is a container. draw translates the canvas by the
 * control's own left and top, so every child works in its parent's local space, and children are
 * drawn after the parent. Listeners, paint callbacks and motion handlers are all kept in the base
 * class's registry under private key objects, so adds and removes do nothing once that registry is
 * gone. Hit testing walks the children last to first to match draw order, and the fire methods
 * then run the matching listeners on the chosen control. Overlays and step moves hang off the
 * paint pass, and dispose tears down the whole subtree.
 */
package app.ui.widget;

import app.anim.Animation;
import app.events.Listener;
import app.graphics.BitmapFont;
import app.graphics.Canvas;
import app.graphics.Font;
import app.scrolllist.MotionEvent;
import app.scrolllist.MotionHandler;
import app.skeleton.SkeletonActor;
import d9.HeaderBase;
import app.input.Effect;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of every widget of a dialog: a rectangle relative to its parent, an optional list of child
 * controls, a background colour, a text in a font, paint callbacks and pointer listeners. Pointer
 * events come in through the dialog (see Dialog2) in coordinates local to the control that
 * receives them; a control that has children passes a press to the topmost child under the
 * pointer and only takes it itself when no child does.
 */
public class Display2 extends app.ui.widget.HeaderBase {

	/** Listener keys; the sender is the control, the payload as named. */
	private static final Object pressKey = new Object(); // MouseState
	private static final Object moveKey = new Object(); // MouseState
	private static final Object releaseKey = new Object(); // MouseState
	private static final Object dragKey = new Object(); // MouseState
	private static final Object dragReleaseKey = new Object(); // MouseState
	private static final Object clickKey = new Object(); // MouseState
	private static final Object paintKey = new Object(); // PaintContext
	private static final Object motionKey = new Object(); // MotionEvent
	/**
	 * Package-private, unlike the other keys, so other code in this package can fire the end of a
	 * step move or listen for it.
	 */
	static final Object stepKey = new Object(); // ViewEvent, when a step move ends

	/** J2ME-style anchor bits used by textAlign and painter alignment. */
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	private String name = "";
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Zero by default, so its alpha byte is zero and drawContent fills nothing until a colour with
	 * a non-zero top byte is set.
	 */
	private int backColor;
	private int foreColor = 0xFFFFFFFF;
	private byte fontType;
	private byte fontSize;
	/**
	 * TOP | LEFT is 20, which makes drawContent anchor the text at (0, 0).
	 */
	private short textAlign = (short) (TOP | LEFT);
	private String text;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean basePaint = true;
	private byte touchMode;
	private byte mode;
	private float scaleX = 1f;
	private float scaleY = 1f;
	private boolean mirrored;
	private Object tag;
	private Display2 parent;
	private List<Display2> controls;
	private HeaderBase header = new HeaderBase();
	private HeaderBase bounds = new HeaderBase();
	private HeaderBase clientRectangle = new HeaderBase();
	/**
	 * Never null: setState swaps null for EMPTY, so runCallback always hands callbacks an event.
	 */
	private ViewEvent state = ViewEvent.EMPTY;
	private List<UiPainter> uiPainters;
	private List<SpriteEffect> effects;
	/**
	 * Set only by setDigitalText and cleared by setText and clearShapes. While it is set,
	 * drawContent shows it in place of text.
	 */
	private String digitalText;

	/** Percent factors applied to overlay offsets (SpriteEffect). */
	public int ratioX = 100;
	public int ratioY = 100;
	/** Step move along an effect's offset path (ControlStepCallback). */
	public int stepIndex;
	public PaintCallback stepCallback;
	public float stepScaleX = 1f;
	public float stepScaleY = 1f;
	/** Done callbacks still waiting on a deferred removal (ControlRemoveCallback). */
	public List<EventCallback> callbacks = new ArrayList<EventCallback>();
	/** Script handlers created by name, kept so the same name can be removed again. */
	protected Hashtable<String, Listener> itemsByKey = new Hashtable<String, Listener>();

	public Display2() {
		// isContainer is called from the constructor, so an override runs before the subclass's
		// own field initializers and must answer from constants alone. When it answers false,
		// controls stays null, and getControl(int), addControl, insertControl and removeControl
		// then throw NullPointerException.
		if (isContainer()) {
			controls = new ArrayList<Display2>();
		}
	}

	/** Whether this widget holds child controls; leaf kinds answer false. */
	public boolean isContainer() {
		return true;
	}

	// ---- geometry ----

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public void setLeft(int x) {
		left = x;
	}

	public void setTop(int y) {
		top = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/** The rectangle in the parent's coordinates; the same object is reused on every call. */
	public HeaderBase getBounds() {
		bounds.x = left;
		bounds.y = top;
		bounds.width = width;
		bounds.height = height;
		return bounds;
	}

	/** The hit area in the control's own coordinates: the whole control. */
	public HeaderBase getHeader() {
		header.x = 0;
		header.y = 0;
		header.width = width;
		header.height = height;
		return header;
	}

	/** The area text is laid out in, in the control's own coordinates. */
	public HeaderBase getClientRectangle() {
		clientRectangle.x = 0;
		clientRectangle.y = 0;
		clientRectangle.width = width;
		clientRectangle.height = height;
		return clientRectangle;
	}

	public int getLeftToScreen() {
		// Recurses to the root and adds each left on the way: a control at left 10, inside one at
		// 30, inside a root at 5, is at 45.
		return parent == null ? left : parent.getLeftToScreen() + left;
	}

	public int getTopToScreen() {
		return parent == null ? top : parent.getTopToScreen() + top;
	}

	/** Sum of the lefts from this control up to (not including) the given ancestor. */
	public int getOffsetX(Display2 ancestor) {
		int x = 0;
		// Stops at the ancestor without adding its left. If the ancestor is not on the chain, the
		// loop runs to the root and the result equals getLeftToScreen. With lefts 10, 30 and 5
		// from this control up, getOffsetX(root) is 40.
		for (Display2 c = this; c != null && c != ancestor; c = c.parent) {
			x += c.left;
		}
		return x;
	}

	public int getOffsetY(Display2 ancestor) {
		int y = 0;
		for (Display2 c = this; c != null && c != ancestor; c = c.parent) {
			y += c.top;
		}
		return y;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean value) {
		mirrored = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	/** 1: the control keeps the pointer it was pressed with and gets drag events outside itself. */
	public void setTouchMode(byte mode) {
		touchMode = mode;
	}

	public byte getTouchMode() {
		return touchMode;
	}

	/** False once the control is disposed. */
	public boolean isCreated() {
		return getRegistry() != null;
	}

	/** The guide's mark: 2 on the control a guide node points at, 1 on the rest of its form, 0 otherwise. */
	public void setMode(byte value) {
		mode = value;
	}

	public byte getMode() {
		return mode;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object value) {
		tag = value;
	}

	// ---- text ----

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
		digitalText = null;
	}

	/** Shows the value as text, left-padded with zeros to the given number of digits. */
	public void setDigitalText(int value, short digits) {
		// Pads the magnitude first and puts the sign in front afterwards, so the sign does not
		// count toward digits: -7 with 3 digits becomes "007" and then "-007". Math.abs of
		// Integer.MIN_VALUE stays negative, so for that one value the string starts with two minus
		// signs.
		StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(value)));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		if (value < 0) {
			sb.insert(0, '-');
		}
		// Clearing text keeps only one of the two strings set at a time.
		text = null;
		digitalText = sb.toString();
	}

	public int getForeColor() {
		return foreColor;
	}

	public void setForeColor(int color) {
		foreColor = color;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int color) {
		backColor = color;
	}

	public byte getFontType() {
		return fontType;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int size) {
		// Stored in a byte, so sizes above 127 wrap to negative values (200 becomes -56).
		// drawContent then keeps the font's current size, because it applies only sizes above
		// zero.
		fontSize = (byte) size;
	}

	public short getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(short align) {
		textAlign = align;
	}

	// ---- children ----

	public Display2 getParent() {
		return parent;
	}

	/** The topmost ancestor: the dialog the control lives on. */
	public Display2 getParentForm() {
		Display2 c = this;
		while (c.parent != null) {
			c = c.parent;
		}
		return c;
	}

	/** Null for a control that cannot hold children. */
	public List<Display2> getControls() {
		return controls;
	}

	public Display2 getControl(int index) {
		return controls.get(index);
	}

	/** Depth-first search by name, this control included. */
	public Display2 getControl(String controlName) {
		// Checks this control before its children, and the children in list order, so the first
		// pre-order match wins when names repeat.
		if (name.equals(controlName)) {
			return this;
		}
		if (controls != null) {
			for (Display2 c : controls) {
				Display2 found = c.getControl(controlName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** True when the control holds child controls, so points may need moving between them. */
	public boolean isNested() {
		return controls != null && !controls.isEmpty();
	}

	public void addControl(Display2 item) {
		controls.add(item);
		// Only the parent field is overwritten; an earlier parent still lists the item unless it
		// was removed there first.
		item.parent = this;
	}

	public void insertControl(int index, Display2 item) {
		controls.add(index, item);
		item.parent = this;
	}

	public void removeControl(Display2 item) {
		// Clears parent only when the item was in this list, so a child of another control stays
		// attached there.
		if (controls.remove(item)) {
			item.parent = null;
		}
	}

	public void removeAllControls() {
		if (controls != null) {
			// Unlinks every child before clearing the list, but does not dispose the children,
			// unlike dispose.
			for (Display2 c : controls) {
				c.parent = null;
			}
			controls.clear();
		}
	}

	public boolean containsControl(Display2 item) {
		return controls != null && controls.contains(item);
	}

	// ---- listeners ----

	private void add(Object key, Listener l) {
		// Both add and remove are skipped when the registry is gone or the listener is null, so
		// listening on a disposed control does nothing.
		if (getRegistry() != null && l != null) {
			getRegistry().addListener(key, l);
		}
	}

	private void remove(Object key, Listener l) {
		if (getRegistry() != null && l != null) {
			getRegistry().removeListener(key, l);
		}
	}

	public void addPressListener(MouseStateListener l) {
		add(pressKey, l);
	}

	public void removePressListener(MouseStateListener l) {
		remove(pressKey, l);
	}

	public void addMoveListener(MouseStateListener l) {
		add(moveKey, l);
	}

	public void removeMoveListener(MouseStateListener l) {
		remove(moveKey, l);
	}

	public void addReleaseListener(MouseStateListener l) {
		add(releaseKey, l);
	}

	public void removeReleaseListener(MouseStateListener l) {
		remove(releaseKey, l);
	}

	public void addDragListener(MouseStateListener l) {
		add(dragKey, l);
	}

	public void removeDragListener(MouseStateListener l) {
		remove(dragKey, l);
	}

	public void addDragReleaseListener(MouseStateListener l) {
		add(dragReleaseKey, l);
	}

	public void removeDragReleaseListener(MouseStateListener l) {
		remove(dragReleaseKey, l);
	}

	/** Click: a release inside the control after a press on it. */
	public void addMouseStateListener(MouseStateListener l) {
		add(clickKey, l);
	}

	public void removeMouseStateListener(MouseStateListener l) {
		remove(clickKey, l);
	}

	public void addMotionHandler(MotionHandler h) {
		add(motionKey, h);
	}

	public void removeMotionHandler(MotionHandler h) {
		remove(motionKey, h);
	}

	/** Tells the control and all its children that a show (direction 0) or hide (1) is done. */
	public void fireMotion(MotionEvent event) {
		// Fires on this control before its children, depth first, so a parent's handler always
		// runs before any child's.
		dispatch(motionKey, this, event);
		if (controls != null) {
			for (int i = 0; i < controls.size(); i++) {
				controls.get(i).fireMotion(event);
			}
		}
	}

	public void addPaintCallback(PaintCallback cb) {
		add(paintKey, cb);
	}

	/**
	 * Uses the same key as addPaintCallback, so removeCallback removes callbacks added through
	 * either method.
	 */
	public void addCallback(PaintCallback cb) {
		add(paintKey, cb);
	}

	public void removeCallback(PaintCallback cb) {
		remove(paintKey, cb);
	}

	/** Stops drawing the background and text, so only the paint callbacks draw the control. */
	public void removeBasePaintEvent() {
		basePaint = false;
	}

	/** Keeps the event that runCallback hands to callbacks. */
	public void setState(ViewEvent event) {
		state = event == null ? ViewEvent.EMPTY : event;
	}

	public void runCallback(EventCallback cb) {
		cb.onEvent(this, state);
	}

	/** Fires the listeners under key with this control as sender. */
	protected boolean putEntry(Object key, Object payload) {
		return dispatch(key, this, payload);
	}

	protected app.events.ListenerRegistry getEvents() {
		return getRegistry();
	}

	/** A script handler for moves, created once per function name. */
	protected app.scrolllist.DirectedHandler findDirectedHandler(String function) {
		// Cached by function name so repeated lookups share one handler. The cast throws
		// ClassCastException if a listener of another kind was stored under that name.
		Listener h = itemsByKey.get(function);
		if (h == null) {
			h = app.scrolllist.UiAddin.getInstance().createImageList(function);
			itemsByKey.put(function, h);
		}
		return (app.scrolllist.DirectedHandler) h;
	}

	// ---- overlays and moves ----

	/** Draws an item's picture on the control, placed by the anchor bits of align. */
	public void addUIPainter(EffectFactory source, int align, int brushWidth) {
		// Height defaults to the width and alpha to 255.
		addUIPainter(source, align, brushWidth, brushWidth, 255);
	}

	public void addUIPainter(EffectFactory source, int align, int brushWidth, int brushHeight, int brushAlpha) {
		if (source == null) {
			return;
		}
		if (uiPainters == null) {
			uiPainters = new ArrayList<UiPainter>();
		}
		uiPainters.add(new UiPainter(source, align, brushWidth, brushHeight));
	}

	public void clearUIPainters() {
		if (uiPainters != null) {
			for (UiPainter p : uiPainters) {
				// Each painter's SpriteState is disposed before the list is emptied; the list
				// object itself is kept for later painters.
				p.state.dispose();
			}
			uiPainters.clear();
		}
	}

	/** Stops the overlays started with playEffect. */
	public void clearUIActions() {
		if (effects != null) {
			for (SpriteEffect e : effects) {
				e.dispose();
			}
			effects.clear();
		}
	}

	/** Drops the number shown with setDigitalText. */
	public void clearShapes() {
		digitalText = null;
	}

	/** Plays an animation over the control for the given number of cycles. */
	public SpriteEffect playEffect(Animation action, int cycles, int w, int h, int offsetX, int offsetY, boolean repeat,
			boolean reverse, EventCallback done) {
		SpriteEffect effect = new SpriteEffect(action, cycles, w, h, offsetX, offsetY, repeat, reverse, done);
		if (effects == null) {
			effects = new ArrayList<SpriteEffect>();
		}
		// The list is created on first use, and clearUIActions later disposes every effect in it.
		effects.add(effect);
		effect.attach(this);
		return effect;
	}

	/** Moves the control one offset of the effect's path per paint; done is registered at the end. */
	public void moveAlong(Effect path, float sx, float sy, EventCallback done) {
		// Only one step move runs at a time: the previous move's callback is unregistered before
		// the new one replaces it.
		if (stepCallback != null) {
			removeCallback(stepCallback);
		}
		// The public step fields are set before the callback is registered, so they are already in
		// place on its first paint.
		stepIndex = -1;
		stepScaleX = sx;
		stepScaleY = sy;
		stepCallback = new ControlStepCallback(this, path, done);
		addCallback(stepCallback);
	}

	/** Removes a paint callback on the next paint, then runs done (if any) outside the paint. */
	public void removeCallbackLater(PaintCallback cb, EventCallback done) {
		PendingState pending = new PendingState();
		pending.callback = cb;
		if (done != null) {
			// done is kept in callbacks as well as handed to ControlRemoveCallback; dispose
			// empties that list.
			callbacks.add(done);
		}
		addCallback(new ControlRemoveCallback(this, pending, pending.generation, done));
	}

	protected void drawAnimation(Canvas g, SpriteState state, Animation action, int w, int h, boolean flip, float tx,
			float ty, boolean repeat) {
		// A non-repeating animation stops stepping once it reaches its end, so it keeps drawing
		// the same frame.
		if (repeat || !state.isAtEnd()) {
			state.step(action, null);
		}
		// Centres the frame in the w by h box. The offset is truncated to int before half the size
		// is added, so tx 10.7 with w 40 gives x 30.
		state.drawFrameFlat(g, action, (int) tx + (w >> 1), (int) ty + (h >> 1), flip, scaleX, scaleY);
	}

	protected void drawSkeleton(Canvas g, SpriteState state, SkeletonActor actor, int w, int h, boolean flip, float tx,
			float ty, boolean repeat) {
		state.drawPlayback(g, actor, (int) tx + (w >> 1), (int) ty + (h >> 1), flip, scaleX, scaleY, 1f, (byte) -1);
	}

	// ---- drawing ----

	/**
	 * Draws the control at its place in the parent: background and text (unless removed), then the
	 * paint callbacks, then the children clipped to the control.
	 */
	public void draw(PaintContext ctx) {
		// Returns before translating, so an invisible control skips its whole subtree and leaves
		// the canvas unchanged.
		if (!visible) {
			return;
		}
		Canvas g = ctx.getGraphics();
		// This translate and the one at the end must stay paired. Everything in between draws in
		// this control's own coordinates, and the closing translate restores the parent's origin.
		g.translate(left, top);
		if (basePaint) {
			drawContent(g);
		}
		if (uiPainters != null) {
			for (UiPainter p : uiPainters) {
				p.paint(g);
			}
		}
		// Paint callbacks draw after the background, text and item pictures, so they land on top
		// of them; children come next and cover them in turn.
		dispatch(paintKey, this, ctx);
		if (controls != null && !controls.isEmpty()) {
			// The clip x, y, width, height and the translation, all in screen coordinates.
			int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
			int tx = g.getTranslateX(), ty = g.getTranslateY();
			// Intersects the current clip with this control's screen rectangle and converts the
			// result to local coordinates. With clip 0,0,100,100, translation 80,20 and a 50 by 30
			// control, x0 is 80, y0 20, x1 100 and y1 50, giving a local clip of 0,0,20,30.
			// Math.max keeps the size at zero when the two do not overlap.
			int x0 = Math.max(cx, tx), y0 = Math.max(cy, ty);
			int x1 = Math.min(cx + cw, tx + width), y1 = Math.min(cy + ch, ty + height);
			g.setClipRect(x0 - tx, y0 - ty, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
			for (int i = 0; i < controls.size(); i++) {
				controls.get(i).draw(ctx);
			}
			// Restores the saved clip, converted to local coordinates, so siblings drawn after
			// this control are not cut by it.
			g.setClipRect(cx - tx, cy - ty, cw, ch);
		}
		g.translate(-left, -top);
	}

	/** Draws the control alone at its screen position (its parents not drawn). */
	public void paintTo(PaintContext ctx) {
		// draw adds this control's own left and top, so only the parent's screen position is added
		// here; a root is drawn at its own left and top.
		int x = parent == null ? 0 : parent.getLeftToScreen();
		int y = parent == null ? 0 : parent.getTopToScreen();
		ctx.getGraphics().translate(x, y);
		draw(ctx);
		ctx.getGraphics().translate(-x, -y);
	}

	/** Background fill and text, in the control's own coordinates. */
	protected void drawContent(Canvas g) {
		// Skips the fill when the colour's alpha byte is zero; any other alpha is passed on to
		// setColor.
		if ((backColor >>> 24) != 0) {
			g.setColor(backColor);
			g.fillRect(0, 0, width, height);
		}
		String s = digitalText != null ? digitalText : text;
		if (s != null && s.length() > 0) {
			Font font = BitmapFont.get(fontType);
			// The size is applied only when above zero, otherwise the font keeps its current size;
			// the scale is always set from this control.
			if (fontSize > 0) {
				font.setTextSize(fontSize);
			}
			font.setScale(scaleX, scaleY);
			g.setFont(font);
			g.setColor(foreColor);
			// HCENTER takes precedence over RIGHT, and VCENTER over BOTTOM, and the same bits go
			// to drawText as the anchor. A 100 by 40 control with HCENTER | VCENTER anchors at
			// (50, 20).
			int x = (textAlign & HCENTER) != 0 ? width >> 1 : (textAlign & RIGHT) != 0 ? width : 0;
			int y = (textAlign & VCENTER) != 0 ? height >> 1 : (textAlign & BOTTOM) != 0 ? height : 0;
			g.drawText(s, x, y, textAlign);
		}
	}

	// ---- pointer (called by Dialog2 with the point in this control's coordinates) ----

	/** The topmost visible, enabled control under the point (parent coordinates), or null. */
	public Display2 findTarget(int x, int y) {
		// The right and bottom edges are exclusive: a control at left 10 with width 20 takes x 10
		// to 29. A hidden or disabled control hides its whole subtree from hits.
		if (!visible || !enabled || x < left || y < top || x >= left + width || y >= top + height) {
			return null;
		}
		if (controls != null) {
			// Goes from the last child to the first, because draw paints later children over
			// earlier ones. The point is shifted into this control's coordinates before it is
			// passed to the children.
			for (int i = controls.size() - 1; i > -1; i--) {
				Display2 hit = controls.get(i).findTarget(x - left, y - top);
				if (hit != null) {
					return hit;
				}
			}
		}
		return this;
	}

	/**
	 * A control the guide marks 1 (the rest of the form while a guide node points at one of its
	 * controls) takes no press or release.
	 */
	public boolean firePress(MouseState state) {
		// Short-circuits: with mode 1 no press listener runs and false is returned.
		return mode != 1 && dispatch(pressKey, this, state);
	}

	/** Move with the pointer inside the control, or drag when it has left it (touch mode 1). */
	public boolean fireMove(MouseState state, boolean inside) {
		if (inside) {
			return dispatch(moveKey, this, state);
		}
		// Outside the control, only touch mode 1 gets the event, and it arrives as a drag.
		return touchMode == 1 && dispatch(dragKey, this, state);
	}

	/** Release (and click) inside the control, or drag release outside it (touch mode 1). */
	public boolean fireRelease(MouseState state, boolean inside) {
		if (mode == 1) {
			return false;
		}
		if (inside) {
			boolean handled = dispatch(releaseKey, this, state);
			// Release listeners run first and click listeners always run after them. The click
			// dispatch sits left of || so it fires even when the release was handled.
			return dispatch(clickKey, this, state) || handled;
		}
		return touchMode == 1 && dispatch(dragReleaseKey, this, state);
	}

	// ---- copies ----

	public void copyFrom(Display2 source) {
		// Copies layout, style, text and flags. Mode, tag, digital text, listeners, painters,
		// effects and step state are not copied.
		name = source.name;
		left = source.left;
		top = source.top;
		width = source.width;
		height = source.height;
		backColor = source.backColor;
		foreColor = source.foreColor;
		fontType = source.fontType;
		fontSize = source.fontSize;
		textAlign = source.textAlign;
		text = source.text;
		visible = source.visible;
		enabled = source.enabled;
		basePaint = source.basePaint;
		touchMode = source.touchMode;
		scaleX = source.scaleX;
		scaleY = source.scaleY;
		mirrored = source.mirrored;
		ratioX = source.ratioX;
		ratioY = source.ratioY;
		// Children are cloned deeply and appended to any this control already has. controls is
		// created when missing, so even a leaf kind receives them.
		if (source.controls != null) {
			if (controls == null) {
				controls = new ArrayList<Display2>();
			}
			for (Display2 c : source.controls) {
				addControl((Display2) c.clone());
			}
		}
	}

	@Override
	public Object clone() {
		// Always builds a plain Display2 and fills it through copyFrom, which clones the children
		// recursively.
		Display2 c = new Display2();
		c.copyFrom(this);
		return c;
	}

	/** Reads the fields every widget record starts with (see the README, dialog files). */
	protected void readState(java.io.DataInputStream in) throws Exception {
		// Reads in this order: a UTF name, four signed shorts for left, top, width and height, two
		// ints for the back and fore colours, two bytes for font type and size, a short for
		// alignment, then the UTF text.
		name = in.readUTF();
		left = in.readShort();
		top = in.readShort();
		width = in.readShort();
		height = in.readShort();
		backColor = in.readInt();
		foreColor = in.readInt();
		fontType = in.readByte();
		fontSize = in.readByte();
		textAlign = in.readShort();
		String s = in.readUTF();
		// An empty string is stored as null, so drawContent draws no text for it.
		text = s.length() == 0 ? null : s;
	}

	@Override
	public void dispose() {
		// super.dispose runs first. Then the children are disposed recursively and the list is
		// emptied, and parent is cleared last to detach this control.
		super.dispose();
		clearUIPainters();
		clearUIActions();
		if (controls != null) {
			for (Display2 c : controls) {
				c.dispose();
			}
			controls.clear();
		}
		itemsByKey.clear();
		callbacks.clear();
		tag = null;
		parent = null;
	}

	/** An item picture drawn on each paint. */
	private final class UiPainter {
		final EffectFactory source;
		final int align;
		final int w;
		final int h;
		final SpriteState state;

		UiPainter(EffectFactory source, int align, int w, int h) {
			this.source = source;
			this.align = align;
			this.w = w;
			this.h = h;
			// Each painter gets its own SpriteState from the source's resource bank;
			// clearUIPainters or dispose releases it.
			this.state = new SpriteState(source.getResourceBank());
		}

		void paint(Canvas g) {
			// Reads the enclosing control's current width, height and scale on every paint, so the
			// picture follows resizes. With RIGHT | BOTTOM on a 100 by 50 control and a 24 by 24
			// picture, it draws at (76, 26).
			int x = (align & HCENTER) != 0 ? (width - w) >> 1 : (align & RIGHT) != 0 ? width - w : 0;
			int y = (align & VCENTER) != 0 ? (height - h) >> 1 : (align & BOTTOM) != 0 ? height - h : 0;
			source.createView(g, state, x, y, scaleX, scaleY);
		}
	}
}
