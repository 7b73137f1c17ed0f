package app.text;

import com.zendetix.glue.gear.Application;

import app.engine.Actor;
import actor.GameCharacter;

import addin.Addin;
import addin.AddinFactory;

import charge.ChargeCallback;

import config.DebugConfig;

import defaults.DefaultActorFactory;
import defaults.DefaultAddinFactory;
import defaults.DefaultResourceHandler;
import defaults.DefaultScriptHandler;

import frame.FrameHandler;

import gamedata.GameDataAddin;
import gamedata.GameVariable;
import gamedata.Variable;

import guide.GuideAddin;

import gui.DisposeEvent;
import gui.DisposeListener;
import gui.FormEvent;
import gui.FormListener;
import gui.MouseEvent;
import gui.MouseListener;
import gui.PaintEvent;
import gui.PaintListener;
import gui.TipListener;
import gui.Widget;

import host.HostCallback;
import host.HostInfo;

import interpreter.ScriptInterpreter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsbridge.JsAddin;
import jsbridge.JsCallbackFactory;

import jscallback.JsChargeCallback;
import jscallback.JsGameLoadListener;
import jscallback.JsUpdateResourceListener;

import lifecycle.Disposable;

import load.GameLoadListener;

import net.NetService;

import network.NetAddin;

import overlay.OverlayAddin;

import persist.PersistentRecord;

import platform.FileStorage;
import app.graphics.Font;
import platform.Graphics;
import platform.InputListener;
import platform.RecordStore;
import platform.SensorListener;

import resource.ResourceAddin;

import runtime.FrameClock;
import runtime.KeyInput;

import scene.ArchiveManager;
import scene.Scene;
import scene.SceneAddin;

import script.PauseListener;
import script.ScriptAddin;

import state.ChoiceState;
import state.CutsceneState;
import state.GameState;
import state.InputState;
import state.InteractiveDialogState;
import state.MenuState;
import state.MessageState;
import state.NoInteractiveDialogState;
import state.RunState;
import state.ScriptState;
import state.ShoppingState;
import state.TransitionState;
import state.WaitState;

import text.TextAddin;

import timer.TimerAddin;

import tips.TipsManager;

import uiupdate.DigitalTextHandler;
import uiupdate.ProgressBarHandler;
import uiupdate.TextHandler;
import uiupdate.UIUpdateNotifier;

import widget.Form;
import widget.ImageBox;
import widget.ListBox;
import widget.ProgressBar;
import widget.TextArea;
import widget.UIAddin;

/**
 * Run the main game loop and capture user input.
 */
public class GameEngine implements Disposable {
    /**
     * Engine hub: owns the addins, the twelve game states and the per-frame update and paint loop,
     * and maps device touch coordinates into the virtual screen.
     */
    private TimerAddin timerAddin;
    private boolean debugUI;
    private GameDataAddin gameDataAddin;
    private float scaleY;
    protected JsCallbackFactory jsCallbackFactory;
    private int virtualHeight;
    private NetAddin netAddin;
    private ScriptAddin scriptAddin;
    private UIAddin uiAddin;
    private int deviceWidth;
    private Application application;
    private OverlayAddin overlayAddin;
    private int frameInterval;
    private SceneAddin sceneAddin;
    private GameLoadListener gameLoadListener;
    private int nextState;
    private TextAddin textAddin;
    private JsAddin jsAddin;
    private float scaleX;
    private ChargeCallback chargeCallback;
    private int deviceHeight;
    private int lastTouchX;
    private boolean paused;
    private GameState[] gameStates;
    private int lastTouchY;
    private int virtualWidth;
    private UIUpdateNotifier uiUpdateNotifier;
    /**
     * The state to return to when a script finishes; pauseForScript records it before switching to
     * state 1.
     */
    public int stateBeforeScript;
    private Form gameForm;
    /**
     * Wall-clock time in milliseconds at the end of the previous frame; onFrame sleeps against it
     * to hold the frame interval.
     */
    private long lastFrameTime;
    private int lastState;
    private byte gameLoadType;
    private RuntimeRecord runtimeRecord;
    private Addin[] addins;
    /**
     * Index into gameStates of the state updated and painted each frame; switchState is the only
     * method here that changes it.
     */
    private int currentState;
    private GuideAddin guideAddin;
    private MouseEvent mouseEvent = new MouseEvent();
    /**
     * Load callbacks run on the UI thread after a background load; the code passed to onLoaded is
     * 0 for a new game, 1 for a continued game and 2 for a scene switch.
     */
    private Runnable onNewGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(0, Scene.getPlayer());
            }
        }
    };
    private Runnable onContinueGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(1, Scene.getPlayer());
            }
        }
    };
    private Runnable onSwitchGameLoaded = new Runnable() {
        @Override
        public void run() {
            if (GameEngine.this.gameLoadListener != null) {
                GameEngine.this.gameLoadListener.onLoaded(2, Scene.getPlayer());
            }
        }
    };
    /**
     * The engine quits on a failed load only when a load listener is set; with no listener the
     * failure passes silently.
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
    private MouseListener mouseListener = new MouseListener() {
        @Override
        public void handle(Object source, MouseEvent event) {
            GameEngine.this.mouseEvent.set(event.getX(), event.getY(), event.getMouseType());
        }
    };
    /**
     * Each time the game form is shown, the stored tilt is cleared to -1, meaning no angle.
     */
    private FormListener formShowListener = new FormListener() {
        @Override
        public void handle(Object source, FormEvent event) {
            GameEngine.this.angle = -1;
            GameEngine.this.radian = -1.0;
        }
    };
    private PaintListener paintListener = new PaintListener() {
        @Override
        public void handle(Object source, PaintEvent event) {
            GameEngine.this.gamePaint(source, event);
        }
    };
    private DisposeListener disposeListener = new DisposeListener() {
        @Override
        public void handle(Object source, DisposeEvent event) {
            GameEngine.this.gameDispose();
        }
    };
    /**
     * Count of frames rendered through onFrame, not milliseconds; RuntimeRecord persists it across
     * runs.
     */
    private long runtime = 0L;
    public int frameCount = 0;
    /**
     * Record ids select which save slot group the ".table" and ".dining" archives are read from
     * and written to.
     */
    private short superSystemVariatesRecordId = 0;
    private short gameArchiveRecordId = 0;
    private short angle = -1;
    private double radian = -1.0;
    private List<PersistentRecord> records = new ArrayList<>();

    /**
     * Starts at 60 fps, so the frame interval is 1000 / 60 = 16 ms, truncated from 16.67.
     */
    public GameEngine() {
        setFps(60);
        KeyInput.init();
        FrameClock.setHandler(new FrameHandler());
        System.out.println("QuickDevelop2D Engine, " + getVersion());
    }

    /**
     * The array index of each class is its state id: 0 run, 1 script, 2 transition, and so on up
     * to 11 shopping. switchState, isInStateGameRun and the dialog setters depend on this order.
     */
    private void createGameStates() {
        try {
            Class[] stateClasses = new Class[12];
            stateClasses[0] = RunState.class;
            stateClasses[1] = ScriptState.class;
            stateClasses[2] = TransitionState.class;
            stateClasses[3] = MessageState.class;
            stateClasses[4] = MenuState.class;
            stateClasses[5] = ChoiceState.class;
            stateClasses[6] = WaitState.class;
            stateClasses[7] = CutsceneState.class;
            stateClasses[8] = InputState.class;
            stateClasses[9] = NoInteractiveDialogState.class;
            stateClasses[10] = InteractiveDialogState.class;
            stateClasses[11] = ShoppingState.class;
            this.gameStates = new GameState[12];
            // If one state fails to instantiate, the exception is only printed, and the later
            // slots stay null.
            for (int i = 0; i < this.gameStates.length; i++) {
                this.gameStates[i] = (GameState) stateClasses[i].newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resetAll is true only for a new game. Scene switches and continues pass false, so variables
     * with modes 1 and 4 keep their values.
     */
    private void resetVariables(boolean resetAll) {
        // Addin slot 4 holds the GameDataAddin, the same object that init caches in gameDataAddin.
        Variable[] variables = ((GameDataAddin) addins[4]).getVariables();
        for (Variable variable : variables) {
            GameVariable gameVariable = (GameVariable) variable;
            // Modes 1 and 4 reset only on a new game, modes 2 and 5 on every scene load.
            switch (gameVariable.getResetMode()) {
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
     * The progress range (start to end) is handed to the scene addin so a loader can report a
     * fraction of an overall bar.
     */
    private Scene loadScene(int sceneId, boolean resetAll, GameLoadListener listener, float progressStart,
            float progressEnd) {
        Scene scene = sceneAddin.loadScene(sceneId, listener, progressStart, progressEnd);
        if (scene != null) {
            // The camera viewport always covers the full virtual screen, whatever the device size.
            scene.getCamera().setViewport(virtualWidth, virtualHeight, 0, 0);
            OverlayAddin overlay = overlayAddin;
            if (overlay != null) {
                overlay.reset();
            }
            // Variables are reset before the states see the new scene, so the states start from
            // the post-reset values.
            resetVariables(resetAll);
            attachScene(scene);
            // Every successful scene load drops the engine back into the run state (0).
            switchState(0);
        }
        return scene;
    }

    /**
     * Returns false without touching the listener when the scene fails to load; the caller then
     * posts the failure callback.
     */
    private boolean loadGame(int sceneId, int entryPoint, boolean resetAll, GameLoadListener listener,
            float progressStart, float progressEnd) {
        Scene scene = loadScene(sceneId, resetAll, listener, progressStart, progressEnd);
        if (scene != null) {
            scene.setEntryPoint(entryPoint);
            // The player object is static on Scene and is carried into the new scene instead of
            // being recreated.
            scene.setPlayer(Scene.getPlayer());
            scene.start();
            scene.getCamera().update();
            if (listener != null) {
                listener.onComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * The whole array is registered first, and only then is each addin initialised, so an addin's
     * init can already look up the others. Null slots are allowed and skipped.
     */
    private void installAddins(AddinFactory factory) {
        factory.register(this.addins = factory.createAddins());
        for (int i = 0; i < this.addins.length; i++) {
            if (this.addins[i] != null) {
                this.addins[i].init(this);
            }
        }
    }

    /**
     * Run before every load, so keys, tips and triggers from the previous scene cannot fire in the
     * new one.
     */
    private void clearRuntimeState() {
        KeyInput.clear();
        TipsManager.getInstance().clear();
        sceneAddin.getTriggerManager().reset();
    }

    private void setupScriptAddin(ScriptAddin addin) {
        addin.setInterpreter(new ScriptInterpreter());
        addin.setHandler(new DefaultScriptHandler());
        addin.setPauseListener(new PauseListener() {
            @Override
            public void handle() {
                GameEngine.this.pauseForScript();
            }
        });
    }

    /**
     * Guards against re-entry: if the engine is already in the script state, stateBeforeScript is
     * not overwritten with 1, which would make the script state return to itself.
     */
    private void pauseForScript() {
        int state = this.currentState;
        if (state != 1) {
            stateBeforeScript = state;
            switchState(1);
        }
    }

    private void attachScene(Scene scene) {
        for (int i = 0; i < this.gameStates.length; i++) {
            this.gameStates[i].attachScene(scene);
        }
    }

    /**
     * Per-frame host hook. After painting and running timers, it sleeps for whatever remains of
     * frameInterval. Example: with a 16 ms interval and 10 ms of work, it sleeps 6 ms. A frame
     * that overruns does not sleep at all.
     */
    public void onFrame(Graphics graphics) {
        uiAddin.paint(graphics, debugUI);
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
        lastFrameTime = System.currentTimeMillis();
        if (DebugConfig.showFps) {
            // Red fps counter, centered at the top of the virtual screen.
            Font font = graphics.getFont();
            font.setSize(DebugConfig.fpsFontSize);
            font.setScale(1.0F, 1.0F);
            graphics.setFont(font);
            // -65536 is 0xFFFF0000, opaque red in ARGB.
            graphics.setColor(-65536);
            // Anchor 17 is taken from the graphics API; together with virtualWidth / 2 and y = 0
            // it places the text at the top center.
            graphics.drawString("fps=" + application.getFps(), virtualWidth >> 1, 0, 17);
        }
    }

    public void quit() {
        application.quit();
    }

    public JsCallbackFactory getJsCallbackFactory() {
        return jsCallbackFactory;
    }

    public int getFps() {
        return application.getFps();
    }

    public Addin getAddin(int index) {
        return addins[index];
    }

    public Form getGameForm() {
        return gameForm;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    public short getAngle() {
        return angle;
    }

    public double getRadian() {
        return radian;
    }

    public JsAddin getJsAddin() {
        return jsAddin;
    }

    public OverlayAddin getOverlayAddin() {
        return overlayAddin;
    }

    public GameState getGameState(int index) {
        return gameStates[index];
    }

    public HostInfo getHostInfo() {
        return application.getHostInfo();
    }

    public void addGameLoadExtraEventHandler(String handler) {
        GameLoadListener listener = gameLoadListener;
        if (listener != null) {
            listener.addExtraEventHandler(handler);
        }
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, Actor actor, byte type, int index,
            int value, int maxValue) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, value, maxValue);
        uiUpdateNotifier.addHandler(actor, type, index, handler);
        return handler;
    }

    public void addUpdateUIDigitalTextHandler(Widget widget, Actor actor, byte type, int index, short digits) {
        uiUpdateNotifier.addHandler(actor, type, index, new DigitalTextHandler(widget, digits));
    }

    public void addUpdateUITextHandler(Widget widget, Actor actor, byte type, int index) {
        uiUpdateNotifier.addHandler(actor, type, index, new TextHandler(widget));
    }

    /**
     * Must be called after setApplication and before any load. The fixed addin slot numbers below
     * follow DefaultAddinFactory's layout.
     */
    public void init(int deviceWidth, int deviceHeight, int virtualWidth, int virtualHeight) {
        runtimeRecord = new RuntimeRecord();
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
        // The scale converts device pixels to virtual pixels. Example: a virtual width of 480 on a
        // 1080-pixel device gives 0.444, so a touch at x = 540 maps to 240.
        scaleX = (float) virtualWidth / deviceWidth;
        scaleY = (float) virtualHeight / deviceHeight;
        DefaultAddinFactory factory = new DefaultAddinFactory();
        installAddins(factory);
        factory.dispose();
        Addin[] addins = this.addins;
        overlayAddin = (OverlayAddin) addins[14];
        textAddin = (TextAddin) addins[0];
        (sceneAddin = (SceneAddin) addins[6]).setActorFactory(DefaultActorFactory.getInstance());
        ((ResourceAddin) this.addins[7]).setHandler(new DefaultResourceHandler());
        setupScriptAddin(scriptAddin = (ScriptAddin) this.addins[5]);
        uiAddin = (UIAddin) addins[2];
        guideAddin = (GuideAddin) addins[13];
        timerAddin = (TimerAddin) addins[15];
        gameDataAddin = (GameDataAddin) addins[4];
        JsAddin addin = jsAddin = (JsAddin) addins[10];
        jsCallbackFactory = new JsCallbackFactory(addin);
        try {
            // The script entry point runs before the states exist, so state-specific setters
            // called from hs_main would hit a null gameStates.
            jsAddin.run("hs_main", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        netAddin = (NetAddin) this.addins[11];
        createGameStates();
        // Loads the system variables for the current record id (0 at startup) straight away,
        // before any game archive.
        sceneAddin.getArchiveManager().load(superSystemVariatesRecordId, -1, ".table");
    }

    public void clearUpdateUIHandler(Widget widget) {
        uiUpdateNotifier.clearHandlers(widget);
    }

    public void continueGameLoad() {
        continueGameLoad(-1);
    }

    /**
     * The archive is removed from both the record store and the file copy. Any failure from either
     * returns false.
     */
    public boolean deleteGameArchive(int index) {
        try {
            RecordStore.open(".dining").delete(index);
            FileStorage.delete("record/" + index + ".dining");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteSuperSystemVariate(int index) {
        try {
            RecordStore.open(".table").delete(index);
            FileStorage.delete("record/" + index + ".table");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The runtime record is saved before anything is torn down, so the frame count survives the
     * shutdown.
     */
    @Override
    public void dispose() {
        PersistentRecord record = this.runtimeRecord;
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
        Disposable listener = gameLoadListener;
        if (listener != null) {
            listener.dispose();
            gameLoadListener = null;
        }
        UIUpdateNotifier notifier = this.uiUpdateNotifier;
        if (notifier != null) {
            notifier.dispose();
            this.uiUpdateNotifier = null;
        }
        JsCallbackFactory callbackFactory = jsCallbackFactory;
        if (callbackFactory != null) {
            callbackFactory.dispose();
            jsCallbackFactory = null;
        }
        List<PersistentRecord> list = records;
        if (list != null) {
            list.clear();
            records = null;
        }
    }

    public void doCharge(String id, String name, String description, int amount, Object data) {
        application.doCharge(id, name, description, chargeCallback, amount, data, false);
    }

    /**
     * Only the part of the player UUID before the first '#' is compared, as a prefix of the given
     * id.
     */
    public boolean equalUUID(String uuid) {
        return uuid.startsWith(getPlayerUUID().split("#")[0]);
    }

    public void exitGameMessageBox() {
        application.exitGameMessageBox();
    }

    public void notifyUpdateUI(Actor actor, byte type, int index) {
        UIUpdateNotifier notifier = this.uiUpdateNotifier;
        if (notifier != null) {
            notifier.notifyUpdate(actor, type, index);
        }
    }

    /**
     * The file copy is checked first; the record store is the fallback.
     */
    public boolean gameArchiveExist(int index) {
        File file = FileStorage.getFile("record/" + index + ".dining");
        if (file != null && file.exists()) {
            return true;
        }
        return RecordStore.open(".dining").exists(index);
    }

    public void gameDispose() {
        sceneAddin.disposeScene();
        uiUpdateNotifier.reset();
    }

    /**
     * Per-frame paint for the game form. Key state is refreshed before the update so that states
     * read this frame's input.
     */
    public void gamePaint(Object source, PaintEvent event) {
        Graphics graphics = event.getGraphics();
        KeyInput.update();
        int stateIndex = this.currentState;
        GameState state = gameStates[stateIndex];
        overlayAddin.update();
        boolean overlayVisible = overlayAddin.isVisible();
        frameCount++;
        // While paused, the current state neither updates nor advances; only the overlay and
        // painting continue.
        if (!paused) {
            state.update();
        }
        // A state switched during the update runs once before it is painted.
        while (true) {
            // Follows a chain of switches until the state is stable, updating each new state once.
            // Two states that switch back and forth to each other would loop here without end.
            int current = this.currentState;
            if (stateIndex == current) {
                break;
            }
            state = gameStates[current];
            state.update();
            stateIndex = current;
        }
        state.paint(graphics);
        if (overlayVisible) {
            graphics.save();
            overlayAddin.paint();
            graphics.restore();
        }
    }

    public void gamePause() {
        paused = true;
    }

    public void gameResume() {
        paused = false;
    }

    public Actor getActor(int id) {
        return sceneAddin.getActor(id);
    }

    @Deprecated
    public int getActorCount(int id) {
        return sceneAddin.getActorCount(id);
    }

    public String getAppPackageName() {
        return application.getAppPackageName();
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
        return application.getCustomProperties(key, defaultValue);
    }

    public int getDeviceHeight() {
        return application.getDeviceHeight();
    }

    public int getDeviceWidth() {
        return application.getDeviceWidth();
    }

    public short getGameArchiveRecordID() {
        return gameArchiveRecordId;
    }

    public GameDataAddin getGameDataAddin() {
        return gameDataAddin;
    }

    public byte getGameLoadType() {
        return gameLoadType;
    }

    public GuideAddin getGuideAddin() {
        return guideAddin;
    }

    public void getJSONArray(String url, String callback) {
        HostCallback hostCallback = jsCallbackFactory.createCallback(callback);
        netAddin.getJSONArray(url, hostCallback);
    }

    public String getLanguage() {
        return application.getLanguage();
    }

    public NetAddin getNetAddin() {
        return netAddin;
    }

    public String getPlatform() {
        return application.getPlatform().toString();
    }

    public String getPlayerName() {
        return netAddin.getPlayerName();
    }

    public String getPlayerUUID() {
        return netAddin.getPlayerUUID();
    }

    public boolean getRemoteBoolean(String key, boolean defaultValue) {
        return application.getRemoteBoolean(key, defaultValue);
    }

    public double getRemoteDouble(String key, double defaultValue) {
        return application.getRemoteDouble(key, defaultValue);
    }

    public long getRemoteLong(String key, long defaultValue) {
        return application.getRemoteLong(key, defaultValue);
    }

    public String getRemoteString(String key, String defaultValue) {
        return application.getRemoteString(key, defaultValue);
    }

    public long getRuntime() {
        return runtime;
    }

    @Deprecated
    public Actor getSceneActor(int id) {
        return sceneAddin.getSceneActor(id);
    }

    public SceneAddin getSceneAddin() {
        return sceneAddin;
    }

    public ScriptAddin getScriptAddin() {
        return scriptAddin;
    }

    public short getSuperSystemVariatesRecordID() {
        return superSystemVariatesRecordId;
    }

    public String getText(int id) {
        return textAddin.getText(id);
    }

    public Object getThirdpartyData(Object key, Object defaultValue) {
        return application.getThirdpartyData(key, defaultValue);
    }

    public TimerAddin getTimerAddin() {
        return timerAddin;
    }

    public UIAddin getUIAddin() {
        return uiAddin;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    public int getVirtualWidth() {
        return virtualWidth;
    }

    /**
     * Ignored until the device size is known, which also avoids using scale factors computed from
     * a zero size. Action code 6 is passed through to the UI addin as is.
     */
    public void onPinch(float x1, float y1, float x2, float y2) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UIAddin ui = uiAddin;
            if (ui != null) {
                float scaleX = this.scaleX;
                float scaleY = this.scaleY;
                ui.dispatchTouch(6, (int) (x1 * scaleX), (int) (y1 * scaleY), (int) (x2 * scaleX), (int) (y2 * scaleY), 0);
            }
        }
    }

    public boolean incentivizedAdIsReady() {
        return application.incentivizedAdIsReady();
    }

    public Object invokeThirdpartyInterface(Object name, Object... args) {
        return application.invokeThirdpartyInterface(name, args);
    }

    public boolean isInStateGameRun() {
        return currentState == 0;
    }

    public boolean isNetworkAvailable() {
        return application.isNetworkAvailable();
    }

    public void runOnUiThread(Runnable runnable) {
        application.runOnUiThread(runnable);
    }

    public void addRecord(PersistentRecord record) {
        records.add(record);
    }

    public void keyPressed(int keyCode) {
        KeyInput.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        KeyInput.keyReleased(keyCode);
    }

    public void cancelTouch() {
        UIAddin ui = uiAddin;
        if (ui != null) {
            ui.cancelTouch();
        }
    }

    public void newGameLoad(int entryPoint) {
        newGameLoad(entryPoint, sceneAddin.getStartSceneId());
    }

    public void notifyDestroyed() {
        application.notifyDestroyed();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setDeviceSize(int deviceWidth, int deviceHeight) {
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        scaleX = (float) virtualWidth / deviceWidth;
        scaleY = (float) virtualHeight / deviceHeight;
    }

    public boolean push() {
        return application.push();
    }

    public void setRadian(double radian) {
        this.radian = radian;
        // 57.2957... is 180 / pi. Example: 1.0 rad becomes 57 degrees, truncated. A radian of -1.0
        // means no angle, and angle is set to -1 too.
        angle = radian == -1.0 ? (short) -1 : (short) (int) (radian * 57.29577951308232);
    }

    public void removeUpdateUIHandler(Actor actor, byte type, int index) {
        uiUpdateNotifier.removeHandler(actor, type, index);
    }

    public void reportingData(String event, Object... args) {
        application.reportingData(event, args);
    }

    public void restart() {
        try {
            jsAddin.dispose();
            jsAddin.reset();
            jsAddin.init();
            jsAddin.run("hs_main", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old state exits before the new one enters; lastState keeps the previous index. Before
     * createGameStates has run, this does nothing.
     */
    public void switchState(int state) {
        GameState[] states = this.gameStates;
        if (states != null) {
            states[lastState = currentState].exit();
            nextState = state;
            // The new state's enter() runs while currentState still holds the old index.
            this.gameStates[state].enter();
            currentState = nextState;
        }
    }

    public void saveGameArchive() {
        saveGameArchive(-1);
    }

    public void saveRuntime() {
        runtimeRecord.save();
    }

    public void saveSuperSystemVariates() {
        sceneAddin.getArchiveManager().save(superSystemVariatesRecordId, -1, ".table");
    }

    public void setExitGameCallback(String callback) {
        // A null callback clears the exit callback. Otherwise the first callback set wins, and
        // later calls are ignored until it is cleared.
        if (callback == null) {
            application.setExitGameCallback(null);
        } else if (application.getExitGameCallback() == null) {
            HostCallback hostCallback = jsCallbackFactory.createCallback(callback);
            application.setExitGameCallback(hostCallback);
        }
    }

    /**
     * Non-positive fps is ignored. Above 1000 fps the integer division gives a 0 ms interval.
     */
    public void setFps(int fps) {
        if (fps > 0) {
            FrameClock.setFrameInterval(frameInterval = 1000 / fps);
        }
    }

    /**
     * Records are notified only on an actual change, so setting the same id twice does not reload
     * them.
     */
    public void setGameArchiveRecordID(short id) {
        if (gameArchiveRecordId != id) {
            gameArchiveRecordId = id;
            for (PersistentRecord record : records) {
                record.onRecordIdChanged();
            }
        }
    }

    public void setGameForm(Form form) {
        setGameForm(form, false);
    }

    public void setGameLoadType(byte gameLoadType) {
        this.gameLoadType = gameLoadType;
    }

    public void setGameMouseEventControl(Widget widget) {
        widget.addMousePressedListener(mouseListener);
        widget.addMouseReleasedListener(mouseListener);
        widget.addMouseDraggedListener(mouseListener);
    }

    public void setInteractiveDialogForm(Form form, TextArea textArea, ListBox listBox) {
        ((InteractiveDialogState) gameStates[10]).setForm(form, textArea, listBox);
    }

    public void setJsChargeCallback(String callback) {
        chargeCallback = new JsChargeCallback(jsAddin, callback);
    }

    public void setJsGameLoadEventHandler(String handler, String progressHandler, String errorHandler) {
        gameLoadListener = new JsGameLoadListener(jsAddin, handler, progressHandler, errorHandler);
    }

    public void setJsNotifyUpdateUIEventHandler(String handler) {
        uiUpdateNotifier = new UIUpdateNotifier(jsAddin, handler);
    }

    public void setNoInteractiveDialogClickControls(Widget... controls) {
        ((NoInteractiveDialogState) gameStates[9]).setClickControls(controls);
    }

    public void setNoInteractiveDialogForm(int mode, Form form, ImageBox imageBox, TextArea textArea) {
        ((NoInteractiveDialogState) gameStates[9]).setForm(mode, form, imageBox, textArea);
    }

    public void setPlayerName(String name) {
        netAddin.setPlayerName(name);
    }

    public void setSensorEventListener(int sensorType, String callback) {
        SensorListener listener = jsCallbackFactory.createSensorListener(callback);
        application.setSensorEventListener(sensorType, listener);
    }

    public void setShoppingForm(ListBox itemList, ListBox infoList, int columns, int rows) {
        ((ShoppingState) gameStates[11]).setForm(itemList, infoList, columns, rows);
    }

    /**
     * Changing the id drops the in-memory system variables and reloads them from the new slot
     * immediately.
     */
    public void setSuperSystemVariatesRecordID(short superSystemVariatesRecordId) {
        if (this.superSystemVariatesRecordId != superSystemVariatesRecordId) {
            this.superSystemVariatesRecordId = superSystemVariatesRecordId;
            gameDataAddin.clearSystemVariates();
            sceneAddin.getArchiveManager().load(this.superSystemVariatesRecordId, -1, ".table");
        }
    }

    public void setUpdateUIDigitalText(Widget widget, Actor actor, byte type, int index, short digits) {
        uiUpdateNotifier.setDigitalText(widget, actor, type, index, digits);
    }

    public void share() {
        application.share();
    }

    public void show(String message) {
        application.show(message);
    }

    public void showAds(String adId) {
        application.showAds(adId);
    }

    /**
     * Builds a full virtual-screen form owned by the engine; unlike setGameForm, it adds no show,
     * dispose or mouse listeners.
     */
    public void showGameEngineForm() {
        (gameForm = new Form(0, 0, virtualWidth, virtualHeight)).removeBasePaintEvent();
        gameForm.addPaintListener(new PaintListener() {
            @Override
            public void handle(Object source, PaintEvent event) {
                GameEngine.this.gamePaint(source, event);
            }
        });
        gameForm.showDialog();
    }

    public void showInputDialog(String title, String text, String callback) {
        InputListener listener = jsCallbackFactory.createInputListener(callback);
        application.showInputDialog(title, text, listener);
    }

    public void showMessageBox(String title, String message, String callback) {
        HostCallback hostCallback = jsCallbackFactory.createCallback(callback);
        application.showMessageBox(message, title, hostCallback);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor) {
        showTips(text, color, x, y, delay, duration, anchor, null, -1);
    }

    public boolean soundEnableOnEntry() {
        return application.soundEnableOnEntry();
    }

    public void statisticalData(String event, String value) {
        netAddin.statisticalData(event, value, null);
    }

    /**
     * Loads on a background thread with no transition dialog; completion is reported through
     * onSwitchGameLoaded on the UI thread.
     */
    public void switchGameLoad(int sceneId, short x, short y, byte direction) {
        paused = false;
        clearRuntimeState();
        sceneAddin.setNextSceneId(sceneId);
        setGameLoadType((byte) 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEngine.this.doSwitchGameLoad(sceneId, x, y, direction);
            }
        }).start();
    }

    /**
     * The game form is hidden right after the dialog is shown; loading starts from the dialog's
     * shown event.
     */
    public void switchSceneLoad(int sceneId, short x, short y, byte direction, int dialogId) {
        clearRuntimeState();
        sceneAddin.setNextSceneId(sceneId);
        setGameLoadType((byte) 2);
        Form dialog = UIAddin.getInstance().createDialog(dialogId + ".u");
        // The scene is loaded once the transition dialog is shown.
        dialog.addShownListener(new FormListener() {
            @Override
            public void handle(Object source, FormEvent event) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GameEngine.this.doSwitchGameLoad(sceneId, x, y, direction);
                    }
                }).start();
            }
        });
        dialog.showDialog();
        gameForm.hide();
    }

    /**
     * Runs off the UI thread. The player is kept from the old scene and placed at (x, y) facing
     * direction, with its movement, animation and bindings reset.
     */
    public void doSwitchGameLoad(int sceneId, short x, short y, byte direction) {
        paused = false;
        clearRuntimeState();
        GameCharacter player = Scene.getPlayer();
        // resetAll is false, so only variables with modes 2 and 5 are reset on a scene switch.
        Scene scene = loadScene(sceneId, false, gameLoadListener, 1.0F, 100.0F);
        if (scene != null) {
            scene.setPlayer(Scene.getPlayer());
            player.setPosition(x, y);
            player.setDirection(direction, true);
            player.stopMoving();
            player.resetAnimation();
            player.clearBindingObjects();
            scene.start();
            scene.getCamera().update();
            GameCharacter[] characters = Scene.getCharacters();
            for (GameCharacter character : characters) {
                character.refresh();
            }
            // -1 clears any pending mouse action left from the previous scene.
            mouseEvent.setMouseType(-1);
            GameLoadListener listener = gameLoadListener;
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
        NetService.UploadListener listener = jsCallbackFactory.createUploadListener(callback);
        netAddin.uploadData(data, listener, silent);
    }

    public void uploadRankingData(String rankId, String score, String callback) {
        NetService.UploadListener listener = jsCallbackFactory.createUploadListener(callback);
        netAddin.uploadRankingData(rankId, score, listener);
    }

    public void touchDown(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UIAddin ui = uiAddin;
            if (ui != null) {
                this.lastTouchX = x;
                this.lastTouchY = y;
                ui.dispatchTouch(0, (int) (x * scaleX), (int) (y * scaleY), 0, 0, pointerId);
            }
        }
    }

    public void viewRankingData(String rankId) {
        netAddin.viewRankingData(rankId);
    }

    /**
     * Sends the absolute position and the delta since the last down or move, both scaled. Example:
     * a 20-pixel device move at scale 0.5 gives a delta of 10.
     */
    public void touchMove(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UIAddin ui = uiAddin;
            if (ui != null) {
                float dx = x - this.lastTouchX;
                float scaleX = this.scaleX;
                float dy = y - this.lastTouchY;
                float scaleY = this.scaleY;
                this.lastTouchX = x;
                this.lastTouchY = y;
                ui.dispatchTouch(2, (int) (x * scaleX), (int) (y * scaleY), (int) (dx * scaleX), (int) (dy * scaleY), pointerId);
            }
        }
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data) {
        return application.watchIncentivizedAds(adId, reward, data, chargeCallback);
    }

    public void touchUp(int x, int y, int pointerId) {
        if (deviceWidth != 0 && deviceHeight != 0) {
            UIAddin ui = uiAddin;
            if (ui != null) {
                ui.dispatchTouch(1, (int) (x * scaleX), (int) (y * scaleY), 0, 0, pointerId);
            }
        }
    }

    public void addUpdateUIDigitalTextHandler(Widget widget, short actorId, byte type, int index, short digits) {
        uiUpdateNotifier.addHandler(actorId, type, index, new DigitalTextHandler(widget, digits));
    }

    public void addUpdateUITextHandler(Widget widget, short actorId, byte type, int index) {
        uiUpdateNotifier.addHandler(actorId, type, index, new TextHandler(widget));
    }

    /**
     * An index of -1 is passed straight to the archive manager. The listener is dereferenced
     * without a null check, so a load event handler must be set before continuing a game.
     */
    public void continueGameLoad(int archiveIndex) {
        paused = false;
        clearRuntimeState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArchiveManager archiveManager = GameEngine.this.sceneAddin.getArchiveManager();
                // The entry point comes from Scene's static state, which the archive load has just
                // filled in.
                if (GameEngine.this.sceneAddin.getArchiveManager().load(GameEngine.this.gameArchiveRecordId, archiveIndex, ".dining")) {
                    GameEngine.this.gameLoadListener.setLoadMode(1);
                    if (GameEngine.this.loadGame(archiveManager.getSceneId(), Scene.getEntryPoint(), false, GameEngine.this.gameLoadListener, 2.0F, 100.0F)) {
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
     * Scene data is reset on the loader thread before loading, and resetAll is true, so every
     * resettable variable starts fresh.
     */
    public void newGameLoad(int entryPoint, int sceneId) {
        paused = false;
        clearRuntimeState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameEngine.this.sceneAddin.resetData();
                GameEngine engine = GameEngine.this;
                if (engine.loadGame(sceneId, entryPoint, true, engine.gameLoadListener, 1.0F, 100.0F)) {
                    GameEngine.this.application.runOnUiThread(GameEngine.this.onNewGameLoaded);
                    return;
                }
                GameEngine.this.application.runOnUiThread(GameEngine.this.onGameLoadFailed);
            }
        }).start();
    }

    public void removeUpdateUIHandler(short actorId, byte type, int index) {
        uiUpdateNotifier.removeHandler(actorId, type, index);
    }

    public void saveGameArchive(int archiveIndex) {
        sceneAddin.getArchiveManager().save(gameArchiveRecordId, archiveIndex, ".dining");
    }

    /**
     * exclusive is passed through to the form together with the mouse handler.
     */
    public void setGameForm(Form form, boolean exclusive) {
        this.gameForm = form;
        form.removeBasePaintEvent();
        this.gameForm.addShowListener(formShowListener);
        this.gameForm.addPaintListener(paintListener);
        this.gameForm.addDisposeListener(disposeListener);
        this.gameForm.setMouseHandler(new Form.MouseHandler() {
            @Override
            public void handle(MouseEvent event) {
                GameEngine.this.mouseEvent.set(event.getX(), event.getY(), event.getMouseType());
            }
        }, exclusive);
    }

    public void setUpdateUIDigitalText(Widget widget, short actorId, byte type, int index, short digits) {
        uiUpdateNotifier.setDigitalText(widget, actorId, type, index, digits);
    }

    public void share(String content) {
        application.share(content);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            TipListener listener, int callbackId) {
        // Type 0 is the default tip type; the long coordinates and times are truncated to int.
        TipsManager.getInstance().showTips(text, (byte) 0, color, (int) x, (int) y, (int) delay, (int) duration, anchor, listener, callbackId);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, String callback) {
        ChargeCallback charge = jsCallbackFactory.createChargeCallback(callback);
        return application.watchIncentivizedAds(adId, reward, data, charge);
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, short actorId, byte type, int index,
            int value, int maxValue) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, value, maxValue);
        uiUpdateNotifier.addHandler(actorId, type, index, handler);
        return handler;
    }

    public void doCharge(String id, String name, String description, int amount, Object data, String callback) {
        ChargeCallback charge = jsCallbackFactory.createChargeCallback(callback);
        application.doCharge(id, name, description, charge, amount, data, false);
    }

    public void setNoInteractiveDialogForm(int mode, Form form, ImageBox imageBox, TextArea textArea,
            TextArea nameArea) {
        ((NoInteractiveDialogState) gameStates[9]).setForm(mode, form, imageBox, textArea, nameArea);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int borderColor, int backgroundColor, int padding) {
        showTips(text, color, x, y, delay, duration, anchor, borderColor, backgroundColor, padding, null, -1);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int borderColor, int backgroundColor, int padding, TipListener listener, int callbackId) {
        TipsManager.getInstance().showTips(text, (byte) 0, color, (int) x, (int) y, (int) delay, (int) duration, anchor, -1, borderColor, backgroundColor, padding, listener, callbackId);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, Object... args) {
        return application.watchIncentivizedAds(adId, reward, data, chargeCallback, args);
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, Actor actor, byte type, int index,
            Actor maxActor, byte maxType, int maxIndex) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, maxActor, maxType, maxIndex);
        uiUpdateNotifier.addHandler(actor, type, index, handler);
        return handler;
    }

    public void setNoInteractiveDialogForm(int mode, Form form, ImageBox imageBox, TextArea textArea,
            TextArea nameArea, ListBox listBox) {
        ((NoInteractiveDialogState) gameStates[9]).setForm(mode, form, imageBox, textArea, nameArea, listBox);
    }

    public void showTips(String text, int color, long x, long y, long delay, long duration, int anchor,
            int textColor, int borderColor, int backgroundColor, int padding, TipListener listener, int callbackId) {
        TipsManager.getInstance().showTips(text, (byte) 0, color, (int) x, (int) y, (int) delay, (int) duration, anchor, textColor, borderColor, backgroundColor, padding, listener, callbackId);
    }

    public boolean watchIncentivizedAds(String adId, int reward, Object data, String callback, Object... args) {
        ChargeCallback charge = jsCallbackFactory.createChargeCallback(callback);
        return application.watchIncentivizedAds(adId, reward, data, charge, args);
    }

    public void showTips(String text, byte type, int color, long x, long y, long delay, long duration, int anchor,
            int textColor, int borderColor, int backgroundColor, int padding, TipListener listener, int callbackId) {
        TipsManager.getInstance().showTips(text, type, color, (int) x, (int) y, (int) delay, (int) duration, anchor, textColor, borderColor, backgroundColor, padding, listener, callbackId);
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, short actorId, byte type, int index,
            short maxActorId, byte maxType, int maxIndex) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, maxActorId, maxType, maxIndex);
        uiUpdateNotifier.addHandler(actorId, type, index, handler);
        return handler;
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, Actor actor, byte type, int index,
            Actor minActor, byte minType, int minIndex, Actor maxActor, byte maxType, int maxIndex) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, minActor, minType, minIndex, maxActor, maxType, maxIndex);
        uiUpdateNotifier.addHandler(actor, type, index, handler);
        return handler;
    }

    public ProgressBarHandler addUpdateProgressBarHandler(ProgressBar progressBar, short actorId, byte type, int index,
            short minActorId, byte minType, int minIndex, short maxActorId, byte maxType, int maxIndex) {
        ProgressBarHandler handler = new ProgressBarHandler(progressBar, minActorId, minType, minIndex, maxActorId, maxType, maxIndex);
        uiUpdateNotifier.addHandler(actorId, type, index, handler);
        return handler;
    }

    public void onLongPress(float x, float y, int pointerId) {}

    public void onScroll(float dx, float dy) {}

    public String getVersion() {
        return "v1.0.0.0387 build-2021.01.06";
    }

    public void onMultiTouch(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {}

    public void onFling(float velocityX, float velocityY, int startX, int startY) {}

    public void onDoubleTap(float x, float y) {}

    /** Persists the total number of frames the game has run. */
    class RuntimeRecord extends PersistentRecord {
        @Override
        public void read(DataInputStream stream) throws Exception {
            GameEngine.this.runtime = stream.readLong();
            System.out.println("read runtime = " + GameEngine.this.runtime);
        }

        @Override
        public void write(DataOutputStream stream) throws Exception {
            stream.writeLong(GameEngine.this.runtime);
            System.out.println("write runtime = " + GameEngine.this.runtime);
        }

        @Override
        protected String getExtension() {
            return ".chopping";
        }
    }
}
