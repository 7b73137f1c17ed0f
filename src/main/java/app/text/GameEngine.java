/*
 * GameEngine sits between the host application, the addins, the script runner and a fixed array of
 * twelve state objects. init pulls the addins out of ChainWiring by index and wires them, builds
 * the states, loads the ".table" record and then calls the script's hs_main. On each frame,
 * gamePaint (reached through a form's paint callback) updates the current state and any state it
 * switches to, then paints. onFrame renders the UI, runs timers and sleeps to hold the frame
 * interval. New, continue and switch loads run on a fresh thread. loadScene resets variables,
 * attaches the world to every state and switches to state 0 under the engine's lock, then a result
 * runnable is posted to the UI thread. Touches arrive in device pixels and are scaled to virtual
 * pixels before reaching mouseEvent and the UI addin.
 */
package app.text;

import com.zendetix.glue.gear.Application;

import action.ActionScheduler;
import action.DigitalTextAction;
import action.TextAction;
import action.ValueSetAction;

import app.factory.ChainWiring;
import app.factory.ElementFactory;
import app.factory.ModelRegistry;
import app.factory.ObjectRegistry;
import app.event.EventListener;
import app.graphics.Font;
import app.graphics.Canvas;
import app.graphics.FloatSink;
import app.graphics.RecordCache;
import app.quest.QuestScene;
import app.scene.Container;
import app.scene.Node;
import app.settings2.GameFlags;
import app.script.ComponentFactory;
import app.script.ScriptRunner;
import app.engine.ChoiceMenu;
import app.engine.ItemShopScreen;
import app.engine.MessageWindow;
import app.graphics.LoadCallback;
import app.scrolllist.Dialog2;
import app.scrolllist.ListLeafItem;
import app.scrolllist.ListPlainItem;
import app.scrolllist.ScrollingItemContainer;
import app.scrolllist.UiAddin;
import app.scrolllist.ValueDisplay;
import app.timer.TimerHub;
import app.timer.TimerManager;
import app.ui.widget.Display2;
import app.ui.widget.EventCallback;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;
import app.ui.widget.PaintCallback;
import app.ui.widget.PaintContext;
import app.ui.widget.ViewEvent;
import app.view.BaseActor;
import app.view.Player;

import archive.ArchiveRecord;

import bindings.ScriptMessageSender;

import game.data.GameDatabase;
import game.overlay.ValueListener;
import game.data.StreamRecord;
import game.data.VariableSlot;
import game.save.GameSaveManager;
import game.save.GameWorld;
import game.save.SceneManager;
import game.script.DefaultEventChecker;
import game.script.EventRunner;

import host.HostInfo;

import input.Entity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jscallback.JsUpdateResourceListener;

import network.NetAddin;

import overlay.OverlayAddin;

import progress.ProgressMonitor;

import text.TextAddin;

import util.Releasable;

/**
 * Run the main game loop and capture user input.
 */
public class GameEngine implements Releasable {
    /**
     * Addin slot 15. onFrame executes it once per frame, after the UI has rendered.
     */
    private TimerManager timerAddin;
    /**
     * Passed to the UI addin's renderFrame on every frame.
     */
    private boolean debugUI;
    private GameDatabase gameDataAddin;
    /**
     * Virtual height divided by device height, recomputed by init and setDeviceSize. For example,
     * virtual 480 over device 960 gives 0.5, so a raw touch at y 600 becomes 300.
     */
    private float scaleY;
    protected ComponentFactory jsCallbackFactory;
    private int virtualHeight;
    private NetAddin netAddin;
    private EventRunner scriptAddin;
    private UiAddin uiAddin;
    private OverlayAddin overlayAddin;
    private int deviceWidth;
    private Application application;
    /**
     * Milliseconds per frame, computed as 1000 / fps with integer division. At 60 fps this is 16
     * rather than 16.67, so the paced rate comes out slightly above the requested one.
     */
    private int frameInterval;
    private SceneManager sceneAddin;
    private ProgressMonitor gameLoadListener;
    /**
     * Target index held between stopping the old state and starting the new one in switchState. A
     * nested switch made from start() overwrites it.
     */
    private int nextState;
    private TextAddin textAddin;
    private ScriptRunner jsAddin;
    private float scaleX;
    private EventListener chargeCallback;
    private int deviceHeight;
    private int lastTouchX;
    /**
     * While true, gamePaint skips the current state's update. States switched to during the frame
     * are still updated, and painting continues. Every load path clears it.
     */
    private boolean paused;
    /**
     * Twelve states, indexed in the order createGameStates lists them. Index 0 is the run state
     * tested by isInStateGameRun, 1 is the state entered by a script pause, and 9, 10 and 11 are
     * cast to MessageWindow, ChoiceMenu and ItemShopScreen by the form setters.
     */
    private app.engine.BaseActor[] gameStates;
    private int lastTouchY;
    private int virtualWidth;
    private ActionScheduler uiUpdateNotifier;
    private Dialog2 gameForm;
    /**
     * State that was active when a script pause moved the engine into state 1. It is public so
     * other code can read it to return there.
     */
    public int stateBeforeScript;
    private long lastFrameTime;
    /**
     * Index of the state that was current before the last switchState call.
     */
    private int lastState;
    /**
     * Only the scene-switch paths set it, to 2. Other values come from the public setter.
     */
    private byte gameLoadType;
    private RuntimeRecord runtimeRecord;
    /**
     * Addins by fixed slot. init casts slots 0, 2, 4, 5, 6, 7, 10, 11, 13, 14 and 15 to specific
     * types, so a factory that places a different type in one of these slots makes init throw
     * ClassCastException.
     */
    private Node[] addins;
    /**
     * Read and updated by gamePaint under the engine's lock. Loads change it inside the same lock
     * through loadScene.
     */
    private int currentState;
    private QuestScene guideAddin;
    /**
     * Latest pointer state in virtual pixels. The touch handlers set type 0 for down, 1 for up and
     * 2 for move, and a scene switch sets it to -1.
     */
    private MouseState mouseEvent = new MouseState();
    /**
     * Posted to the UI thread after a new game loads, and reports load kind 0 with the player
     * object.
     */
    private Runnable onNewGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(0, GameWorld.getCore());
            }
        }
    };
    /**
     * Posted after an archive load succeeds, and reports load kind 1.
     */
    private Runnable onContinueGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(1, GameWorld.getCore());
            }
        }
    };
    /**
     * Posted after a scene switch loads, and reports load kind 2.
     */
    private Runnable onSwitchGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(2, GameWorld.getCore());
            }
        }
    };
    /**
     * Posted on any load failure. It reports the failure and exits the process, but only when a
     * load listener is set; with none, a failed load does nothing further.
     */
    private Runnable onGameLoadFailed = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onFailed();
                GameEngine.this.quit();
            }
        }
    };
    /**
     * Registered for press, release and drag by setGameMouseEventControl. It copies the widget
     * event's coordinates and type without applying the device-to-virtual scale.
     */
    private MouseStateListener mouseListener = new MouseStateListener() {
        @Override
        public void onMouseStateEvent(Object source, MouseState event) {
            GameEngine.this.mouseEvent.setPosition(event.getX(), event.getY(), event.getMouseType());
        }
    };
    /**
     * Puts angle and radian back to -1, the value that setRadian also treats as no angle.
     */
    private EventCallback formShowListener = new EventCallback() {
        @Override
        public void onEvent(Object source, ViewEvent event) {
            GameEngine.this.angle = -1;
            GameEngine.this.radian = -1.0;
        }
    };
    /**
     * Makes the game form's paint pass the engine's frame: state update plus drawing.
     */
    private PaintCallback paintListener = new PaintCallback() {
        @Override
        public void onPaint(Object source, PaintContext event) {
            GameEngine.this.gamePaint(event.getGraphics());
        }
    };
    /**
     * Runs gameDispose, which resets the scene and clears every UI update action, whenever the
     * form raises this callback.
     */
    private FrameCallback disposeListener = new FrameCallback() {
        @Override
        public void onFrame(Object source, FrameEvent event) {
            GameEngine.this.gameDispose();
        }
    };
    /**
     * Number of onFrame calls. RuntimeRecord persists it, so it keeps counting across sessions.
     */
    private long runtime = 0L;
    /**
     * Number of gamePaint calls, counted even while paused and not persisted.
     */
    public int frameCount = 0;
    /**
     * Slot of the ".table" record. init loads it, and changing it through the setter resets and
     * reloads the system variables.
     */
    private short superSystemVariatesRecordId = 0;
    /**
     * Slot of the ".dining" archives used by continue, save and exist checks. Changing it reloads
     * every record in records.
     */
    private short gameArchiveRecordId = 0;
    /**
     * Whole degrees derived from radian by setRadian, or -1 when there is no angle.
     */
    private short angle = -1;
    private double radian = -1.0;
    /**
     * Records registered through addRecord. Each one's load() runs whenever gameArchiveRecordId
     * changes to a new value.
     */
    private List<ArchiveRecord> records = new ArrayList<>();

    /**
     * Starts with a 16 ms frame interval and initialises the input entity table before anything
     * else can use it.
     */
    public GameEngine() {
        setFps(60);
        Entity.init();
        System.out.println("QuickDevelop2D Engine, " + getVersion());
    }

    /**
     * Builds each state by reflection, which needs a public no-argument constructor. If any
     * construction throws, the exception is printed, the loop stops, and the later slots stay
     * null.
     */
    private void createGameStates() {
        try {
            // The position in this list is the state index used by switchState, getState and the
            // form setters.
            Class[] stateClasses = new Class[12];
            stateClasses[0] = app.engine.HudScreen.class;
            stateClasses[1] = app.engine.Actor.class;
            stateClasses[2] = app.engine.DelayedStep.class;
            stateClasses[3] = app.engine.SpriteSlide.class;
            stateClasses[4] = app.engine.DelegateActor.class;
            stateClasses[5] = app.engine.FadeEffect.class;
            stateClasses[6] = app.engine.AdvanceTimer.class;
            stateClasses[7] = app.engine.CountdownActor.class;
            stateClasses[8] = app.engine.RestartActor.class;
            stateClasses[9] = app.engine.MessageWindow.class;
            stateClasses[10] = app.engine.ChoiceMenu.class;
            stateClasses[11] = app.engine.ItemShopScreen.class;
            this.gameStates = new app.engine.BaseActor[12];
            for (int i = 0; i < this.gameStates.length; i++) {
                this.gameStates[i] = (app.engine.BaseActor) stateClasses[i].newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the system variables of the database addin (slot 4). Kinds other than 1, 2, 4 and 5
     * keep their values across every load.
     */
    private void resetVariables(boolean resetAll) {
        StreamRecord[] variables = ((GameDatabase) addins[4]).getSystemVariables();
        for (StreamRecord variable : variables) {
            VariableSlot gameVariable = (VariableSlot) variable;
            // Modes 1 and 4 reset only on a new game, modes 2 and 5 on every scene load.
            switch (gameVariable.getKind()) {
                case 1:
                case 4:
                    if (resetAll) {
                        gameVariable.reset();
                    }
                    break;
                case 2:
                case 5:
                    gameVariable.reset();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * spawnActor builds the world and reports progress from progressStart to progressEnd. A null
     * result means failure, and then nothing is reset or attached. Callers run this on a loader
     * thread.
     */
    private GameWorld loadScene(int sceneId, boolean resetAll, ProgressMonitor listener, float progressStart,
            float progressEnd) {
        GameWorld scene = sceneAddin.spawnActor(sceneId, listener, progressStart, progressEnd);
        if (scene != null) {
            OverlayAddin overlay = overlayAddin;
            if (overlay != null) {
                overlay.reset();
            }
            // Shares the engine lock with gamePaint, so a frame never runs while the variables are
            // half reset, the states point at different worlds, or the state index is moving to 0.
            synchronized (this) {
                resetVariables(resetAll);
                attachScene(scene);
                switchState(0);
            }
        }
        return scene;
    }

    /**
     * Returns false, without calling onComplete, when loadScene fails. On success the listener's
     * onComplete runs on the loader thread before the caller posts its UI-thread runnable.
     */
    private boolean loadGame(int sceneId, int entryPoint, boolean resetAll, ProgressMonitor listener,
            float progressStart, float progressEnd) {
        GameWorld scene = loadScene(sceneId, resetAll, listener, progressStart, progressEnd);
        if (scene != null) {
            // entryPoint chooses where the core comes from in the new world. continueGameLoad
            // passes the index restored from the archive.
            scene.setCoreFrom(entryPoint);
            // The player object is static on the world and is carried into the new scene instead of
            // being recreated.
            scene.setSelected(GameWorld.getCore());
            // The start and the camera update (rebuildSortedActors, updateSelectionPosition) are
            // the run state's GameWorld.reload, from the next frame on: run here, on the loader
            // thread, they raced the frame's own reload.
            if (listener != null) {
                listener.onComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the same array back to the factory, then calls load(this) on each non-null addin in
     * slot order. During these loads the typed fields such as sceneAddin are still unset, so an
     * addin can reach the others only through getAddin.
     */
    private void installAddins(Container factory) {
        factory.setChildren(this.addins = factory.getChildren());
        for (int i = 0; i < this.addins.length; i++) {
            if (this.addins[i] != null) {
                this.addins[i].load(this);
            }
        }
    }

    /**
     * Drops input entities, scheduled timed items and the scene's pending actor replacement. Every
     * load path calls it on the caller's thread before starting its worker.
     */
    private void clearRuntimeState() {
        Entity.clear();
        TimerHub.getInstance().clear();
        sceneAddin.getEventRunner().clearReplaceActor();
    }

    /**
     * Gives the event runner a fresh interpreter and checker. Its pause callback moves the engine
     * into state 1.
     */
    private void setupScriptAddin(EventRunner addin) {
        addin.setInterpreter(new ModelRegistry());
        addin.setHandler(new DefaultEventChecker());
        addin.setPauseListener(new game.script.EventListener() {
            @Override
            public void handle() {
                GameEngine.this.pauseForScript();
            }
        });
    }

    /**
     * When already in state 1, stateBeforeScript is left alone, so a second pause cannot overwrite
     * the state to return to with 1 itself.
     */
    private void pauseForScript() {
        int state = this.currentState;
        if (state != 1) {
            stateBeforeScript = state;
            switchState(1);
        }
    }

    /**
     * Only loadScene calls this, inside the engine lock, so no frame sees states bound to
     * different worlds.
     */
    private void attachScene(GameWorld scene) {
        for (int i = 0; i < this.gameStates.length; i++) {
            this.gameStates[i].setContext(scene);
        }
    }

    /**
     * Renders the UI, runs timers and counts the frame before pacing. The sleep measures from the
     * time stamped after the previous sleep, so with a 16 ms interval and 5 ms of work it sleeps
     * 11 ms. If the work takes 16 ms or more, it does not sleep.
     */
    public void onFrame(Canvas graphics) {
        uiAddin.renderFrame(graphics, debugUI);
        timerAddin.execute();
        runtime += 1L;
        long elapsed = System.currentTimeMillis() - lastFrameTime;
        long remaining = frameInterval - elapsed;
        if (remaining > 0L) {
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Stamped after the sleep, so the next frame's elapsed time covers only that frame's work.
        lastFrameTime = System.currentTimeMillis();
        if (GameFlags.debugMode) {
            // Red fps counter, centered at the top of the virtual screen.
            Font font = graphics.getDefaultFont();
            font.setTextSize(graphics.getSavedClipY());
            font.setScale(1.0F, 1.0F);
            graphics.setFont(font);
            graphics.setColor(-65536);
            graphics.drawText("fps=" + getFps(), virtualWidth >> 1, 0, 17);
        }
    }

    public void quit() {
        application.exitProcess();
    }

    public ComponentFactory getJsCallbackFactory() {
        return jsCallbackFactory;
    }

    /**
     * Reports the rate measured by the host's graphics, which can differ from the rate passed to
     * setFps.
     */
    public int getFps() {
        return application.getGraphics().getFramesPerSecond();
    }

    /**
     * Plain array access: an index outside the slot array throws, and an empty slot returns null.
     */
    public Node getAddin(int index) {
        return addins[index];
    }

    public Dialog2 getGameForm() {
        return gameForm;
    }

    public MouseState getMouseEvent() {
        return mouseEvent;
    }

    public short getAngle() {
        return angle;
    }

    public double getRadian() {
        return radian;
    }

    public ScriptRunner getJsAddin() {
        return jsAddin;
    }

    public OverlayAddin getOverlayAddin() {
        return overlayAddin;
    }

    public app.engine.BaseActor getState(int index) {
        return gameStates[index];
    }

    /**
     * Builds a new HostInfo around the application on each call.
     */
    public HostInfo getHostInfo() {
        return new HostInfo(application);
    }

    /**
     * Ignored until setJsGameLoadEventHandler has created the load listener.
     */
    public void addGameLoadExtraEventHandler(String handler) {
        ProgressMonitor listener = gameLoadListener;
        if (listener != null) {
            listener.addExtraEventHandler(handler);
        }
    }

    /**
     * Needs setJsNotifyUpdateUIEventHandler to have run first, or uiUpdateNotifier is null here.
     * The handler is returned so the caller can keep it.
     */
    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, BaseActor actor, byte type, int index,
            int value, int maxValue) {
        ValueSetAction handler = new ValueSetAction(progressBar, value, maxValue);
        uiUpdateNotifier.addAction(actor, type, index, handler);
        return handler;
    }

    /**
     * Registers a fixed-digit text update for the actor value chosen by type and index, with the
     * same notifier precondition.
     */
    public void addUpdateUIDigitalTextHandler(Display2 widget, BaseActor actor, byte type, int index, short digits) {
        uiUpdateNotifier.addAction(actor, type, index, new DigitalTextAction(widget, digits));
    }

    /**
     * Registers a plain text update for the actor value chosen by type and index.
     */
    public void addUpdateUITextHandler(Display2 widget, BaseActor actor, byte type, int index) {
        uiUpdateNotifier.addAction(actor, type, index, new TextAction(widget));
    }

    /**
     * The order matters. Scale factors come first, then the addins are installed and cast by slot,
     * then the script runner and callback factory are set up, then the states are built, and the
     * system-variable record loads last before hs_main. For example, device 1080x1920 with virtual
     * 540x960 gives a scale of 0.5 on both axes.
     */
    public void init(int deviceWidth, int deviceHeight, int virtualWidth, int virtualHeight) {
        runtimeRecord = new RuntimeRecord();
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
        scaleX = (float) virtualWidth / deviceWidth;
        scaleY = (float) virtualHeight / deviceHeight;
        ChainWiring factory = new ChainWiring();
        installAddins(factory);
        // The factory is disposed once its children have been taken and loaded; the engine keeps
        // the addin array itself.
        factory.dispose();
        Node[] addins = this.addins;
        overlayAddin = (OverlayAddin) addins[14];
        textAddin = (TextAddin) addins[0];
        (sceneAddin = (SceneManager) addins[6]).setActorFactory(ElementFactory.createInstance());
        ((script.GameContext) this.addins[7]).setFactory(new ObjectRegistry());
        setupScriptAddin(scriptAddin = (EventRunner) this.addins[5]);
        uiAddin = (UiAddin) addins[2];
        guideAddin = (QuestScene) addins[13];
        timerAddin = (TimerManager) addins[15];
        gameDataAddin = (GameDatabase) addins[4];
        ScriptRunner addin = jsAddin = (ScriptRunner) addins[10];
        jsCallbackFactory = new ComponentFactory(addin);
        netAddin = (NetAddin) this.addins[11];
        createGameStates();
        // Loads the ".table" record at the current system-variable slot, 0 unless set earlier,
        // passing -1 as the index.
        sceneAddin.getSceneController().loadRecord(superSystemVariatesRecordId, -1, ".table");
        try {
            // The script entry point runs last: a game load it starts on its thread finds the
            // states and the system variables in place.
            jsAddin.callFunction("hs_main", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every update action that targets this widget.
     */
    public void clearUpdateUIHandler(Display2 widget) {
        uiUpdateNotifier.removeTarget(widget);
    }

    /**
     * Continues from archive index -1 in the current archive slot.
     */
    public void continueGameLoad() {
        continueGameLoad(-1);
    }

    /**
     * Removes the cached record and then the file. java.io.File.delete returns false rather than
     * throwing when no file exists, so this returns true even when there was nothing on disk.
     */
    public boolean deleteGameArchive(int index) {
        try {
            RecordCache.getInstance(".dining").delete(index);
            new File(application.getBasePath() + "/record/", index + ".dining").delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same removal as deleteGameArchive, applied to the ".table" record at the given index.
     */
    public boolean deleteSuperSystemVariate(int index) {
        try {
            RecordCache.getInstance(".table").delete(index);
            new File(application.getBasePath() + "/record/", index + ".table").delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the runtime counter before releasing it, then disposes the states and the addins and
     * empties their slots. Each block checks for null first, so a second call passes over what the
     * first already released.
     */
    @Override
    public void dispose() {
        ArchiveRecord record = this.runtimeRecord;
        if (record != null) {
            record.save();
            this.runtimeRecord.dispose();
            this.runtimeRecord = null;
        }
        gameForm = null;
        overlayAddin = null;
        mouseEvent = null;
        if (this.gameStates != null) {
            for (int i = 0; i < this.gameStates.length; i++) {
                if (this.gameStates[i] != null) {
                    this.gameStates[i].dispose();
                    this.gameStates[i] = null;
                }
            }
            this.gameStates = null;
        }
        if (this.addins != null) {
            for (int i = 0; i < this.addins.length; i++) {
                if (this.addins[i] != null) {
                    this.addins[i].dispose();
                    this.addins[i] = null;
                }
            }
            this.addins = null;
        }
        chargeCallback = null;
        Releasable listener = gameLoadListener;
        if (listener != null) {
            listener.dispose();
            gameLoadListener = null;
        }
        ActionScheduler notifier = this.uiUpdateNotifier;
        if (notifier != null) {
            notifier.dispose();
            this.uiUpdateNotifier = null;
        }
        ComponentFactory callbackFactory = jsCallbackFactory;
        if (callbackFactory != null) {
            callbackFactory.dispose();
            jsCallbackFactory = null;
        }
        List<ArchiveRecord> list = records;
        if (list != null) {
            list.clear();
            records = null;
        }
    }

    /**
     * Uses the callback stored by setJsChargeCallback and marks the purchase as not consumable.
     */
    public void doCharge(String id, String name, String description, int amount, Object data) {
        application.doCharge(id, name, description, chargeCallback, amount, data, false);
    }

    /**
     * Compares only the part of the player UUID before the first '#'. With player UUID "abc#1",
     * the argument "abc#2" matches and "abd" does not. If there is no '#', the whole UUID is the
     * prefix.
     */
    public boolean equalUUID(String uuid) {
        return uuid.startsWith(getPlayerUUID().split("#")[0]);
    }

    public void exitGameMessageBox() {
        application.onExitGame();
    }

    /**
     * Does nothing until setJsNotifyUpdateUIEventHandler has created the notifier.
     */
    public void notifyUpdateUI(BaseActor actor, byte type, int index) {
        ActionScheduler notifier = this.uiUpdateNotifier;
        if (notifier != null) {
            notifier.dispatch(actor, type, index);
        }
    }

    /**
     * Checks the file on disk first and falls back to the record cache, so either source alone
     * counts as existing.
     */
    public boolean gameArchiveExist(int index) {
        File file = new File(application.getBasePath() + "/record/", index + ".dining");
        if (file != null && file.exists()) {
            return true;
        }
        return RecordCache.getInstance(".dining").exists2(index);
    }

    /**
     * Needs both the scene addin and the update notifier to be set, since neither is checked for
     * null.
     */
    public void gameDispose() {
        sceneAddin.resetScene();
        uiUpdateNotifier.clearAll();
    }

    /**
     * Synchronized with loadScene's attach block. The overlay is updated and its visibility
     * sampled before the state update, so a visibility change made during the update shows from
     * the next frame.
     */
    public synchronized void gamePaint(Canvas graphics) {
        Entity.update();
        int stateIndex = this.currentState;
        app.engine.BaseActor state = gameStates[stateIndex];
        overlayAddin.update();
        boolean overlayVisible = overlayAddin.isVisible();
        frameCount++;
        if (!paused) {
            state.update();
        }
        // A state switched during the update runs once before it is painted.
        while (true) {
            int current = this.currentState;
            if (stateIndex == current) {
                break;
            }
            state = gameStates[current];
            state.update();
            stateIndex = current;
        }
        state.forward(graphics);
        // The first commit saved and restored the canvas around the overlay; this program's Canvas
        // keeps no state stack, and the overlay paints nothing on it.
        if (overlayVisible) {
            overlayAddin.paint();
        }
    }

    public void gamePause() {
        paused = true;
    }

    public void gameResume() {
        paused = false;
    }

    /**
     * Looks the actor up through the scene addin.
     */
    public BaseActor getActor(int id) {
        return sceneAddin.getActor(id);
    }

    @Deprecated
    public int getActorCount(int id) {
        return sceneAddin.getActorCount(id);
    }

    public String getAppPackageName() {
        return application.getAppPackage();
    }

    public Application getApplication() {
        return application;
    }

    public String getCountry() {
        return application.getCountry();
    }

    @Deprecated
    public int getCurSceneId() {
        return sceneAddin.getCurSceneId();
    }

    public Object getCustomProperties(Object key, Object defaultValue) {
        return application.getObject(key, defaultValue);
    }

    public int getDeviceHeight() {
        return application.getHeight();
    }

    public int getDeviceWidth() {
        return application.getWidth();
    }

    public short getGameArchiveRecordID() {
        return gameArchiveRecordId;
    }

    public GameDatabase getGameDataAddin() {
        return gameDataAddin;
    }

    public byte getGameLoadType() {
        return gameLoadType;
    }

    public QuestScene getGuideAddin() {
        return guideAddin;
    }

    public void getJSONArray(String url, String callback) {
        app.signals.EventSource.EventListener hostCallback = jsCallbackFactory.createUploadListener(callback);
        netAddin.getJSONArray(url, hostCallback);
    }

    public String getLanguage() {
        return application.getLanguage();
    }

    public String getPlatform() {
        return application.getPlatformType().toString();
    }

    public NetAddin getNetAddin() {
        return netAddin;
    }

    public String getPlayerName() {
        return netAddin.getPlayerName();
    }

    public String getPlayerUUID() {
        return netAddin.getPlayerUUID();
    }

    public boolean getRemoteBoolean(String key, boolean defaultValue) {
        return application.getBoolean(key, defaultValue);
    }

    public double getRemoteDouble(String key, double defaultValue) {
        return application.getDouble(key, defaultValue);
    }

    public long getRemoteLong(String key, long defaultValue) {
        return application.getLong(key, defaultValue);
    }

    public String getRemoteString(String key, String defaultValue) {
        return application.getString2(key, defaultValue);
    }

    public long getRuntime() {
        return runtime;
    }

    @Deprecated
    public BaseActor getSceneActor(int id) {
        return sceneAddin.getSceneActor(id);
    }

    public SceneManager getSceneAddin() {
        return sceneAddin;
    }

    public EventRunner getScriptAddin() {
        return scriptAddin;
    }

    public short getSuperSystemVariatesRecordID() {
        return superSystemVariatesRecordId;
    }

    public String getText(int id) {
        return gameDataAddin.getText(id);
    }

    public Object getThirdpartyData(Object key, Object defaultValue) {
        return application.getThirdpartyData(key, defaultValue);
    }

    public TimerManager getTimerAddin() {
        return timerAddin;
    }

    public UiAddin getUIAddin() {
        return uiAddin;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    public int getVirtualWidth() {
        return virtualWidth;
    }

    /**
     * Sent to the UI as event 6 with both points scaled to virtual pixels. It is ignored until a
     * non-zero device size is set and the UI addin exists.
     */
    public void onPinch(float x1, float y1, float x2, float y2) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UiAddin ui = uiAddin;
            if (ui != null) {
                float scaleX = this.scaleX;
                float scaleY = this.scaleY;
                ui.dispatchMouseEvent(6, (int) (x1 * scaleX), (int) (y1 * scaleY), (int) (x2 * scaleX), (int) (y2 * scaleY), 0);
            }
        }
    }

    public boolean incentivizedAdIsReady() {
        return application.incentivizedAdIsReady();
    }

    public Object invokeThirdpartyInterface(Object name, Object... args) {
        return application.invokeThirdpartyInterface(name, args);
    }

    /**
     * True only while state 0, the run state, is current.
     */
    public boolean isInStateGameRun() {
        return currentState == 0;
    }

    public boolean isNetworkAvailable() {
        return application.isNetworkAvailable();
    }

    public void runOnUiThread(Runnable runnable) {
        application.runOnUiThread(runnable);
    }

    /**
     * The record is reloaded each time setGameArchiveRecordID changes the slot. After dispose the
     * list is null.
     */
    public void addRecord(ArchiveRecord record) {
        records.add(record);
    }

    public void keyPressed(int keyCode) {
        Entity.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        Entity.keyReleased(keyCode);
    }

    /**
     * Only the active dialog is refreshed; the game's own mouseEvent keeps its last state.
     */
    public void cancelTouch() {
        UiAddin ui = uiAddin;
        if (ui != null && ui.getActiveForm() != null) {
            // The active dialog drops the presses made on it.
            ui.getActiveForm().refresh();
        }
    }

    /**
     * Starts a new game at the database's start stage.
     */
    public void newGameLoad(int entryPoint) {
        newGameLoad(entryPoint, gameDataAddin.getStartStage());
    }

    public void notifyDestroyed() {
        application.releaseResources();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * With a zero device dimension the float division gives infinity, but the touch and pinch
     * handlers skip their work while either dimension is 0.
     */
    public void setDeviceSize(int deviceWidth, int deviceHeight) {
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        scaleX = (float) virtualWidth / deviceWidth;
        scaleY = (float) virtualHeight / deviceHeight;
    }

    public boolean push() {
        return application.push();
    }

    /**
     * 57.29577951308232 is 180/π. Example: 1.5708 radians gives 89.99 degrees, which truncates to
     * 89, and 0.5 gives 28. Exactly -1.0 maps to the -1 no-angle value.
     */
    public void setRadian(double radian) {
        this.radian = radian;
        angle = radian == -1.0 ? (short) -1 : (short) (int) (radian * 57.29577951308232);
    }

    public void removeUpdateUIHandler(BaseActor actor, byte type, int index) {
        uiUpdateNotifier.removeGroup(actor, type, index);
    }

    public void reportingData(String event, Object... args) {
        application.reportingData(event, args);
    }

    /**
     * Rebuilds only the script side: the runner is disposed, reinitialised, reloaded and hs_main
     * runs again. The states, addins and the current world stay as they are.
     */
    public void restart() {
        try {
            jsAddin.dispose();
            jsAddin.initEngine();
            jsAddin.loadScript();
            jsAddin.callFunction("hs_main", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before createGameStates has run. The old state is stopped before the new one
     * starts. currentState is taken from nextState, so if the new state's start() switches again,
     * the engine ends in that later state rather than in the one passed here.
     */
    public void switchState(int state) {
        app.engine.BaseActor[] states = this.gameStates;
        if (states != null) {
            states[lastState = currentState].stop();
            nextState = state;
            // The new state's start() runs while currentState still holds the old index.
            this.gameStates[state].start();
            currentState = nextState;
        }
    }

    public void saveGameArchive() {
        saveGameArchive(-1);
    }

    /**
     * Writes the frame counter through the runtime record created in init.
     */
    public void saveRuntime() {
        runtimeRecord.save();
    }

    /**
     * Writes the system variables to the ".table" record at the current slot, using index -1.
     */
    public void saveSuperSystemVariates() {
        sceneAddin.getSceneController().saveRecord(superSystemVariatesRecordId, -1, ".table");
    }

    /**
     * A non-null callback is installed only when no input listener is set yet; replacing one takes
     * a null call first.
     */
    public void setExitGameCallback(String callback) {
        if (callback == null) {
            application.setInputListener(null);
        } else if (application.getInputListener() == null) {
            ValueListener hostCallback = jsCallbackFactory.createChargeCallback(callback);
            application.setInputListener(hostCallback);
        }
    }

    /**
     * Non-positive rates are ignored. Rates above 1000 give a 0 ms interval, so onFrame never
     * sleeps. 30 fps gives 33 ms.
     */
    public void setFps(int fps) {
        if (fps > 0) {
            frameInterval = 1000 / fps;
        }
    }

    /**
     * Setting the current slot again does nothing. A new slot triggers load() on every registered
     * record.
     */
    public void setGameArchiveRecordID(short id) {
        if (gameArchiveRecordId != id) {
            gameArchiveRecordId = id;
            for (ArchiveRecord record : records) {
                record.load();
            }
        }
    }

    /**
     * The form is not exclusive, so touches pass through it to what lies below.
     */
    public void setGameForm(Dialog2 form) {
        setGameForm(form, false);
    }

    public void setGameLoadType(byte gameLoadType) {
        this.gameLoadType = gameLoadType;
    }

    /**
     * The same listener serves press, release and drag; it copies whatever type the event carries.
     */
    public void setGameMouseEventControl(Display2 widget) {
        widget.addPressListener(mouseListener);
        widget.addReleaseListener(mouseListener);
        widget.addDragListener(mouseListener);
    }

    /**
     * Gives the choice menu state (slot 10) its form, text area and list.
     */
    public void setInteractiveDialogForm(Dialog2 form, ListPlainItem textArea, ScrollingItemContainer listBox) {
        ((ChoiceMenu) gameStates[10]).bindChoices(form, textArea, listBox);
    }

    /**
     * Stored and reused by doCharge and watchIncentivizedAds when no callback name is passed.
     */
    public void setJsChargeCallback(String callback) {
        chargeCallback = jsCallbackFactory.createCallback(callback);
    }

    /**
     * Must be called before continueGameLoad, which calls setLoadMode on this listener without
     * checking for null.
     */
    public void setJsGameLoadEventHandler(String handler, String progressHandler, String errorHandler) {
        gameLoadListener = new ScriptMessageSender(jsAddin, handler, progressHandler, errorHandler);
    }

    /**
     * Creates the notifier that every add, remove and update UI handler method relies on.
     */
    public void setJsNotifyUpdateUIEventHandler(String handler) {
        uiUpdateNotifier = new ActionScheduler(jsAddin, handler);
    }

    /**
     * Adds controls to the message window state (slot 9).
     */
    public void setNoInteractiveDialogClickControls(Display2... controls) {
        ((MessageWindow) gameStates[9]).addUpdateListeners(controls);
    }

    /**
     * Opens the message window state in the given mode with an image box and text area.
     */
    public void setNoInteractiveDialogForm(int mode, Dialog2 form, ListPlainItem imageBox, ListLeafItem textArea) {
        ((MessageWindow) gameStates[9]).show(mode, form, textArea, imageBox);
    }

    public void setPlayerName(String name) {
        netAddin.setPlayerName(name);
    }

    /**
     * Wraps the named script callback as a float sink and hands it to the host under the sensor
     * type.
     */
    public void setSensorEventListener(int sensorType, String callback) {
        FloatSink listener = jsCallbackFactory.createSensorListener(callback);
        application.sendMessage(sensorType, listener);
    }

    public void setShoppingForm(ScrollingItemContainer itemList, ScrollingItemContainer infoList, int columns, int rows) {
        ((ItemShopScreen) gameStates[11]).populate(itemList, infoList, columns, rows);
    }

    /**
     * Only a changed slot has an effect. The variables are reset first, so any variable missing
     * from the newly loaded record keeps its reset value.
     */
    public void setSuperSystemVariatesRecordID(short superSystemVariatesRecordId) {
        if (this.superSystemVariatesRecordId != superSystemVariatesRecordId) {
            this.superSystemVariatesRecordId = superSystemVariatesRecordId;
            gameDataAddin.resetSystemVariables();
            sceneAddin.getSceneController().loadRecord(this.superSystemVariatesRecordId, -1, ".table");
        }
    }

    public void setUpdateUIDigitalText(Display2 widget, BaseActor actor, byte type, int index, short digits) {
        uiUpdateNotifier.updateDigitalText(widget, actor, type, index, digits);
    }

    public void share() {
        application.onBackPressed2();
    }

    public void show(String message) {
        application.onLog(message);
    }

    public void showAds(String adId) {
        application.showAds(adId);
    }

    /**
     * Builds a new form sized to the virtual screen that only paints the game. Unlike setGameForm,
     * it adds no mouse, show or frame callbacks.
     */
    public void showGameEngineForm() {
        (gameForm = new Dialog2()).removeBasePaintEvent();
        gameForm.setSize(virtualWidth, virtualHeight);
        gameForm.addPaintCallback(new PaintCallback() {
            @Override
            public void onPaint(Object source, PaintContext event) {
                GameEngine.this.gamePaint(event.getGraphics());
            }
        });
        gameForm.showDialog();
    }

    public void showInputDialog(String title, String text, String callback) {
        LoadCallback listener = jsCallbackFactory.createInputListener(callback);
        application.showInputDialog(title, text, listener);
    }

    /**
     * The host shows the message, and the named script callback receives the result.
     */
    public void showMessageBox(String title, String message, String callback) {
        ValueListener hostCallback = jsCallbackFactory.createChargeCallback(callback);
        application.onCallbackRequest(message, title, hostCallback);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor) {
        showTips(text, color, x, y, delay, duration, anchor, null, -1);
    }


    public boolean soundEnableOnEntry() {
        return application.isSoundOn();
    }

    public void statisticalData(String event, String value) {
        netAddin.statisticalData(event, value, null);
    }

    /**
     * Clears state on the calling thread, then loads on a worker thread. The outcome is posted
     * from doSwitchGameLoad.
     */
    public void switchGameLoad(int sceneId, short x, short y, byte direction) {
        paused = false;
        clearRuntimeState();
        sceneAddin.selectScene(sceneId);
        setGameLoadType((byte) 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEngine.this.doSwitchGameLoad(sceneId, x, y, direction);
            }
        }).start();
    }

    /**
     * Unlike switchGameLoad, the load waits for the transition dialog's event before starting its
     * worker. The game form is hidden right after the dialog is shown.
     */
    public void switchSceneLoad(int sceneId, short x, short y, byte direction, int dialogId) {
        clearRuntimeState();
        sceneAddin.selectScene(sceneId);
        setGameLoadType((byte) 2);
        Dialog2 dialog = UiAddin.getInstance().createDialog(dialogId + ".u");
        // The scene is loaded once the transition dialog is shown.
        dialog.addEventCallback(new EventCallback() {
            @Override
            public void onEvent(Object source, ViewEvent event) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GameEngine.this.doSwitchGameLoad(sceneId, x, y, direction);
                    }
                }).start();
            }
        });
        dialog.showDialog();
        if (gameForm != null) {
            gameForm.hide();
        }
    }

    /**
     * Runs on a worker thread and clears the runtime state again there. resetAll is false, so only
     * the variables of kinds 2 and 5 are reset. Progress is reported from 1 to 100.
     */
    public void doSwitchGameLoad(int sceneId, short x, short y, byte direction) {
        paused = false;
        clearRuntimeState();
        GameWorld scene = loadScene(sceneId, false, gameLoadListener, 1.0F, 100.0F);
        if (scene != null) {
            Player player = GameWorld.getCore();
            scene.setSelected(GameWorld.getCore());
            player.setPosition(x, y);
            player.setDirection(direction, true);
            player.clearMovers();
            player.refreshFrame(true);
            player.clearBindingObjects();
            // Every character in the world's tower-type list is reset, so none carries state from
            // the previous scene.
            Player[] characters = GameWorld.getTowerTypes();
            for (Player character : characters) {
                character.reset();
            }
            // Sets the type to -1 so a press held from before the switch does not act in the new
            // scene.
            mouseEvent.setMouseType(-1);
            ProgressMonitor listener = gameLoadListener;
            if (listener != null) {
                listener.onComplete();
            }
            application.runOnUiThread(onSwitchGameLoaded);
        } else {
            application.runOnUiThread(onGameLoadFailed);
        }
    }

    public String translateText(String text) {
        return textAddin.translateText(text);
    }

    public void updateResource(String url, String progressHandler, String completeHandler) {
        netAddin.updateResource(new JsUpdateResourceListener(jsAddin, url, progressHandler, completeHandler));
    }

    public void uploadData(HashMap<String, String> data, String callback, boolean silent) {
        app.signals.EventSource.EventListener listener = jsCallbackFactory.createUploadListener(callback);
        netAddin.uploadData(data, listener, silent);
    }

    public void uploadRankingData(String rankId, String score, String callback) {
        app.signals.EventSource.EventListener listener = jsCallbackFactory.createUploadListener(callback);
        netAddin.uploadRankingData(rankId, score, listener);
    }

    /**
     * Stores the raw device coordinates for the next move's delta. At scale 0.5, a touch at (200,
     * 300) reaches the UI and mouseEvent as (100, 150).
     */
    public void touchDown(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UiAddin ui = uiAddin;
            if (ui != null) {
                this.lastTouchX = x;
                this.lastTouchY = y;
                // The game sees every touch in virtual pixels, as the dialogs do.
                mouseEvent.setPosition((int) (x * scaleX), (int) (y * scaleY), 0);
                ui.dispatchMouseEvent(0, (int) (x * scaleX), (int) (y * scaleY), 0, 0, pointerId);
            }
        }
    }

    public void viewRankingData(String rankId) {
        netAddin.viewRankingData(rankId);
    }

    public void touchMove(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UiAddin ui = uiAddin;
            if (ui != null) {
                // The delta is taken in device pixels and scaled afterwards. Last (200, 300) and
                // now (240, 290) at scale 0.5 give dx 20 and dy -5.
                float dx = x - this.lastTouchX;
                float scaleX = this.scaleX;
                float dy = y - this.lastTouchY;
                float scaleY = this.scaleY;
                this.lastTouchX = x;
                this.lastTouchY = y;
                mouseEvent.setState((int) (x * scaleX), (int) (y * scaleY), (int) (dx * scaleX), (int) (dy * scaleY), 2);
                ui.dispatchMouseEvent(2, (int) (x * scaleX), (int) (y * scaleY), (int) (dx * scaleX), (int) (dy * scaleY), pointerId);
            }
        }
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data) {
        return application.watchIncentivizedAds(adId, reward, data, chargeCallback);
    }

    /**
     * The last touch point is not updated here; the next touchDown replaces it.
     */
    public void touchUp(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UiAddin ui = uiAddin;
            if (ui != null) {
                mouseEvent.setPosition((int) (x * scaleX), (int) (y * scaleY), 1);
                ui.dispatchMouseEvent(1, (int) (x * scaleX), (int) (y * scaleY), 0, 0, pointerId);
            }
        }
    }

    /**
     * Same as the actor form, but the target actor is named by id.
     */
    public void addUpdateUIDigitalTextHandler(Display2 widget, short actorId, byte type, int index, short digits) {
        uiUpdateNotifier.addActionById(actorId, type, index, new DigitalTextAction(widget, digits));
    }

    public void addUpdateUITextHandler(Display2 widget, short actorId, byte type, int index) {
        uiUpdateNotifier.addActionById(actorId, type, index, new TextAction(widget));
    }

    /**
     * Works on a worker thread. If the archive record fails to load, or the scene fails to load,
     * onGameLoadFailed is posted. Progress starts at 2 and variables of kinds 1 and 4 keep their
     * restored values.
     */
    public void continueGameLoad(int archiveIndex) {
        paused = false;
        clearRuntimeState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameSaveManager archiveManager = GameEngine.this.sceneAddin.getSceneController();
                // The entry point comes from the world's static state, which the archive load has
                // just filled in.
                if (GameEngine.this.sceneAddin.getSceneController().loadRecord(GameEngine.this.gameArchiveRecordId, archiveIndex, ".dining")) {
                    GameEngine.this.gameLoadListener.setLoadMode(1);
                    if (GameEngine.this.loadGame(archiveManager.getFloor(), GameWorld.getCoreIndex(), false, GameEngine.this.gameLoadListener, 2.0F, 100.0F)) {
                        GameEngine.this.application.runOnUiThread(GameEngine.this.onContinueGameLoaded);
                        return;
                    }
                }
                GameEngine.this.application.runOnUiThread(GameEngine.this.onGameLoadFailed);
            }
        }).start();
    }

    public void doCharge(String id, String name, String description, int amount, Object data, boolean consumable) {
        application.doCharge(id, name, description, chargeCallback, amount, data, consumable);
    }

    /**
     * Resets the scene on the worker before loading, and resets every variable kind with a reset
     * rule because resetAll is true.
     */
    public void newGameLoad(int entryPoint, int sceneId) {
        paused = false;
        clearRuntimeState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEngine.this.sceneAddin.resetScene();
                GameEngine engine = GameEngine.this;
                if (engine.loadGame(sceneId, entryPoint, true, engine.gameLoadListener, 1.0F, 100.0F)) {
                    GameEngine.this.application.runOnUiThread(GameEngine.this.onNewGameLoaded);
                    return;
                }
                GameEngine.this.application.runOnUiThread(GameEngine.this.onGameLoadFailed);
            }
        }).start();
    }

    /**
     * Removes the update actions registered under this actor id, type and index.
     */
    public void removeUpdateUIHandler(short actorId, byte type, int index) {
        uiUpdateNotifier.removeGroupById(actorId, type, index);
    }

    /**
     * Writes the current world to the ".dining" record at the archive slot and index.
     */
    public void saveGameArchive(int archiveIndex) {
        sceneAddin.getSceneController().saveRecord(gameArchiveRecordId, archiveIndex, ".dining");
    }


    /**
     * exclusive is passed through to the form together with the mouse handler: an exclusive form
     * lets no touch through to what lies below it.
     */
    public void setGameForm(Dialog2 form, boolean exclusive) {
        // Replaces the stored form and adds the show, paint and frame callbacks plus the mouse
        // listener to the new form. Callbacks already added to an earlier form are not removed
        // here.
        this.gameForm = form;
        form.removeBasePaintEvent();
        this.gameForm.addEventCallback(formShowListener);
        this.gameForm.addPaintCallback(paintListener);
        this.gameForm.addFrameCallback(disposeListener);
        setGameMouseEventControl(form);
        this.gameForm.setMousePenetrate(!exclusive);
    }

    /**
     * Same digit update as the actor form, with the actor named by id.
     */
    public void setUpdateUIDigitalText(Display2 widget, short actorId, byte type, int index, short digits) {
        uiUpdateNotifier.updateDigitalTextById(widget, actorId, type, index, digits);
    }

    /**
     * Passes the content to the host's event handler.
     */
    public void share(String content) {
        application.onEvent(content);
    }


    /**
     * The tip listener has no counterpart in the timed texts (TimerHub), so it is not called.
     */
    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            Object listener, int callbackId) {
        // Uses layout type 0 and -1 for the text, border and background colours and the padding.
        showTips(text, (byte) 0, color, x, y, delay, duration, anchor, -1, -1, -1, 0, listener, callbackId);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, String callback) {
        // Builds a one-off charge callback from the name instead of using the stored
        // chargeCallback.
        EventListener charge = jsCallbackFactory.createCallback(callback);
        return application.watchIncentivizedAds(adId, reward, data, charge);
    }

    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, short actorId, byte type, int index,
            int value, int maxValue) {
        // Fixed value and maximum, attached to the actor named by id.
        ValueSetAction handler = new ValueSetAction(progressBar, value, maxValue);
        uiUpdateNotifier.addActionById(actorId, type, index, handler);
        return handler;
    }

    public void doCharge(String id, String name, String description, int amount, Object data, String callback) {
        // Not consumable, with a callback built from the name for this purchase only.
        EventListener charge = jsCallbackFactory.createCallback(callback);
        application.doCharge(id, name, description, charge, amount, data, false);
    }




    /**
     * Variant that also fills a name area in the message window state.
     */
    public void setNoInteractiveDialogForm(int mode, Dialog2 form, ListPlainItem imageBox, ListLeafItem textArea,
            ListPlainItem nameArea) {
        ((MessageWindow) gameStates[9]).showWithSecondary(mode, form, textArea, imageBox, nameArea);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int borderColor, int backgroundColor, int padding) {
        // Forwards with no listener and callback id -1.
        showTips(text, color, x, y, delay, duration, anchor, borderColor, backgroundColor, padding, null, -1);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int borderColor, int backgroundColor, int padding, Object listener, int callbackId) {
        // Uses layout type 0 and text colour -1, keeping the given border, background and padding.
        showTips(text, (byte) 0, color, x, y, delay, duration, anchor, -1, borderColor, backgroundColor, padding, listener, callbackId);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, Object... args) {
        // Uses the stored chargeCallback and passes the extra arguments on to the host.
        return application.watchIncentivizedAds(adId, reward, data, chargeCallback, args);
    }

    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, BaseActor actor, byte type, int index,
            BaseActor maxActor, byte maxType, int maxIndex) {
        // The maximum is read from another actor value instead of a fixed number.
        ValueSetAction handler = new ValueSetAction(progressBar, maxActor, maxType, maxIndex);
        uiUpdateNotifier.addAction(actor, type, index, handler);
        return handler;
    }



    /**
     * Variant that also hands the message window a list box.
     */
    public void setNoInteractiveDialogForm(int mode, Dialog2 form, ListPlainItem imageBox, ListLeafItem textArea,
            ListPlainItem nameArea, ScrollingItemContainer listBox) {
        ((MessageWindow) gameStates[9]).open(mode, form, textArea, imageBox, nameArea, listBox);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int textColor, int borderColor, int backgroundColor, int padding, Object listener, int callbackId) {
        // Uses layout type 0 with every colour given.
        showTips(text, (byte) 0, color, x, y, delay, duration, anchor, textColor, borderColor, backgroundColor, padding, listener, callbackId);
    }

    /**
     * A tip is one of the timed on-screen texts (TimerHub): shown after delay frames for duration
     * frames, anchored as anchor says; type is its layout. TimerHub draws plain text, so the text,
     * border and background colours beyond color and the padding are not drawn.
     */
    public void showTips(String text, byte type, int color, long x, long y, long delay, long duration, int anchor,
            int textColor, int borderColor, int backgroundColor, int padding, Object listener, int callbackId) {
        // The arguments are narrowed: x, y and delay to int, duration to short and anchor to byte,
        // so values outside those ranges wrap. Duration fills both of the short slots.
        TimerHub.getInstance().scheduleText(text, type, (byte) anchor, (int) x, (int) y, 0, 0, (short) -1, color, (short) duration, (short) duration, (byte) 1, null, (int) delay);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, String callback, Object... args) {
        // Builds the callback from the name and passes the extra arguments to the host.
        EventListener charge = jsCallbackFactory.createCallback(callback);
        return application.watchIncentivizedAds(adId, reward, data, charge, args);
    }


    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, short actorId, byte type, int index,
            short maxActorId, byte maxType, int maxIndex) {
        // Value and maximum both refer to actors by id.
        ValueSetAction handler = new ValueSetAction(progressBar, maxActorId, maxType, maxIndex);
        uiUpdateNotifier.addActionById(actorId, type, index, handler);
        return handler;
    }

    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, BaseActor actor, byte type, int index,
            BaseActor minActor, byte minType, int minIndex, BaseActor maxActor, byte maxType, int maxIndex) {
        // The bar's minimum and maximum both follow other actor values.
        ValueSetAction handler = new ValueSetAction(progressBar, minActor, minType, minIndex, maxActor, maxType, maxIndex);
        uiUpdateNotifier.addAction(actor, type, index, handler);
        return handler;
    }

    public ValueSetAction addUpdateProgressBarHandler(ValueDisplay progressBar, short actorId, byte type, int index,
            short minActorId, byte minType, int minIndex, short maxActorId, byte maxType, int maxIndex) {
        // Id-based form of the min and max bar handler.
        ValueSetAction handler = new ValueSetAction(progressBar, minActorId, minType, minIndex, maxActorId, maxType, maxIndex);
        uiUpdateNotifier.addActionById(actorId, type, index, handler);
        return handler;
    }

    /**
     * Long presses have no effect on the game.
     */
    public void onLongPress(float x, float y, int pointerId) {}

    /**
     * Scroll gestures have no effect; drags arrive through touchMove instead.
     */
    public void onScroll(float dx, float dy) {}

    /**
     * Fixed string, printed by the constructor.
     */
    public String getVersion() {
        return "v1.0.0.0387 build-2021.01.06";
    }

    /**
     * Multi-touch, fling and double-tap gestures are accepted and ignored.
     */
    public void onMultiTouch(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {}

    public void onFling(float velocityX, float velocityY, int startX, int startY) {}

    public void onDoubleTap(float x, float y) {}

    /** Persists the total number of frames the game has run. */
    class RuntimeRecord extends ArchiveRecord {
        /**
         * Overwrites the engine's frame counter with the stored long, so a load continues counting
         * from the saved value.
         */
        @Override
        public void readFrom(DataInputStream stream) throws Exception {
            GameEngine.this.runtime = stream.readLong();
            System.out.println("read runtime = " + GameEngine.this.runtime);
        }

        @Override
        public void writeTo(DataOutputStream stream) throws Exception {
            // Writes the counter as a single long, the same layout that readFrom expects.
            stream.writeLong(GameEngine.this.runtime);
            System.out.println("write runtime = " + GameEngine.this.runtime);
        }

        /**
         * Key under which the record is stored.
         */
        @Override
        protected String getRecordKey() {
            return ".chopping";
        }
    }
}
