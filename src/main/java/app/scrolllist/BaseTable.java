/*
 * Base of the dialog widgets. It reads a widget record and, for containers, the child records
 * after it, and it runs effects drawn over the widget. Effects sit in two parallel lists, one of
 * effects and one of their completion listeners. drawContent walks these lists each frame to
 * restart looping runs and retire finished ones. A separate resource effect loops in the centre as
 * the widget's picture. dispose closes every effect still held before the parent releases the
 * widget.
 */
package app.scrolllist;

import app.graphics.Canvas;
import app.ui.widget.Display2;
import symbol.Anchor;
import symbol.Symbol;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget read from a dialog file: read() fills the fields through the readState hook, which
 * each kind extends with its own fields after its parent's; a container then reads its children
 * through readItems. Effects (symbols) can play on it, placed in its own coordinates.
 */
public abstract class BaseTable extends Display2 implements Anchor {

	private List<Symbol> symbols;
	private List<Symbol.Listener> symbolListeners;
	private Symbol resource;

	/** Reads the widget record that follows the type byte and returns this widget. */
	public BaseTable read(DataInputStream stream) throws Exception {
		readState(stream);
		// Children come only after the widget's own fields, so readState must have consumed the
		// whole parent record first; a kind whose isContainer is false ends its record there.
		if (isContainer()) {
			readItems(UiAddin.getInstance(), stream);
		}
		return this;
	}

	/** An int count, then that many child records (type byte and record each). */
	protected void readItems(UiAddin addin, DataInputStream dis) throws Exception {
		int n = dis.readInt();
		for (int i = 0; i < n; i++) {
			addControl(addin.readForm(dis));
		}
	}

	/**
	 * Plays the effect at (x, y) on this widget, over and over when looping; the listener hears
	 * when a single run ends. False (nothing taken) when there is no effect.
	 */
	public boolean attach(Symbol effect, int x, int y, boolean looping, Symbol.Listener listener) {
		if (effect == null) {
			return false;
		}
		// Both lists are made together and always grow and shrink at the same index, so
		// symbolListeners.get(i) belongs to symbols.get(i); a null listener is stored too, which
		// keeps them aligned.
		if (symbols == null) {
			symbols = new ArrayList<Symbol>();
			symbolListeners = new ArrayList<Symbol.Listener>();
		}
		effect.setPosition(x, y);
		effect.setLooping(looping);
		effect.setListener(listener);
		effect.start();
		symbols.add(effect);
		symbolListeners.add(listener);
		return true;
	}

	/** The effect shown as this widget's picture, in its centre, until replaced. */
	public void setResource(Symbol effect) {
		if (resource != null) {
			resource.close();
		}
		resource = effect;
		if (effect != null) {
			effect.setPosition(getWidth() >> 1, getHeight() >> 1);
			effect.setLooping(true);
			effect.start();
		}
	}

	@Override
	protected void drawContent(Canvas g) {
		super.drawContent(g);
		if (resource != null) {
			if (resource.isFinished()) {
				resource.start();
			}
			resource.draw(g);
		}
		if (symbols != null) {
			// Walking from the end lets a finished effect be removed at i without shifting the
			// entries still to be visited.
			for (int i = symbols.size() - 1; i > -1; i--) {
				Symbol s = symbols.get(i);
				s.draw(g);
				if (s.isFinished()) {
					if (s.isLooping()) {
						s.start();
					} else {
						// The effect is unlinked and closed before its listener runs; a listener
						// that attaches a new effect appends it above i, so the indices this loop
						// still visits are unchanged.
						Symbol.Listener l = symbolListeners.remove(i);
						symbols.remove(i);
						s.close();
						if (l != null) {
							l.onComplete(this, s);
						}
					}
				}
			}
		}
	}

	@Override
	public int getX() {
		// The anchor position that effects are placed from is the widget's top-left on screen.
		return getLeftToScreen();
	}

	@Override
	public int getY() {
		return getTopToScreen();
	}

	@Override
	public void dispose() {
		if (symbols != null) {
			for (Symbol s : symbols) {
				s.close();
			}
			symbols.clear();
			symbolListeners.clear();
		}
		if (resource != null) {
			resource.close();
			resource = null;
		}
		super.dispose();
	}

	@Override
	public abstract Object clone();
}
