/*
 * Holds one scene's static data and acts as the hub through which rooms, components and assets are
 * reached. load reads a binary scene file into header values, an optional flag table and three
 * parallel per-group tables. It then sizes GameWorld's Player array from the header's first int
 * and notifies observers. Components arrive one at a time through update and are stored by runtime
 * type, and a PackManager also yields the animation bank passed on to observers. Room work goes to
 * the GameSaveManager built with this instance, and the room queries return -1, 0 or null while no
 * room is current.
 */
package game.save;

import progress.ProgressMonitor;
import app.scene.AnimatedNode;
import app.library.SymbolLibrary;
import script.GameContext;
import app.input.InputHandler;
import app.text.GameEngine;
import app.anim.PackManager;
import game.script.EventRunner;
import app.sprite.SpriteLibrary;
import app.graphics.StringTables;
import util.ActivityEvent;
import app.view.BaseActor;
import app.view.ElementFactory;
import app.view.InventoryManager;
import app.view.Player;
import app.timer.FrameTimer;
import app.timer.TimerHub;
import game.sprite.EffectManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

public final class SceneManager extends AnimatedNode {
    private SpriteLibrary mapLayer;
    private InputHandler inputHandler;
    private EventRunner audio;
    private EffectManager map;
    private SymbolLibrary soundPlayer;
    /**
     * Created with the manager and reset by resetScene; dispose releases it and leaves the field
     * null.
     */
    private FrameTimer timer = new FrameTimer();
    private short sceneType;
    private byte sceneTag;
    private int saveIndex;
    private int saveSlot;
    /**
     * tileData, actorFlags and tileAttributes are parallel tables indexed by group and then entry,
     * and readTileTables fills all three together so their lengths match.
     */
    private short[][] tileData;
    private byte[][] actorFlags;
    private ElementFactory actorFactory;
    private short[] flagTable;
    private short[][][] tileAttributes;
    /**
     * Actor ids that canLoadActor rejects; each spawnActor clears it, so it covers only the next
     * room start.
     */
    private short[] donotLoadIds;
    private GameContext gameContext;
    private GameSaveManager sceneController = new GameSaveManager(this);

    private PackManager mapLoader;

    // each group holds per-entry values, flag bytes and a variable-length attribute list
    private void readTileTables(DataInputStream dataInputStream) throws IOException {
        // Layout: a short group count, then for each group a short entry count followed by entries
        // of a short value, a flag byte, an attribute count byte and that many shorts. For
        // example, a group count of 1 with an entry count of 2 gives arrays of length 2 at index 0
        // of all three tables. A negative count read from the stream makes the allocation throw
        // NegativeArraySizeException.
        short length = dataInputStream.readShort();
        this.tileAttributes = new short[length][][];
        this.tileData = new short[length][];
        this.actorFlags = new byte[length][];
        int i = 0;
        while (i < length) {
            short count = dataInputStream.readShort();
            this.tileAttributes[i] = new short[count][];
            this.tileData[i] = new short[count];
            this.actorFlags[i] = new byte[count];
            int j = 0;
            while (j < count) {
                this.tileData[i][j] = dataInputStream.readShort();
                this.actorFlags[i][j] = dataInputStream.readByte();
                byte attrCount = dataInputStream.readByte();
                this.tileAttributes[i][j] = new short[attrCount];
                for (int k = 0; k < attrCount; k++) {
                    this.tileAttributes[i][j][k] = dataInputStream.readShort();
                }
                j++;
            }
            i++;
        }
    }

    /**
     * Values are read in a fixed order that must match the file byte for byte, and any read
     * failure propagates to load, which wraps it.
     */
    private void loadSceneFile(String sceneFileName) throws IOException {
        InputStream open = StringTables.openAsset(sceneFileName);
        DataInputStream dataInputStream = new DataInputStream(open);
        // The first int is kept only to size the Player array handed to GameWorld after every
        // table has been read.
        int readInt = dataInputStream.readInt();
        this.saveSlot = dataInputStream.readInt();
        this.saveIndex = dataInputStream.readInt();
        this.sceneType = dataInputStream.readShort();
        this.sceneTag = dataInputStream.readByte();
        // unused header fields
        dataInputStream.readByte();
        dataInputStream.readShort();
        dataInputStream.readShort();
        // The flag table sits between the header and the tile tables, with one skipped short after
        // it; reading out of order would shift every later value.
        readFlagTable(dataInputStream);
        dataInputStream.readShort();
        readTileTables(dataInputStream);
        GameWorld.setTowerTypes(new Player[readInt]);
        dataInputStream.close();
    }

    /**
     * A count of zero or less allocates nothing and leaves flagTable as it was, which is null if
     * no earlier load filled it.
     */
    private void readFlagTable(DataInputStream s) throws IOException {
        short n = s.readShort();
        if (n > 0) {
            flagTable = new short[n];
            for (int i = 0; i < n; i++) {
                flagTable[i] = s.readShort();
            }
        }
    }

    private InputStream openSceneStream(int sceneId){
        // The asset name is built from sceneId by StringTables; openAsset's result, including
        // null, is passed back unchanged and both callers check for null.
        StringBuilder sb = StringTables.appendCountValue(new StringBuilder(),sceneId);
        String scenePropertiesFileName= sb.toString();
        sb.delete(0,sb.length());
        InputStream input = StringTables.openAsset(scenePropertiesFileName);
        if (input!=null){
            return input;
        }
        return  null;
    }

    /**
     * Linear scan of the exclusion list: a null list allows every id, and with ids {5, 7} an id of
     * 7 returns false while 6 returns true.
     */
    public boolean canLoadActor(short id){
        short[] ids = this.donotLoadIds;
        int i = 0;
        if (ids == null) {
            return true;
        }
        int length = ids.length;
        while (i < length) {
            if (ids[i] == id) {
                return false;
            }
            i++;
        }
        return true;
    }

    public BaseActor createActor(short id,short parameter){
        // Throws NullPointerException with this message when setActorFactory has not been called
        // or dispose has cleared the factory.
        Objects.requireNonNull(this.actorFactory, "error: 未设置ActorFactory!");
        return this.actorFactory.createElement(this, id, parameter);
    }

    public GameContext getGameContext() {
        return this.gameContext;
    }

    /**
     * Returns the stored group array itself, not a copy, so writes by callers change the scene's
     * tables; an index beyond the group count read from the file throws.
     */
    public short[][] getStateFrames(int i){
        return this.tileAttributes[i];
    }

    public ElementFactory getActorFactory() {
        return this.actorFactory;
    }

    public GameWorld getCurrentScene() {
        return this.sceneController.getCurrentRoom();
    }

    public byte getSceneTag() {
        return this.sceneTag;
    }

    public GameSaveManager getSceneController() {
        return this.sceneController;
    }

    public short[] getFlagTable() {
        return this.flagTable;
    }

    @Override
    public void load(GameEngine engine) {
        // Any failure while reading the scene file is raised, so observers are never notified
        // with partial fields.
        String sidName = StringTables.appendHash(new StringBuilder()).toString();
        try {
            loadSceneFile( sidName);
        } catch ( Exception e) {
            throw new IllegalStateException("scene file could not be loaded", e);
        }
        notifyObservers(this);
    }

    public EffectManager getEffectManager() {
        return this.map;
    }

    public SymbolLibrary getParticles() {
        return this.soundPlayer;
    }

    public InputHandler getInputHandler() {
        return this.inputHandler;
    }

    public SpriteLibrary getMapLayer() {
        return this.mapLayer;
    }

    public EventRunner getEventRunner() {
        return this.audio;
    }

    public short getSceneType() {
        return this.sceneType;
    }

    /**
     * Indexed like getStateFrames: one short per entry of group i, returned without copying.
     */
    public short[] getStateFlags(int i){
        return this.tileData[i];
    }

    /**
     * One flag byte per entry of group i, parallel to getStateFlags(i).
     */
    public byte[] getAnimStates(int i) {
        return this.actorFlags[i];
    }
    public FrameTimer getTimer() {
        return this.timer;
    }

    public void applySaveInfo() {
        // The header's saveSlot sets the goods capacity and saveIndex sets the equipment capacity.
        InventoryManager.getInstance().setGoodsCapacity(this.saveSlot);
        InventoryManager.getInstance().setEquipCapacity(this.saveIndex);
    }

    /**
     * The given ids are passed unchanged to the controller's removeFloorOverrides.
     */
    public void clearSaveInfo(int... saveInfoNames) {
        this.sceneController.removeFloorOverrides(saveInfoNames);
    }

    @Override
    public void dispose() {
        // The controller and timer are disposed before their fields are nulled, so a second
        // dispose throws NullPointerException; afterwards the cleared getters return null and room
        // delegations throw.
        this.gameContext = null;
        this.mapLayer = null;
        this.inputHandler = null;
        this.audio = null;
        this.map = null;
        this.soundPlayer = null;
        this.tileData = null;
        this.actorFlags = null;
        this.actorFactory = null;
        this.tileAttributes = null;
        this.sceneController.dispose();
        this.sceneController = null;
        this.donotLoadIds = null;
        this.timer.dispose();
        this.timer = null;
    }

    public GameWorld spawnActor(int sceneId, ProgressMonitor loadingUI, float x, float y)  {
        // The room starts with the current exclusion list still in force, and only then is the
        // list cleared, so setDonotLoadActorIDs must be called before each spawnActor that needs
        // it.
        GameWorld room = this.sceneController.startRoom(sceneId, loadingUI, x, y);
        this.donotLoadIds = null;
        return room;
    }

    public BaseActor getActor(int id) {
        GameWorld curSene = getCurrentScene();

        if (curSene != null) {
            return curSene.findActorById(id);
        }
        return null;
    }

    public int getActorCount(int id) {
        GameWorld curSene = getCurrentScene();
        if (curSene != null) {
            return curSene.countActorsById(id);
        }
        // -1 marks that no room is current, distinct from a room holding zero matching actors.
        return -1;
    }

    public int getCurSceneId() {
        return this.sceneController.getFloor();
    }

    public int getMapHeight() {
        GameWorld curScene = getCurrentScene();
        // -1 for height, as for width below, means no room is current.
        return curScene!=null ? curScene.getMap().getHeight() : -1;

    }

    public int getMapWidth() {
        GameWorld curScene = getCurrentScene();
        return curScene!=null ? curScene.getMap().getWidth() : -1;

    }

    public BaseActor getSceneActor(int index) {
        GameWorld curScene = getCurrentScene();
        if (curScene != null) {
            return curScene.getActorAt(index);
        }
        return null;
    }

    public int getSceneActorCount() {
          GameWorld curScene = getCurrentScene();
          // Unlike the other room queries, having no room gives 0 here rather than -1.
          return curScene!=null ? curScene.getActors().size() : 0;
    }

    public void resetScene() {
        // Global timers are cleared before this manager's timer and the rooms.
        TimerHub.getInstance().clear();
        timer.reset();
        sceneController.clearAll();
        // A new game starts with the bag sizes of the scene header; a loaded save brings its own.
        applySaveInfo();
    }

    public void setActorFactory(ElementFactory factory) {
        this.actorFactory = factory;
    }

    public void selectScene(int n) {
        this.sceneController.setFloor(n);
    }


    /**
     * The single and varargs forms default addRef and loadFrameData to true, and every loader
     * here, loadMLGs included, uses StringTables.keyTable[3] as its resource key.
     */
    @Override
    public boolean loadAnimation(short res) {
        return loadAnimation(res,true,true);
    }

    @Override
    public boolean loadAnimations(short... ids) {
        return loadAnimations(true, true, ids);
    }

    @Override
    public boolean loadAnimation(short res,boolean addRef,boolean loadFrameData) {
        return tryLoadAnimation(StringTables.keyTable[3],res, addRef, loadFrameData);
    }

    @Override
    public boolean loadAnimations(boolean addRef,boolean loadFrameData,short... ids) {
        return tryLoadAnimations(StringTables.keyTable[3],addRef, loadFrameData, ids);
    }

    @Override
    public void loadMLGs(int... ids){
        tryLoadMLG(StringTables.keyTable[3],ids);
    }

    /**
     * Reads the whole scene config asset in 8 KB chunks and decodes each chunk separately with the
     * platform default charset. It returns null when no asset is opened, or after printing the
     * stack trace when reading fails.
     */
    public String loadSceneCustomConfig(int sceneId) {
        String s = null;
        try {
            InputStream inputStream = openSceneStream( sceneId);
            if (inputStream!=null){
                StringBuilder stringBuilder = new StringBuilder();
                int length;
                byte[] buffer = new byte[8192];
                while (true) {
                    length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    stringBuilder.append(new String(buffer, 0, length));
                }
                inputStream.close();
                return stringBuilder.toString();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    public Properties loadSceneCustomConfigProperties(int i){
        // Unlike loadSceneCustomConfig, a missing asset or a read error yields an empty Properties
        // object rather than null.
        Properties properties = new Properties();
        try {
            InputStream inputStream =openSceneStream(i);
            if (inputStream!=null) {
                properties.load(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public void setCurHero(int i){
        // Throws NullPointerException when no room is current, unlike the query methods that
        // return -1 or null.
        this.sceneController.getCurrentRoom().setCoreFrom(i);
    }

    public void setDonotLoadActorIDs(short... ids) {
        // The array is kept by reference without copying and is consumed by the next spawnActor.
        this.donotLoadIds = ids;
    }

    @Override
    public void update(ActivityEvent event, Object component) {
        // Components are matched by runtime type in this order and the first matching branch wins,
        // so an object implementing several of these types is stored only once; unmatched
        // components are ignored.
        if (component instanceof GameContext) {
            this.gameContext = (GameContext) component;
        } else if (component instanceof SpriteLibrary) {
            this.mapLayer = (SpriteLibrary) component;
        } else if (component instanceof InputHandler) {
            this.inputHandler = (InputHandler) component;
        } else if (component instanceof EventRunner) {
            this.audio = (EventRunner) component;
        } else if (component instanceof EffectManager) {
            this.map = (EffectManager) component;
        } else if (component instanceof SymbolLibrary) {
            this.soundPlayer = (SymbolLibrary) component;
        } else if (component instanceof PackManager) {
            // A PackManager creates the animation bank named from key 3 plus a line break, and
            // that bank becomes animator and is passed to observers.
            StringBuilder sb = StringTables.appendKey(new StringBuilder(), (byte) 3);

            mapLoader = (PackManager) component;
            notifyObservers(this.animator = mapLoader.createBank(StringTables.appendLineBreak(sb).toString()));

        }
    }
}
