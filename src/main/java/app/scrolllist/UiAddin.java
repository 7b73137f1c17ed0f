/*
 * Manages a stack of dialogs for the frame loop. Dialogs are queued, then placed on top and
 * activated, drawn from bottom to top, and sent mouse input from top to bottom; dialogs marked for
 * removal are disposed. The most recently constructed manager is exposed through getInstance, and
 * its engine collaborators (script runner, pack manager, symbol library, quest scene) are handed
 * in by type through update. Each renderFrame follows a fixed order: sweep out removed forms,
 * activate pending ones, re-pick the active form if asked, draw, then run posted runnables and
 * named mainloop tasks. The manager also tracks the animation ids that dialogs need and loads them
 * as one group.
 */
package app.scrolllist;

import app.anim.PackManager;
import app.graphics.Canvas;
import app.graphics.StringTables;
import app.input.TouchPoint;
import app.library.SymbolLibrary;
import app.quest.QuestScene;
import app.scene.AnimatedNode;
import app.script.ScriptRunner;
import app.text.GameEngine;
import app.timer.FrameTimer;
import app.timer.TimerHub;
import app.ui.widget.EventCallback;
import app.ui.widget.MouseState;
import app.ui.widget.ViewEvent;
import app.ui.widget.PaintContext;
import bindings.ReflectiveScriptEvent;
import bindings.ReflectiveScriptHandler;
import bindings.ReflectiveScriptListener;
import bindings.ScriptEventHandler;
import bindings.ScriptEventListener;
import bindings.ScriptHandler;
import bindings.ScriptIntervalTask;
import bindings.ScriptMeasureHandler;
import bindings.ScriptMessageHandler;
import bindings.ScriptNamedHandler;
import bindings.ScriptRelay;
import bindings.ScriptRequestListener;
import bindings.ScriptResponseListener;
import bindings.ScriptResultHandler;
import bindings.ScriptSwipeHandler;
import symbol.Symbol;
import util.ActivityEvent;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public final class UiAddin extends AnimatedNode {

	/**
	 * Set by the constructor and cleared by dispose; getInstance throws NullPointerException while
	 * it is null.
	 */
	private static UiAddin instance;
	private SymbolLibrary resourceLoader;
	private ScriptRunner context;
	private QuestScene renderer;
	private List<Dialog2> forms;
	/**
	 * While this is null, dispatchMouseEvent returns at once and renderFrame draws no dialog.
	 */
	private Dialog2 activeForm;
	/**
	 * Set by requestActiveFormRefresh and consumed once by the next renderFrame, which then
	 * re-picks the topmost live form.
	 */
	private boolean activeFormDirty = false;
	private List<Runnable> pendingRunnables;
	/**
	 * Tracks the size of pendingRunnables so renderFrame can skip taking the lock when nothing has
	 * been posted.
	 */
	private int pendingCount;
	private ViewEvent eventArgs;
	private MouseState screenMouseEventArgs;
	private MouseState localMouseEventArgs;
	private PaintContext viewport;
	/**
	 * Ids this node keeps as needed. The add paths keep it free of duplicates, and
	 * readAnimationIds loads the whole list as one group.
	 */
	private List<Short> animationIds;
	/**
	 * Exclusion list set by setDonotLoadAnimationIDs and consumed by the next readAnimationIds
	 * call.
	 */
	private short[] donotLoadIds;
	/**
	 * Forms queued by queuePendingForm; they move into forms at the start of the next renderFrame.
	 */
	private List<Dialog2> pendingForms;
	/**
	 * Forms marked by bringToFront. They are disposed and dropped from forms at the start of the
	 * next renderFrame, and anyFormHasAnimation ignores them until then.
	 */
	private List<Dialog2> removedForms;
	/**
	 * Press position keyed by clickCount. It is stored on action 0, removed on action 1, and used
	 * as the origin for action 2 deltas.
	 */
	private Hashtable<Integer, TouchPoint> mouseDownPositions;
	/**
	 * Named tasks that run once per frame. insertMainloopRunnable puts new ones at index 0, and
	 * the list is walked from the end, so the newest task runs last.
	 */
	private List<ScriptIntervalTask> mainloopRunnables;
	private FrameTimer tipRenderer;
	/**
	 * Created on first use; it holds one ScriptRequestListener per askDlg name, so repeated
	 * renderText calls share that listener.
	 */
	private Hashtable<String, Symbol.Listener> textureCache;

	public UiAddin() {
		// Each construction replaces the static instance, so getInstance returns the manager built
		// most recently.
		instance = this;
		forms = new ArrayList<Dialog2>();
		pendingRunnables = new ArrayList<Runnable>();
		eventArgs = new ViewEvent();
		screenMouseEventArgs = new MouseState();
		localMouseEventArgs = new MouseState();
		viewport = new PaintContext();
		animationIds = new ArrayList<Short>();
		pendingForms = new ArrayList<Dialog2>();
		removedForms = new ArrayList<Dialog2>();
		mouseDownPositions = new Hashtable<Integer, TouchPoint>();
		mainloopRunnables = new ArrayList<ScriptIntervalTask>();
		tipRenderer = new FrameTimer();
	}

	/**
	 * Runs before drawing. Each live pending form is appended to forms, so it lands on top; it
	 * becomes active, then gets prepare and enter followed by renderer.execute. Null or already
	 * disposed entries are skipped, and the final clear still drops them. With several pending
	 * forms, the last one appended ends up active.
	 */
	private void activatePendingForms() {
		if (pendingForms.size() == 0) {
			return;
		}
		for (int i = 0; i < pendingForms.size(); i++) {
			Dialog2 form = pendingForms.get(i);
			if (form == null || form.isDisposed()) {
				continue;
			}
			forms.add(form);
			activeForm = form;
			form.prepare(eventArgs);
			form.enter(eventArgs);
			renderer.execute();
		}
		pendingForms.clear();
	}

	/**
	 * A null exclusion list allows every id; otherwise a linear scan rejects any id the list
	 * contains.
	 */
	private boolean isLoadAllowed(short animationId) {
		if (donotLoadIds == null) {
			return true;
		}
		for (short id : donotLoadIds) {
			if (id == animationId) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Forms already marked for removal do not count as holding the animation.
	 */
	private boolean anyFormHasAnimation(List<Dialog2> list, short animationId) {
		for (Dialog2 form : list) {
			if (!removedForms.contains(form) && form.hasAnimation(animationId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Type codes come from the dialog data stream; unknown codes give null, and readForm would
	 * then fail on it.
	 */
	private BaseTable createWidgetByType(byte type) {
		switch (type) {
		case 1:
			return new TextWidget();
		case 2:
			return new ItemSlot();
		case 3:
			return new ValueDisplay();
		case 4:
			return new Dialog2();
		case 5:
			return new DataContext();
		case 6:
			return new GameContext();
		case 7:
			return new ListPlainItem();
		case 8:
			return new SwipePad();
		case 9:
			return new ListLeafItem();
		case 10:
			return new PropertyTable();
		case 11:
			return new ScrollingItemContainer();
		case 12:
			return new RotatingWidget();
		default:
			return null;
		}
	}

	public static UiAddin getInstance() {
		Objects.requireNonNull(instance, "UIAddin未初始化!");
		return instance;
	}

	/**
	 * Walks from the end of forms because later entries sit on top. Only disposed and deactivated
	 * state is checked, not isVisible, and null comes back when no form qualifies.
	 */
	private Dialog2 topmostVisibleForm() {
		for (int i = forms.size() - 1; i > -1; --i) {
			Dialog2 dialog = forms.get(i);
			if (dialog != null && !dialog.isDisposed() && !dialog.isDeactivated()) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * True until update has supplied the quest scene, and again after dispose has nulled the
	 * lists; either way renderFrame does nothing.
	 */
	private boolean isNotReady() {
		return (forms == null || viewport == null || renderer == null || pendingRunnables == null
				|| removedForms == null || pendingForms == null || mainloopRunnables == null
				|| tipRenderer == null);
	}

	/**
	 * Reads a short count, then that many short ids, and returns the ids this dialog keeps.
	 * Without an exclusion list the array is filled directly; with one, allowed ids are collected
	 * and then copied. For example, count 3 with ids 5, 7, 9 and exclusions {7} returns {5, 9}.
	 * Kept ids are added once to animationIds, and then the whole tracked list is loaded, not only
	 * this dialog's ids.
	 */
	private short[] readAnimationIds(DataInputStream stream) throws Exception {
		short[] result = null;
		List<Short> list = null;
		short count = stream.readShort();
		if (donotLoadIds == null) {
			result = new short[count];
		} else {
			list = new ArrayList<Short>(count);
		}
		for (short i = 0; i < count; i = (short) (i + 1)) {
			short id = stream.readShort();
			if (donotLoadIds == null) {
				result[i] = id;
				if (!animationIds.contains(id)) {
					animationIds.add(id);
				}
			} else if (isLoadAllowed(id)) {
				list.add(id);
			}
		}
		if (list != null) {
			int size = list.size();
			result = new short[size];
			for (int j = 0; j < size; ++j) {
				short id = list.get(j);
				result[j] = id;
				if (!animationIds.contains(id)) {
					animationIds.add(id);
				}
			}
			list.clear();
		}
		// Loads from the same key-table entry that loadAnimation and loadMLGs use.
		animator.loadGroup(StringTables.keyTable[7], animationIds, true);
		// The exclusion list applies to a single dialog load only.
		donotLoadIds = null;
		return result;
	}

	/**
	 * Walks from the end so that remove(i) never shifts an entry not yet visited. A task marked
	 * finished is disposed and dropped instead of run.
	 */
	private void runMainloopTasks() {
		int count = mainloopRunnables.size();
		if (count > 0) {
			for (int i = count - 1; i > -1; --i) {
				ScriptIntervalTask task = mainloopRunnables.get(i);
				if (task.finished) {
					task.dispose();
					mainloopRunnables.remove(i);
				} else {
					task.run();
				}
			}
		}
	}

	/**
	 * Runs first in renderFrame. Each marked form is disposed if needed and removed from forms.
	 * The active form is then re-chosen as the topmost non-null form that is not deactivated, and
	 * that form is entered and refreshed; if no form qualifies, activeForm stays null.
	 */
	private void refreshRemovedForms() {
		if (removedForms.size() == 0) {
			return;
		}
		for (Dialog2 dialog : removedForms) {
			if (!dialog.isDisposed()) {
				dialog.dispose();
			}
			forms.remove(dialog);
		}
		removedForms.clear();
		activeForm = null;
		for (int i = forms.size() - 1; i > -1; --i) {
			Dialog2 dialog = forms.get(i);
			if (dialog == null || dialog.isDeactivated()) {
				continue;
			}
			activeForm = dialog;
			dialog.enter(eventArgs);
			renderer.execute();
			activeForm.refresh();
			break;
		}
	}

	/**
	 * A name that matches any existing task is ignored. This includes a task already marked
	 * finished, until runMainloopTasks has swept it out. index is passed to the task itself, not
	 * used as the list position.
	 */
	public void insertMainloopRunnable(String group, int index) {
		for (ScriptIntervalTask task : mainloopRunnables) {
			if (task.matchesName(group)) {
				return;
			}
		}
		ScriptIntervalTask task2 = new ScriptIntervalTask(context, group, index);
		mainloopRunnables.add(0, task2);
	}

	/**
	 * Collaborators are told apart by runtime type, and objects of any other type are ignored. The
	 * script runner must arrive before any create* factory or createDialog load callback is used,
	 * since each of them passes context on.
	 */
	@Override
	public void update(ActivityEvent event, Object mainEngine) {
		if (mainEngine instanceof ScriptRunner) {
			context = (ScriptRunner) mainEngine;
		} else if (mainEngine instanceof PackManager) {
			StringBuilder sb = StringTables.appendLineBreak(StringTables.appendKey(new StringBuilder(), (byte) 7));
			animator = ((PackManager) mainEngine).createBank(sb.toString());
		} else if (mainEngine instanceof SymbolLibrary) {
			resourceLoader = (SymbolLibrary) mainEngine;
		} else if (mainEngine instanceof QuestScene) {
			renderer = (QuestScene) mainEngine;
		}
	}

	/**
	 * Looks up the symbol by name and attaches it to the view at x, y. When askDlg is given, the
	 * load listener comes from textureCache, so each name creates at most one listener. The handle
	 * is closed here only when attach returns false.
	 */
	public void renderText(String text, BaseTable view, int x, int y, boolean useCache, String askDlg) {
		Symbol handle = resourceLoader.acquireByName(text);
		Symbol.Listener onLoad = null;
		if (askDlg != null) {
			if (textureCache == null) {
				textureCache = new Hashtable<String, Symbol.Listener>();
			}
			onLoad = textureCache.get(askDlg);
			if (onLoad == null) {
				onLoad = new ScriptRequestListener(context, askDlg);
				textureCache.put(askDlg, onLoad);
			}
		}
		if (!view.attach(handle, x, y, useCache, onLoad)) {
			handle.close();
		}
	}

	/** Marks the dialog and every dialog above it for removal. */
	public void bringToFront(Dialog2 dialog) {
		if (!removedForms.contains(dialog)) {
			removedForms.add(dialog);
		}
		// The forms above are deactivated at once, while the given dialog keeps its state until
		// the next renderFrame disposes it. If the dialog is not in forms, only that dialog is
		// marked.
		int size = forms.size();
		int index = forms.indexOf(dialog);
		if (index != -1) {
			for (int i = size - 1; i > index; --i) {
				Dialog2 dialog2 = forms.get(i);
				if (!removedForms.contains(dialog2)) {
					removedForms.add(dialog2);
				}
				dialog2.deactivate();
			}
		}
	}

	/**
	 * Each create* factory wraps a script binding around the current script runner and the given
	 * name; none of them registers the binding here.
	 */
	public ScriptEventHandler createEventHandler(String name) {
		return new ScriptEventHandler(context, name);
	}

	public ScriptRelay createText(String name) {
		return new ScriptRelay(context, name);
	}

	/**
	 * Loading only notifies observers with this manager; no assets are read here.
	 */
	@Override
	public void load(GameEngine engine) {
		notifyObservers(this);
	}

	public ScriptHandler createButton(String name) {
		return new ScriptHandler(context, name);
	}

	public ScriptResponseListener createImageList(String textRender) {
		return new ScriptResponseListener(context, textRender);
	}

	public ScriptMessageHandler createLabel(String done) {
		return new ScriptMessageHandler(context, done);
	}

	public ReflectiveScriptHandler createNumberedSprite(Object native3d, String step, int materials) {
		return new ReflectiveScriptHandler(context, native3d, step, materials);
	}

	public ReflectiveScriptHandler createSpriteByIndex(String filename, int instance) {
		return new ReflectiveScriptHandler(context, null, filename, instance);
	}

	public ScriptResultHandler createProgressBar(String shadowsize) {
		return new ScriptResultHandler(context, shadowsize);
	}

	public ReflectiveScriptListener createTextField(Object native3d, String step) {
		return new ReflectiveScriptListener(context, native3d, step);
	}

	public ReflectiveScriptListener createPlainTextField(String ini) {
		return new ReflectiveScriptListener(context, null, ini);
	}

	public ScriptSwipeHandler createGroup(String label) {
		return new ScriptSwipeHandler(context, label);
	}

	public ScriptEventListener createSlider(String end) {
		return new ScriptEventListener(context, end);
	}

	public ReflectiveScriptEvent createTimer(Object native3d, String finish) {
		return new ReflectiveScriptEvent(context, native3d, finish);
	}

	public ReflectiveScriptEvent createCheckBox(String finish) {
		return new ReflectiveScriptEvent(context, null, finish);
	}

	public ScriptNamedHandler createRadioButton(String name) {
		return new ScriptNamedHandler(context, name);
	}

	public ScriptMeasureHandler createMovie(String name) {
		return new ScriptMeasureHandler(context, name);
	}

	public void addMainloopRunnable(String group) {
		insertMainloopRunnable(group, 0);
	}

	public void addTipText(int x, int y, String text, long duration, byte wrapWidth, byte alignment, short lineSpacing,
			short horzSpacing, short paddingY, short shadowOffset) {
		tipRenderer.addTip(x, y, text, duration, 16777215L, wrapWidth, alignment, lineSpacing, horzSpacing, paddingY,
				shadowOffset);
	}

	public void clearTipText() {
		tipRenderer.reset();
	}

	/**
	 * Maps the file name to an asset, reads its animation id header, then reads its widget tree,
	 * whose root must be a Dialog2 or the cast throws. Any failure is printed and null is
	 * returned. The dialog is not added to the stack here; queuePendingForm does that. Its load
	 * callback calls the script function named after the source, so a source that prints as shop
	 * calls shop_onLoad.
	 */
	public Dialog2 createDialog(String fileName) {
		Dialog2 dialog = null;
		try {
			StringBuilder buffer = StringTables.appendWord(new StringBuilder(), fileName);
			fileName = buffer.toString();
			buffer.delete(0, buffer.length());
			InputStream input = StringTables.openAsset(fileName);
			DataInputStream stream = new DataInputStream(input);
			// Any exclusion list set by setDonotLoadAnimationIDs is applied and cleared by this
			// read.
			short[] ids = readAnimationIds(stream);
			dialog = (Dialog2) readForm(stream);
			dialog.setAnimationIds(ids);
			stream.close();
			dialog.setLoadCallback(new EventCallback() {

				@Override
				public void onEvent(Object src, ViewEvent event) {
					try {
						context.callFunction(src.toString() + "_onLoad", src, event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * After this, the static instance is null. renderFrame does nothing because of isNotReady, and
	 * dispatchMouseEvent returns early because screenMouseEventArgs is null. The shared TimerHub
	 * is disposed as well.
	 */
	@Override
	public void dispose() {
		pendingRunnables.clear();
		pendingRunnables = null;
		eventArgs = null;
		screenMouseEventArgs = null;
		localMouseEventArgs = null;
		viewport.dispose();
		viewport = null;
		animator = null;
		for (Dialog2 layer : forms) {
			if (!layer.isDisposed()) {
				layer.dispose();
			}
		}
		forms.clear();
		forms = null;
		animationIds.clear();
		animationIds = null;
		pendingForms.clear();
		pendingForms = null;
		removedForms.clear();
		removedForms = null;
		mouseDownPositions.clear();
		mouseDownPositions = null;
		mainloopRunnables.clear();
		mainloopRunnables = null;
		context = null;
		renderer = null;
		resourceLoader = null;
		if (textureCache != null) {
			textureCache.clear();
			textureCache = null;
		}
		instance = null;
		TimerHub.getInstance().dispose();
		tipRenderer.dispose();
		tipRenderer = null;
	}

	@Override
	public void disposeAnimation(short animationId) {
		// Short.valueOf selects List.remove(Object); a bare short would widen to int and call
		// remove(int index) instead.
		animationIds.remove(Short.valueOf(animationId));
		super.disposeAnimation(animationId);
	}

	@Override
	public void disposeAnimations(short... ids) {
		for (int i = animationIds.size() - 1; i > -1; --i) {
			animationIds.remove(animationIds.get(i));
		}
		super.disposeAnimations(ids);
	}

	public Dialog2 getActiveForm() {
		return activeForm;
	}

	public MouseState getScreenMouseEventArgs() {
		return screenMouseEventArgs;
	}

	/**
	 * Returns the live list, not a copy, so changing it changes what renderFrame draws and routes
	 * input to.
	 */
	public List<Dialog2> getForms() {
		return forms;
	}

	/**
	 * Registers the id, then delegates to the three-argument overload, which repeats the duplicate
	 * check and loads with both flags true.
	 */
	@Override
	public boolean loadAnimation(short animationId) {
		if (!animationIds.contains(animationId)) {
			animationIds.add(animationId);
		}
		return loadAnimation(animationId, true, true);
	}

	@Override
	public boolean loadAnimations(short... ids) {
		for (int i = 0; i < ids.length; ++i) {
			short id = ids[i];
			if (!animationIds.contains(id)) {
				animationIds.add(id);
			}
		}
		return loadAnimations(true, true, ids);
	}

	@Override
	public void loadMLGs(int... mapLayerGroups) {
		super.tryLoadMLG(StringTables.keyTable[7], mapLayerGroups);
	}

	/**
	 * Called once per frame. The early return on an empty stack also skips timers, tips, posted
	 * runnables and mainloop tasks for that frame.
	 */
	public void renderFrame(Canvas canvas, boolean isUpdate) {
		if (isNotReady()) {
			return;
		}
		// Removals are swept before pending forms are added, so newly queued forms land above
		// whatever survives.
		refreshRemovedForms();
		activatePendingForms();
		if (forms.size() == 0) {
			return;
		}
		if (activeFormDirty) {
			activeFormDirty = false;
			Dialog2 dialog = topmostVisibleForm();
			if (activeForm != dialog) {
				activeForm = dialog;
				// If every form is deactivated, dialog is null here and no form is entered.
				if (dialog != null) {
					dialog.enter(eventArgs);
					renderer.execute();
				}
			}
		}
		// The canvas clip becomes the viewport clip that every dialog draws into.
		int xOrigin = canvas.getClipX();
		int yOrigin = canvas.getClipY();
		int width = canvas.getClipWidth();
		int height = canvas.getClipHeight();
		viewport.setGraphics(canvas);
		viewport.setClipRectangle(xOrigin, yOrigin, width, height);
		if (activeForm != null) {
			// Forms are drawn in list order, so later ones paint over earlier ones; hidden,
			// deactivated and disposed forms are skipped.
			for (Dialog2 dialog : forms) {
				if (dialog == null || dialog.isDisposed() || dialog.isDeactivated() || !dialog.isVisible()) {
					continue;
				}
				dialog.draw(viewport);
				renderer.advance(canvas, dialog);
			}
		}
		TimerHub.getInstance().drawTimers(canvas);
		tipRenderer.drawTip(canvas, 0, 0);
		// Posted runnables run on the thread that renders. The count is read without the lock as a
		// quick check. The batch copy lets a runnable post again, and such a post waits for the
		// next frame.
		if (pendingCount > 0) {
			synchronized (pendingRunnables) {
				List<Runnable> batch = new ArrayList<Runnable>(pendingRunnables);
				pendingRunnables.clear();
				pendingCount = 0;
				for (Runnable item : batch) {
					item.run();
				}
			}
		}
		runMainloopTasks();
	}

	/**
	 * May be called from another thread: the list and count change under the same lock that
	 * renderFrame takes, and the runnable runs during a later renderFrame.
	 */
	public void postRunnable(Runnable runnable) {
		synchronized (pendingRunnables) {
			pendingRunnables.add(runnable);
			++pendingCount;
		}
	}

	/**
	 * Reads one type byte, builds the matching widget, and lets that widget read the rest of its
	 * own data from the stream.
	 */
	public BaseTable readForm(DataInputStream stream) throws Exception {
		byte type = stream.readByte();
		BaseTable item = createWidgetByType(type);
		return item.read(stream);
	}

	public void requestActiveFormRefresh() {
		activeFormDirty = true;
	}

	/**
	 * Only the first matching task is marked; it is disposed and removed on the next
	 * runMainloopTasks pass.
	 */
	public void removeMainloopRunnable(String group) {
		for (ScriptIntervalTask task : mainloopRunnables) {
			if (task.matchesName(group)) {
				task.finished = true;
				break;
			}
		}
	}

	/**
	 * An id leaves the tracking list only when no live or pending form uses it, and forms marked
	 * for removal are not counted. Nothing is disposed here. The boxed Short parameter makes
	 * remove act on the value rather than an index.
	 */
	public void removeAnimationIfUnused(Short animationId) {
		boolean hasUi = anyFormHasAnimation(forms, animationId);
		boolean hasLoader = false;
		if (!hasUi) {
			hasLoader = anyFormHasAnimation(pendingForms, animationId);
		}
		if (!hasUi && !hasLoader) {
			animationIds.remove(animationId);
		}
	}

	/**
	 * Set this right before createDialog; the array is kept as given and applies only to that
	 * dialog's id header.
	 */
	public void setDonotLoadAnimationIDs(short... ids) {
		donotLoadIds = ids;
	}

	/**
	 * Only the first task whose name matches is changed.
	 */
	public void setMainloopRunnablePause(String name, boolean paused) {
		for (ScriptIntervalTask task : mainloopRunnables) {
			if (task.matchesName(name)) {
				task.paused = paused;
				break;
			}
		}
	}

	public void applyResource(String name, BaseTable handle) {
		handle.setResource(resourceLoader.findByName(name));
	}

	/**
	 * Fires the empty view event at the active form; nothing happens while no form is active.
	 */
	public void refreshActiveForm() {
		if (activeForm != null) {
			activeForm.fireEvent(ViewEvent.EMPTY);
		}
	}

	/**
	 * A form already queued is ignored. A queued form joins the stack, on top and active, on the
	 * next renderFrame.
	 */
	public void queuePendingForm(Dialog2 form) {
		if (pendingForms.contains(form)) {
			return;
		}
		pendingForms.add(form);
	}

	/**
	 * Routes a pointer event through the stack from top to bottom, skipping deactivated, hidden
	 * and disposed forms.
	 */
	public void dispatchMouseEvent(int action, int x, int y, int modifiers, int buttonId, int clickCount) {
		if (activeForm == null || screenMouseEventArgs == null) {
			return;
		}
		screenMouseEventArgs.setPosition(x, y, action);
		switch (action) {
		case 0:
            mouseDownPositions.put(clickCount, new TouchPoint(x, y));
			for (int i = forms.size() - 1; i > -1; --i) {
				Dialog2 dialog = forms.get(i);
				if (dialog.isDeactivated() || !dialog.isVisible() || dialog.isDisposed()) {
					continue;
				}
				localMouseEventArgs.setPosition(x, y, action);
				boolean handled = dialog.handleMouseDown(localMouseEventArgs, clickCount);
				// A form that handles the press and is not mouse-penetrable stops routing. A form
				// that handled it but is penetrable, or one that penetrates outside, passes it on.
				// An unhandled form that does not penetrate blocks every form below it.
				if (handled && !dialog.isMousePenetrate()) {
					break;
				} else {
					if (handled || dialog.isMousePenetrateOutside()) {
						continue;
					} else {
						break;
					}
				}
			}
			break;
		// A release goes to every eligible form with no stopping rule, and clears the stored press
		// for this clickCount.
		case 1:
			mouseDownPositions.remove(clickCount);
			for (int i = forms.size() - 1; i > -1; --i) {
				Dialog2 dialog = forms.get(i);
				if (!dialog.isDeactivated() && dialog.isVisible() && !dialog.isDisposed()) {
					localMouseEventArgs.setPosition(x, y, action);
					dialog.handleMouseUp(localMouseEventArgs, clickCount);
				} else {
					continue;
				}
			}
			break;
		case 2:
            // A move with no stored press for this clickCount is dropped. dx and dy are measured
            // from the press point, not the last move; for example, a press at (10, 20) and a move
            // to (15, 18) give dx 5 and dy -2.
            TouchPoint prev = mouseDownPositions.get(clickCount);
			if (prev == null) {
				break;
			}
			localMouseEventArgs.setPosition(x, y, action);
			int dx = x - prev.getX();
			int dy = y - prev.getY();
			for (int i = forms.size() - 1; i > -1; --i) {
				Dialog2 dialog = forms.get(i);
				if (dialog.isDeactivated() || !dialog.isVisible() || dialog.isDisposed()) {
					continue;
				}
				boolean handled2 = dialog.handleMouseMove(localMouseEventArgs, clickCount, dx, dy, modifiers, buttonId);
				// Uses the same stopping rule as a press.
				if (handled2 && !dialog.isMousePenetrate()) {
					break;
				} else {
					if (handled2 || dialog.isMousePenetrateOutside()) {
						continue;
					} else {
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void disposeAnimation(short animationId, boolean load) {
		animationIds.remove(Short.valueOf(animationId));
		super.disposeAnimation(animationId, load);
	}

	@Override
	public void disposeAnimations(boolean load, short... ids) {
		for (int i = animationIds.size() - 1; i > -1; --i) {
			animationIds.remove(animationIds.get(i));
		}
		super.disposeAnimations(load, ids);
	}

	/**
	 * Registers the id once, then loads it from the same key-table entry that readAnimationIds
	 * uses.
	 */
	@Override
	public boolean loadAnimation(short animationId, boolean showMsg, boolean cache) {
		if (!animationIds.contains(animationId)) {
			animationIds.add(animationId);
		}
		return super.tryLoadAnimation(StringTables.keyTable[7], animationId, showMsg, cache);
	}

	@Override
	public boolean loadAnimations(boolean showMsg, boolean cache, short... ids) {
		for (int i = 0; i < ids.length; ++i) {
			short id = ids[i];
			if (!animationIds.contains(id)) {
				animationIds.add(id);
			}
		}
		return super.tryLoadAnimations(StringTables.keyTable[7], showMsg, cache, ids);
	}

}
