/*
 * A scrolling list of ItemSlot children laid out as a row, a column or a grid, with drag
 * scrolling, elastic spring-back at the ends, optional fixed-distance paging and tap selection.
 * Press, move, release and drag listeners are hooked onto every added item and its descendants.
 * Move events set scrollVelocity or start a fixedMove, and release events turn a press without a
 * drag into a selection published under selectionKey. Each draw runs updateScroll, which shifts
 * all items by the velocity, decays it, pulls items back when the first or last one overshoots the
 * margins, and finishes fixed moves by snapping to precomputed targets and firing the directed
 * callback. Positions come from layoutItems, which readItems, add, insert, remove and
 * setSelectedIndex rerun.
 */
package app.scrolllist;

import app.events.Listener;
import d9.HeaderBase;
import app.ui.widget.ClickCallback;
import app.ui.widget.ClickInfo;
import app.ui.widget.Display2;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;
import app.ui.widget.PaintContext;

import java.io.DataInputStream;
import java.util.List;

public class ScrollingItemContainer extends ItemContainer {

    /**
     * Shared key: setSelectionGroup stores the ClickInfo under it, and registerSelection and
     * unregisterSelection attach and detach selection callbacks under the same key.
     */
    private final static Object selectionKey = new Object();

    /**
     * Template item read by readItems. Its left and top set the margins and spacing, autoFill
     * clones it, and fixedMove compares item positions against it to detect the start of the list.
     */
    private ItemSlot srcListItem;

    private PropertyTable srcSeparator;

    /**
     * The meaning depends on orientation. Vertical with this true stacks a single column; vertical
     * with false wraps into columns. Horizontal with false stacks a single row; horizontal with
     * true fills columns of rows.
     */
    private boolean gridLayout = false;

    private boolean autoFill = true;

    private boolean vertical;

    private boolean horizontal;

    private int marginLeft = 0;

    private int marginTop = 0;

    private int itemSpacingX = 0;

    private int itemSpacingY = 0;

    /**
     * Index among the controls of the last tapped item, or -1 for none; every enabled release
     * clears it before testing for a new tap.
     */
    private int selectedIndex;

    /**
     * One object reused for every selection; its item and clicked control are overwritten before
     * each publish.
     */
    private ClickInfo selectionGroup;

    /**
     * Set by a move whose delta reaches sensitivity. A release counts as a tap only when this is
     * false and tapPending is true.
     */
    private boolean dragging;

    private boolean tapPending = false;

    /**
     * Amount moved toward zero from scrollVelocity each frame, but only while no spring-back is
     * running.
     */
    private float deceleration = 0.5f;

    /**
     * Pixels shifted per frame. A positive value moves items down or right. It comes from a drag
     * delta or a fixedMove offset, and zero means idle.
     */
    private float scrollVelocity;

    /**
     * True while the edge spring-back is moving items; updateScroll skips deceleration while it is
     * set.
     */
    private boolean animating;

    /**
     * When nonzero, drags page by this amount through fixedMove instead of scrolling freely.
     */
    private float fixedMoveDistance;

    private String fixedMoveTarget;

    /**
     * Set by fixedMove and cleared when the move stops at an edge or snaps to the item targets.
     */
    private boolean fixedMoveActive = false;

    private DirectedHandler moveCallback;

    /**
     * Single DirectedEntity reused for every fixed move; moveCallback receives it with the
     * direction code of the latest move.
     */
    private DirectedEntity moveState;

    /**
     * Minimum absolute drag delta that counts as a drag; smaller moves leave a pending tap intact.
     */
    private int sensitivity = 3;

    private boolean canClickDisabledItem = true;

    public ScrollingItemContainer() {
        init();
    }

    /**
     * Advances one frame of motion and is called from draw. delta1 > 0 means the first item sits
     * past its start margin. delta2 < 0 means the last item ends before the far margin. While
     * velocity pushes toward an overshooting edge, items are pulled back by a quarter of the
     * overshoot instead of moving by the velocity. Otherwise they move by the truncated velocity,
     * which then decays.
     */
    private void updateScroll() {
        if (scrollVelocity != 0) {
            List<Display2> items = getControls();
            int n = items.size();
            if (n == 0) {
                scrollVelocity = 0;
                animating = false;
                return;
            }
            if (vertical) {
                Display2 last = items.get(n - 1);
                Display2 first = items.get(0);
                int delta1 = first.getTop() - marginTop;
                int delta2 = last.getTop() + last.getHeight() - (getHeight() - marginTop);
                // The content fits inside both margins, so there is nowhere to scroll. Motion ends
                // and any pending fixed move is reported to its callback.
                if (delta1 >= 0 && delta2 <= 0) {
                    scrollVelocity = 0;
                    animating = false;
                    if (fixedMoveActive && moveCallback != null) {
                        moveCallback.onEvent(this, moveState);
                        fixedMoveActive = false;
                    }
                    return;
                }
                if (scrollVelocity > 0) {
                    if (delta1 > 0) {
                        // Unary minus binds before the shift, so this is (-delta1) >> 2, an
                        // arithmetic shift that rounds toward negative infinity. For delta1 = 10
                        // the step is -3, pulling the items back by about a quarter of the gap.
                        int step = -delta1 >> 2;
                        if (step == 0) {
                            step = -1;
                        }
                        animating = true;
                        shiftItemsY(items, step);
                        return;
                    } else if (delta1 == 0) {
                        scrollVelocity = 0;
                        animating = false;
                        if (fixedMoveActive && moveCallback != null) {
                            moveCallback.onEvent(this, moveState);
                            fixedMoveActive = false;
                        }
                        return;
                    }
                } else if (scrollVelocity < 0) {
                    if (delta2 < 0) {
                        // The far end overshoots. For delta2 = -10 the step is 2. For -1 to -3 the
                        // shift gives 0, so the step falls back to 1 to keep the items moving.
                        int step = -delta2 >> 2;
                        if (step == 0) {
                            step = 1;
                        }
                        animating = true;
                        shiftItemsY(items, step);
                        return;
                    } else if (delta2 == 0) {
                        scrollVelocity = 0;
                        animating = false;
                        if (fixedMoveActive && moveCallback != null) {
                            moveCallback.onEvent(this, moveState);
                            fixedMoveActive = false;
                        }
                        return;
                    }
                }
                // The cast truncates, so a velocity below 1 in size moves nothing while it keeps
                // decaying.
                shiftItemsY(items, (int) scrollVelocity);
            } else if (horizontal) {
                Display2 last = items.get(n - 1);
                Display2 first = items.get(0);
                // Same edge logic as the vertical branch, using left, width and marginLeft.
                int delta1 = first.getLeft() - marginLeft;
                int delta2 = last.getLeft() + last.getWidth() - (getWidth() - marginLeft);
                if (delta1 >= 0 && delta2 <= 0) {
                    scrollVelocity = 0;
                    animating = false;
                    if (fixedMoveActive && moveCallback != null) {
                        moveCallback.onEvent(this, moveState);
                        fixedMoveActive = false;
                    }
                    return;
                }
                if (scrollVelocity > 0) {
                    if (delta1 > 0) {
                        int step = -delta1 >> 2;
                        if (step == 0) {
                            step = -1;
                        }
                        animating = true;
                        shiftItemsX(items, step);
                        return;
                    } else if (delta1 == 0) {
                        scrollVelocity = 0;
                        animating = false;
                        if (fixedMoveActive && moveCallback != null) {
                            moveCallback.onEvent(this, moveState);
                            fixedMoveActive = false;
                        }
                        return;
                    }
                } else if (scrollVelocity < 0) {
                    if (delta2 < 0) {
                        int step = -delta2 >> 2;
                        if (step == 0) {
                            step = 1;
                        }
                        animating = true;
                        shiftItemsX(items, step);
                        return;
                    } else if (delta2 == 0) {
                        scrollVelocity = 0;
                        animating = false;
                        if (fixedMoveActive && moveCallback != null) {
                            moveCallback.onEvent(this, moveState);
                            fixedMoveActive = false;
                        }
                        return;
                    }
                }
                shiftItemsX(items, (int) scrollVelocity);
            }
            // Example: a velocity of 3 shifts the items 3, 2, 2, 1, 1 and 0 pixels over six
            // frames. Each shift happens before the decay, and the 0.5 steps land exactly on zero.
            if (animating == false) {
                if (scrollVelocity > 0)
                    scrollVelocity -= deceleration;
                else if (scrollVelocity < 0) {
                    scrollVelocity += deceleration;
                }
            }
        } else if (fixedMoveActive) {
            if (vertical) {
                for (int i = 0; i < getControls().size(); i++) {
                    ItemSlot btn = (ItemSlot) getControl(i);
                    btn.setTop(btn.targetTop);
                }
                if (moveCallback != null) {
                    moveCallback.onEvent(this, moveState);
                }
            } else if (horizontal) {
                for (int i = 0; i < getControls().size(); i++) {
                    ItemSlot btn = (ItemSlot) getControl(i);
                    btn.setLeft(btn.targetLeft);
                }
                if (moveCallback != null) {
                    moveCallback.onEvent(this, moveState);
                }
            }
            fixedMoveActive = false;
        }

    }

    /**
     * Removes and returns the callback cached under id, or null if none was cached.
     */
    private ClickCallback takeListItem(String id) {
        return (ClickCallback) itemsByKey.remove(id);
    }

    /**
     * Handles move and drag events for the container and every hooked item. Only one axis is
     * checked: vertical containers use deltaY, and any other container uses deltaX. Below
     * sensitivity the event is ignored and dragging stays false.
     */
    private MouseStateListener moveListener = new MouseStateListener() {

        @Override
        public void onMouseStateEvent(Object gq, MouseState state) {
            if (!isEnabled())
                return;
            dragging = false;
            float deltaOffset = 0;
            if (fixedMoveDistance == 0) {
                // A new free drag clears the spring-back flag, so the fresh velocity decays
                // normally.
                animating = false;
                if (vertical) {
                    if (Math.abs(state.getDeltaY()) >= sensitivity) {
                        scrollVelocity = state.getDeltaY();
                        dragging = true;
                        tapPending = false;
                    }
                } else if (Math.abs(state.getDeltaX()) >= sensitivity) {
                    scrollVelocity = state.getDeltaX();
                    dragging = true;
                    tapPending = false;
                }
            } else {
                if (vertical) {
                    if (Math.abs(state.getDeltaY()) >= sensitivity) {
                        // Only the sign of the drag matters here. A qualifying drag requests one
                        // step of fixedMoveDistance in that direction, and fixedMove ignores the
                        // request while motion is running.
                        deltaOffset = state.getDeltaY() > 0 ? fixedMoveDistance : -fixedMoveDistance;
                        dragging = true;
                        tapPending = false;
                    }
                } else if (Math.abs(state.getDeltaX()) >= sensitivity) {
                    deltaOffset = state.getDeltaX() > 0 ? fixedMoveDistance : -fixedMoveDistance;
                    dragging = true;
                    tapPending = false;
                }
                if (deltaOffset != 0) {
                    fixedMove(deltaOffset, fixedMoveTarget);
                }
            }
        }

    };

    /**
     * Marks a possible tap. Release selects only if no qualifying move cleared this flag in
     * between.
     */
    private MouseStateListener pressListener = new MouseStateListener() {

        @Override
        public void onMouseStateEvent(Object gq, MouseState state) {
            if (!isEnabled())
                return;
            tapPending = true;
        }

    };

    /**
     * Removes the five registrations hookListeners makes, from the given control and its direct
     * children.
     */
    private void unhookListeners(Display2 parent) {
        parent.removePressListener(pressListener);
        parent.removeMoveListener(moveListener);
        parent.removeReleaseListener(releaseListener);
        parent.removeDragListener(moveListener);
        parent.removeDragReleaseListener(releaseListener);
        List<Display2> children = parent.getControls();
        if (children != null) {
            for (Display2 gq : children) {
                gq.removePressListener(pressListener);
                gq.removeMoveListener(moveListener);
                gq.removeReleaseListener(releaseListener);
                gq.removeDragListener(moveListener);
                gq.removeDragReleaseListener(releaseListener);
            }
        }
    }

    /**
     * Positions items from startIndex to the end. offset is added along the scroll axis, so
     * passing 0 resets scrolling. Items before startIndex keep their positions. The stacked
     * layouts place each item after the previous item's bounds, so appending needs only the new
     * item laid out.
     */
    private void layoutItems(int startIndex, int offset) {
        List<Display2> items = getControls();
        int n = items.size();
        if (n == 0)
            return;
        if (vertical) {
            for (int i = startIndex; i < n; i++) {
                Display2 item = items.get(i);
                int y2 = item.getHeight();
                int x, y;
                if (gridLayout) {
                    x = itemSpacingX;
                    if (i == 0)
                        y = (itemSpacingY + y2) * i + offset;
                    else {
                        Display2 last = items.get(i - 1);
                        y = last.getBounds().getBottom();
                    }
                } else {
                    int x2 = item.getWidth();
                    int w = getWidth();
                    // The container must be at least one item plus spacing wide; otherwise cols is
                    // 0 and i % cols throws ArithmeticException. Example: width 300, item width 90
                    // and spacing 10 give cols 3, and item 4 lands in column 1, row 1, at x = 90 +
                    // 20 = 110.
                    int cols = w / (x2 + itemSpacingX);
                    int col = i % cols;
                    int row = i / cols;
                    x = x2 * col + itemSpacingX * (col + 1);
                    y = (itemSpacingY + y2) * row + offset;
                }
                item.setLeft(x);
                // Spacing is added once more here. The first item sits one spacing past the
                // offset, and is then clamped to at least offset plus marginTop. Each later
                // stacked item sits one spacing below the previous bottom.
                y += itemSpacingY;
                int minTop = offset + marginTop;
                if (i == 0 && y < minTop)
                    y = minTop;
                item.setTop(y);
            }
        } else if (horizontal) {
            for (int i = startIndex; i < n; i++) {
                Display2 item = items.get(i);
                int x2 = item.getWidth();
                int x, y;
                if (gridLayout == false) {
                    if (i == 0)
                        x = (itemSpacingX + x2) * i + offset;
                    else {
                        Display2 last = items.get(i - 1);
                        x = last.getBounds().getRight();
                    }
                    y = itemSpacingY;
                } else {
                    int y2 = item.getHeight();
                    int h = getHeight();
                    // Fills column by column: with rows = 2, items 0 and 1 go in column 0 and
                    // items 2 and 3 in column 1. The height must fit at least one item plus
                    // spacing, or the division by rows throws.
                    int rows = h / (y2 + itemSpacingY);
                    int col = i / rows;
                    int row = i % rows;
                    x = (itemSpacingX + x2) * col;
                    y = y2 * row + itemSpacingY * (row + 1);
                    x += offset;
                }
                x += itemSpacingX;
                int minLeft = offset + marginLeft;
                if (i == 0 && x < minLeft)
                    x = minLeft;
                item.setLeft(x);
                item.setTop(y);
            }
        }
    }

    private void shiftItemsX(List<Display2> items, int dx) {
        for (int i = 0; i < items.size(); i++) {
            Display2 item = items.get(i);
            item.setLeft(item.getLeft() + dx);
        }
    }

    private void shiftItemsY(List<Display2> items, int dy) {
        for (int i = 0; i < items.size(); i++) {
            Display2 item = items.get(i);
            item.setTop(item.getTop() + dy);
        }
    }

    /**
     * Defaults to vertical scrolling with nothing selected. The container itself also gets move
     * events, so drags over empty space scroll too.
     */
    private void init() {
        selectedIndex = -1;
        vertical = true;
        horizontal = false;
        selectionGroup = new ClickInfo();
        addMoveListener(moveListener);
    }

    /**
     * Creates the callback through UiAddin on first use and caches it under id. The same id
     * therefore always maps to one object, which lets removeSelectedIndexChanged unregister it.
     */
    private ClickCallback findListItem(String id) {
        Listener btn = itemsByKey.get(id);
        if (btn == null) {
            btn = UiAddin.getInstance().createButton(id);
            itemsByKey.put(id, btn);
        }
        return (ClickCallback) btn;
    }

    /**
     * Walks up from the event's control, itself included, to the nearest ItemSlot; returns null
     * when none is found.
     */
    private ItemSlot findListItemOf(Display2 parent) {
        if (parent == null)
            return null;
        if (parent instanceof ItemSlot)
            return (ItemSlot) parent;
        return findListItemOf(parent.getParent());
    }

    /**
     * Turns a release into a selection. Nothing is selected while the list is still moving.
     */
    private MouseStateListener releaseListener = new MouseStateListener() {

        @Override
        public void onMouseStateEvent(Object gq, MouseState state) {
            if (!isEnabled())
                return;
            selectedIndex = -1;
            if (scrollVelocity == 0) {
                Display2 parent = (Display2) gq;
                ItemSlot item = findListItemOf(parent);
                if (canClickDisabledItem == false && item.isEnabled() == false) {
                    return;
                }
                if (dragging == false && tapPending == true) {
                    HeaderBase cs = item.getHeader();
                    int px = state.getX();
                    int py = state.getY();
                    // A nested control reports local coordinates. Adding that control's offset
                    // within the item converts them to item space before the header hit test.
                    if (item.isNested() && item != parent) {
                        px += parent.getOffsetX(item);
                        py += parent.getOffsetY(item);
                    }
                    // Only a release inside the item's header bounds selects. The index is the
                    // item's position among the container's direct controls.
                    if (cs.contains(px, py)) {
                        selectedIndex = getControls().indexOf(item);
                        selectionGroup.setListItem(item);
                        selectionGroup.setClickedControl(parent);
                        setSelectionGroup(selectionGroup);
                    }
                }
            }
            // Reset after every enabled release, so the next press starts fresh.
            dragging = false;
        }

    };

    /**
     * Recursively wires every descendant, so a touch on any nested control reaches the container's
     * handlers. Move and drag share moveListener, and release and drag-release share
     * releaseListener.
     */
    private void hookListeners(Display2 parent) {
        parent.setTouchMode((byte) 1);
        parent.addPressListener(pressListener);
        parent.addMoveListener(moveListener);
        parent.addReleaseListener(releaseListener);
        parent.addDragListener(moveListener);
        parent.addDragReleaseListener(releaseListener);
        List<Display2> children = parent.getControls();
        if (children != null) {
            for (Display2 gq : children) {
                hookListeners(gq);
            }
        }
    }

    protected void setSelectionGroup(ClickInfo v) {
        super.putEntry(selectionKey, v);
    }

    public void unregisterSelection(ClickCallback x) {
        super.getEvents().removeListener(selectionKey, x);
    }

    public void registerSelection(ClickCallback x) {
        super.getEvents().addListener(selectionKey, x);
    }

    /**
     * The stream order must match: after the base state come four booleans, in this order.
     */
    protected void readState(DataInputStream dis) throws Exception {
        super.readState(dis);
        gridLayout = dis.readBoolean();
        vertical = dis.readBoolean();
        horizontal = dis.readBoolean();
        autoFill = dis.readBoolean();
    }

    /**
     * source must be a ScrollingItemContainer, or the cast throws. The template and separator are
     * cloned, so the copy does not share them with the source.
     */
    public void copyFrom(Display2 source) {
        ScrollingItemContainer src = (ScrollingItemContainer) source;
        super.copyFrom(source);
        gridLayout = src.gridLayout;
        vertical = src.vertical;
        horizontal = src.horizontal;
        autoFill = src.autoFill;
        marginLeft = src.marginLeft;
        marginTop = src.marginTop;
        if (src.srcListItem != null) {
            srcListItem = (ItemSlot) src.srcListItem.clone();
        }
        if (src.srcSeparator != null)
            srcSeparator = (PropertyTable) src.srcSeparator.clone();
    }

    /**
     * Reads n forms. The last ItemSlot becomes the template, and its left and top set both the
     * margins and the spacing. The last PropertyTable becomes the separator. Other forms are
     * dropped.
     */
    protected void readItems(UiAddin addin, DataInputStream dis) throws Exception {
        int n = dis.readInt();
        for (int i = 0; i < n; i++) {
            BaseTable emry = addin.readForm(dis);
            if (emry instanceof ItemSlot) {
                srcListItem = (ItemSlot) emry;
                marginLeft = srcListItem.getLeft();
                marginTop = srcListItem.getTop();
                itemSpacingX = marginLeft;
                itemSpacingY = marginTop;
            } else if (emry instanceof PropertyTable) {
                srcSeparator = (PropertyTable) emry;
            }
        }
        // Fills the visible area with template clones; a template must have been read. Example: a
        // 320x480 container with a 100x50 template at (10, 10) gives cols 320/110 = 2 and rows
        // 480/60 = 8, so 16 clones. super.addControl skips per-item layout, which runs once at the
        // end.
        if (gridLayout == false && autoFill) {
            int w = getWidth();
            int h = getHeight();
            int cols = w / (srcListItem.getWidth() + marginLeft);
            int rows = h / (srcListItem.getHeight() + marginTop);
            int cells = cols * rows;
            for (int i = 0; i < cells; i++) {
                ItemSlot item = (ItemSlot) srcListItem.clone();
                hookListeners(item);
                super.addControl(item);
            }
            layoutItems(0, 0);
        }
    }

    /**
     * Scrolling advances once per paint, so velocities are pixels per frame and motion pauses
     * while nothing is redrawn.
     */
    public void draw(PaintContext g) {
        updateScroll();
        super.draw(g);
    }

    public void add(ItemSlot item) {
        addControl(item);
    }

    /**
     * Non-ItemSlot controls are ignored. Only the new last item is positioned, relying on the
     * positions of the items before it.
     */
    public void addControl(Display2 item) {
        if (item instanceof ItemSlot) {
            hookListeners(item);
            super.addControl(item);
            int i = getControls().size() - 1;
            layoutItems(i, 0);
        }
    }

    /**
     * Adds through super so each item isn't laid out separately, then lays out the whole list
     * once, resetting the scroll offset.
     */
    public void addRange(ItemSlot[] items) {
        for (ItemSlot item : items) {
            hookListeners(item);
            super.addControl(item);
        }
        layoutItems(0, 0);
    }

    /**
     * Registers the cached callback for id as a selection listener; remove it with
     * removeSelectedIndexChanged and the same id.
     */
    public void addSelectedIndexChanged(String id) {
        ClickCallback btn = findListItem(id);
        registerSelection(btn);
    }

    public void clear() {
        removeAllControls();
    }

    public Object clone() {
        ScrollingItemContainer c = new ScrollingItemContainer();
        c.copyFrom(this);
        return c;
    }

    public boolean contains(ItemSlot item) {
        return super.containsControl(item);
    }

    /**
     * Disposes the template and separator, and drops the listener and callback references.
     */
    public void dispose() {
        super.dispose();
        if (srcListItem != null) {
            srcListItem.dispose();
            srcListItem = null;
        }
        if (srcSeparator != null) {
            srcSeparator.dispose();
            srcSeparator = null;
        }
        selectionGroup = null;
        moveCallback = null;
        moveListener = null;
        releaseListener = null;
        pressListener = null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ItemSlot getSrcListItem() {
        return srcListItem;
    }

    public void insert(int index, ItemSlot listItem) {
        insertControl(index, listItem);
    }

    /**
     * Lays out from index onward, because every later item shifts by one slot.
     */
    public void insertControl(int index, Display2 item) {
        if (item instanceof ItemSlot) {
            hookListeners(item);
            super.insertControl(index, item);
            layoutItems(index, 0);
        }
    }

    public void relayout() {
        layoutItems(0, 0);
    }

    public void remove(ItemSlot item) {
        removeControl(item);
    }

    public void removeAt(int index) {
        removeControl(index);
    }

    /**
     * Unhooks before removing, then lays out from the start with offset 0, which also resets the
     * scroll position.
     */
    public void removeControl(int index) {
        Display2 item = getControl(index);
        unhookListeners(item);
        super.removeControl(item);
        int i = 0;
        layoutItems(i, 0);
    }

    public void removeControl(Display2 item) {
        unhookListeners(item);
        super.removeControl(item);
        int i = 0;
        layoutItems(i, 0);
    }

    /**
     * Detaches moveListener from move events on the container and its direct children. The drag
     * registrations are separate and stay in place.
     */
    public void removeMoveEvent() {
        removeMoveListener(moveListener);
        List<Display2> controls = getControls();
        for (Display2 item : controls) {
            item.removeMoveListener(moveListener);
        }
    }

    /**
     * Unregisters only when addSelectedIndexChanged cached a callback for this id.
     */
    public void removeSelectedIndexChanged(String id) {
        ClickCallback e = takeListItem(id);
        if (e != null)
            unregisterSelection(e);
    }


    /**
     * Reports only the velocity. A fixed move whose velocity just reached zero still snaps on the
     * next updateScroll.
     */
    public boolean scrollStop() {
        return scrollVelocity == 0;
    }

    public void setCanClickUnenabledItem(boolean value) {
        canClickDisabledItem = value;
    }

    /**
     * 设置滑动固定距离的参数
     *
     * @param dis 滑动距离
     */
    public void setFixedMouseMove(float dis, String ac) {
        this.fixedMoveDistance = dis;
        this.fixedMoveTarget = ac;
    }

    public void setItemMarginValue(int x, int y) {
        this.itemSpacingX = x;
        this.itemSpacingY = y;
        relayout();
    }

    /**
     * Accepts -1 through size-1 and ignores anything else. An item partly outside the view is
     * scrolled so its row becomes the top row, clamped to lastN so the final rows stay filled.
     * Example: width 300, 90x50 items, spacing 10, height 240 and 20 items give cols 3, rows 4 and
     * lastN = 22/3 - 4 = 3. Index 14 is row 4, clamped to 3, so the offset is -180.
     */
    public void setSelectedIndex(int value) {
        if (value >= getControls().size() || value < -1)
            return;
        selectedIndex = value;
        if (value == -1)
            return;
        Display2 item = getControl(value);
        if (vertical) {
            if (item.getTop() < 0 || item.getTop() + item.getHeight() >= getHeight()) {
                int x2 = item.getWidth();
                int w = getWidth();
                // Matches layoutItems: a vertical container with gridLayout set stacks a single
                // column.
                int cols = gridLayout ? 1 : w / (x2 + itemSpacingX);
                int rows = getHeight() / (itemSpacingY + item.getHeight());
                int lastN = (getControls().size() + cols - 1) / cols - rows;
                int row = value / cols;
                if (row >= lastN)
                    row = lastN;
                layoutItems(0, -row * (itemSpacingY + item.getHeight()));
            }
        } else if (horizontal) {
            if (item.getLeft() < 0 || item.getLeft() + item.getWidth() >= getWidth()) {
                int y2 = item.getHeight();
                int h = getHeight();
                int rows = gridLayout ? h / (y2 + itemSpacingY) : 1;
                int cols = getWidth() / (itemSpacingX + item.getWidth());
                int lastN = (getControls().size() + rows - 1) / rows - cols;
                int col = value / rows;
                if (col >= lastN)
                    col = lastN;
                layoutItems(0, -col * (item.getWidth() + itemSpacingX));
            }
        }
    }

    /**
     * 触发的灵敏度..值越大越不容易触发
     */
    public void setSensitivity(int x) {
        // A value of 0 makes every move event count as a drag.
        sensitivity = Math.abs(x);
    }

    /*
     * 设置当前的滑动距离，有正负方向。负数为向下，正数为向上
     */
    public void fixedMove(float offset, String action) {
        // Ignored while anything moves, so steps cannot stack. The velocity starts at offset and
        // decays in updateScroll; at zero the items snap to the targets set below.
        if (scrollVelocity != 0 || offset == 0 || fixedMoveActive == true) {
            return;
        }
        animating = false;
        fixedMoveActive = true;
        scrollVelocity = offset;
        if (action != null)
            moveCallback = findDirectedHandler(action);
        else
            moveCallback = null;
        if (moveState == null) {
            moveState = new DirectedEntity();
        }
        // A negative step is refused when the last item already sits at the template's position,
        // and a positive step when the first item does. Direction codes: 0 for positive vertical,
        // 1 for negative vertical, 2 for positive horizontal, 3 for negative horizontal.
        boolean validMove = true;
        int n = this.getControls().size();
        if (n == 0) {
            validMove = false;
        } else if (offset < 0) {
            ItemSlot last = (ItemSlot) this.getControl(n - 1);
            if (horizontal) {
                if (last.getLeft() != this.srcListItem.getLeft()) {
                    moveState.setDirection((byte) 3);
                } else {
                    validMove = false;
                }
            } else if (vertical) {
                if (last.getTop() != this.srcListItem.getTop()) {
                    moveState.setDirection((byte) 1);
                } else {
                    validMove = false;
                }
            }
        } else if (offset > 0) {
            ItemSlot first = (ItemSlot) this.getControl(0);
            if (horizontal) {
                if (first.getLeft() != this.srcListItem.getLeft()) {
                    moveState.setDirection((byte) 2);
                } else {
                    validMove = false;
                }
            } else if (vertical) {
                if (first.getTop() != this.srcListItem.getTop()) {
                    moveState.setDirection((byte) 0);
                } else {
                    validMove = false;
                }
            }
        }
        if (validMove == false) {
            scrollVelocity = 0;
            animating = false;
            fixedMoveActive = false;
            return;
        }
        // Each target is one item size plus margin along the axis, with offset's sign. Example:
        // 50-high items with marginTop 10 give an item at top 70 a targetTop of 10 for a negative
        // offset.
        for (int i = 0; i < n; i++) {
            ItemSlot item = (ItemSlot) this.getControl(i);
            if (horizontal) {
                item.targetLeft = item.getLeft() + (offset > 0 ? (item.getWidth() + marginLeft) : (-item.getWidth() - marginLeft));
            } else if (vertical) {
                item.targetTop = item.getTop() + (offset > 0 ? (item.getHeight() + marginTop) : (-item.getHeight() - marginTop));
            }
        }
    }

}
