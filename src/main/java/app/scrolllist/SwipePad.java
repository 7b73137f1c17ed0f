/*
 * Direction pad widget that turns drags into swipe events. The press listener stores the press
 * point. One move listener serves both plain moves and drags, and one release listener serves both
 * kinds of release. All of them update a single SwipeState owned by the pad. Every handler
 * receives that same object, and getState returns it.
 */
package app.scrolllist;

import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;

/**
 * Widget type 8: a direction pad. A drag from the press point further than a quarter of the
 * pad's smaller side sets a direction (0 up, 1 down, 2 left, 3 right, by the larger axis) and the
 * drag's angle in degrees (0 right, 90 down); the release clears the direction (-1). The swipe
 * handlers hear every change of direction.
 */
public class SwipePad extends BaseTable {

	private static final Object swipeKey = new Object();

	private final SwipeState state = new SwipeState();
	private int originX;
	private int originY;

	private final MouseStateListener pressListener = new MouseStateListener() {
		@Override
		public void onMouseStateEvent(Object sender, MouseState e) {
			originX = e.getX();
			originY = e.getY();
		}
	};

	private final MouseStateListener moveListener = new MouseStateListener() {
		@Override
		public void onMouseStateEvent(Object sender, MouseState e) {
			int dx = e.getX() - originX;
			int dy = e.getY() - originY;
			// On a 200 by 120 pad the threshold is 120 >> 2 = 30, so a drag of (20, 25) passes
			// because 400 + 625 = 1025 is at least 900; shorter drags leave the direction as it
			// was.
			if (dx * dx + dy * dy < (Math.min(getWidth(), getHeight()) >> 2) * (Math.min(getWidth(), getHeight()) >> 2)) {
				return;
			}
			// When |dx| equals |dy| the vertical axis wins; (20, 25) is vertical with dy positive,
			// so 1.
			byte direction = Math.abs(dx) > Math.abs(dy) ? (byte) (dx < 0 ? 2 : 3) : (byte) (dy < 0 ? 0 : 1);
			// atan2 gives -180 to 180; adding 360 and taking the remainder maps it to 0 up to 360,
			// so dx 0, dy -30 gives -90 and then 270.
			state.setAmount((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
			if (state.setDirection(direction)) {
				putEntry(swipeKey, state);
			}
		}
	};

	private final MouseStateListener releaseListener = new MouseStateListener() {
		@Override
		public void onMouseStateEvent(Object sender, MouseState e) {
			state.setAmount(-1);
			if (state.setDirection((byte) -1)) {
				putEntry(swipeKey, state);
			}
		}
	};

	public SwipePad() {
		setTouchMode((byte) 1);
		addPressListener(pressListener);
		addMoveListener(moveListener);
		addDragListener(moveListener);
		addReleaseListener(releaseListener);
		addDragReleaseListener(releaseListener);
	}

	public void addSwipeHandler(SwipeHandler handler) {
		getRegistry().addListener(swipeKey, handler);
	}

	public void removeSwipeHandler(SwipeHandler handler) {
		getRegistry().removeListener(swipeKey, handler);
	}

	public SwipeState getState() {
		return state;
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public Object clone() {
		SwipePad c = new SwipePad();
		c.copyFrom(this);
		return c;
	}
}
