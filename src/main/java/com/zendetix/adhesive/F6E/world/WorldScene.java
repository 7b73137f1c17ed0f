/*
 * Reads the scene file into header fields and per-map actor tables, then hands world creation and
 * per-frame updates to a SceneManager. loadScene must run before any getter that indexes the actor
 * tables by map number. setComponent takes engine services one at a time and keeps each one by its
 * runtime type. A ResourceLoader also triggers loading of the animation context. Queries about the
 * current map go through sceneManager.getCurrentWorld() and return a fallback value when no world
 * is current.
 */
package com.zendetix.adhesive.F6E.world;

import com.zendetix.adhesive.engine.GameComponent;
import com.zendetix.adhesive.engine.animation.Animator;
import com.zendetix.adhesive.engine.audio.AudioHandler;
import com.zendetix.adhesive.engine.camera.Camera;
import com.zendetix.adhesive.engine.core.manager.EffectManager;
import com.zendetix.adhesive.engine.core.manager.InputManager;
import com.zendetix.adhesive.engine.display.GameView;
import com.zendetix.adhesive.engine.sprite.SpriteLayer;
import com.zendetix.adhesive.engine.physics.PhysicsWorld;
import com.zendetix.adhesive.engine.resource.ResourceLoader;
import com.zendetix.adhesive.engine.world.actor.ActorFactory;
import com.zendetix.adhesive.engine.world.actor.ActorSlot;
import com.zendetix.adhesive.engine.world.actor.BgmPlayer;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.graphics.Transform;
import com.zendetix.adhesive.view.GameCanvas;
import com.zendetix.glue.asset.Assets;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 游戏场景类
 *
 */
public final class WorldScene extends GameComponent {

    /**
     * Created in the constructor with this scene as owner. release() nulls it, so any later call
     * that uses it throws NullPointerException.
     */
    private SceneManager sceneManager;
    private ActorFactory actorFactory;        //  游戏Actor工厂
    private AudioHandler audioHandler;
    private PhysicsWorld physicsWorld;
    private Animator animator;                // 动画管理器
    private GameView gameView;                // 游戏显示窗口
    private SpriteLayer sceneData;            // sceneData数据对象
    private Camera camera;                    // camera对象

    private int sceneId; // 地图编号
    private int bgmId;   // 背景音乐编号
    /**
     * Indexed [map][slot]. actorFlags has the same shape, and actorTiles adds one inner array of
     * direction values per slot.
     */
    private short[][] actorIds;  // 单张地图中Actor的角色编码数据
    private byte[][] actorFlags; // 单张地图中Actor的附加图标/标志数据
    private short[][][] actorTiles; // Actor方向显示

    private short sceneFlags;    // 地图标志位
    private byte levelFlag;       // Actor的初始等级变量
    private byte tileSize;        // 地图单块尺度大小
    private short startIndex;     // 起始地图ID
    private short mapCount;       // 地图数量
    private short loadLimit;      // 单批加载地图个数
    /**
     * Null means every actor id is loadable. Only isLoadable reads this array.
     */
    private short[] donotLoadIds; // 不需要加载的actor

    private ResourceLoader resourceLoader;

    private EffectManager effectManager;

    public WorldScene() {
        sceneManager = new SceneManager(this);
        effectManager = new EffectManager();
    }

    @Override
    public void loadScene(GameCanvas canvas) {
        // Kept as a StringBuilder so the catch block can report the same path.
        StringBuilder url = new StringBuilder(Assets.appendScenePath(
                new StringBuilder()).toString());

        try {
            InputStream in = Assets.openStream(url.toString());
            DataInputStream reader = new DataInputStream(in);

            // DataInputStream reads big-endian fields in sequence, so this order must match the
            // file layout: int, int, int, short, byte, byte, short, short, short, then the actor
            // block.
            int mapLen = reader.readInt();// 地图数量
            sceneId = reader.readInt();// 地图编号
            bgmId = reader.readInt(); // 背景音乐
            sceneFlags = reader.readShort();// 地图标志
            levelFlag = reader.readByte();// 初始等级
            tileSize = reader.readByte();// 瓦块大小
            startIndex = reader.readShort();// 开始ID
            mapCount = reader.readShort();// 地图数量
            loadLimit = reader.readShort(); // 单次加载限制

            readActorData(reader);// 读取Actor数据
            // Sized by the first int of the header and handed to World statically. Every entry
            // starts as null.
            ActorSlot[] scenes = new ActorSlot[mapLen];// 多地图编号列表

            World.setSlots(scenes); // 静态化地图数据

            reader.close();
        } catch (Exception e) {
            // Wraps every failure, such as an EOFException from a truncated file, in an unchecked
            // exception that names the path.
            throw new IllegalStateException("场景文件加载失败: " + url, e);
        }
        // 仅在上面的读取成功后执行；出错时抛出异常通知调用方。
        super.prepare((Object) this);
    }

    @Override
    public void release() {
        // sceneManager and effectManager are released before they are nulled, so a second call to
        // release throws NullPointerException.
        audioHandler = null;
        physicsWorld = null;
        animator = null;
        gameView = null;
        sceneData = null;
        camera = null;
        actorIds = null;
        actorFlags = null;
        actorFactory = null;
        actorTiles = null;
        sceneManager.release();
        sceneManager = null;
        donotLoadIds = null;
        effectManager.release();
        effectManager = null;
    }
    public void playBgm(){
         // Passes the scene number to load and the music number to play. Both come from the file
         // header, so loadScene must have run first.
         BgmPlayer.getInstance().load(sceneId);
         BgmPlayer.getInstance().play(bgmId);
    }
    public void enterScene(int x){
        sceneManager.enter(x);
    }
    //切换当前角色
    public void setCurHero(int index){
        // Throws NullPointerException when no world is current, because it does not check as the
        // map queries below do.
        sceneManager.getCurrentWorld().selectHero(index);
    }



    public World createScene(int sceneId, Transform m, float scale) {
        World world = sceneManager.createWorld(sceneId, m, scale);
        // Clearing the filter here means a list set by setDonotLoadActorIDs applies to one
        // createScene call only.
        donotLoadIds = null;
        return world;
    }


    /**
     * 刷新当前场景数据
     */
    public void refresh() {
        // Order per frame: input is reset first, then effects update, then the scene manager
        // updates its worlds.
        InputManager.getInstance().reset();
        effectManager.update();
        sceneManager.update();

    }

    /**
     * 读取地图中的Actor配置数据
     */
    private void readActorData(DataInputStream reader) throws IOException {
        // 地图数量
        int mapLen = reader.readShort();
        int mapSize = mapLen;

        short objLen = 0;

        actorTiles = new short[mapSize][][]; // 存储每个地图对应的Actor运动方向数组
        actorIds = new short[mapSize][]; // 存储每个地图对应的Actor编号数组
        actorFlags = new byte[mapSize][]; // 存储每个地图对应的Actor标志数据

        for (int i = 0; i < mapSize; i++) {
            // Per map the file holds a short actor count, then for each actor a short id, a byte
            // flag, a byte direction count and that many shorts. Example: count 1, id 7, flag 0,
            // count 2, values 3 and 4 give actorIds[i]={7}, actorFlags[i]={0},
            // actorTiles[i][0]={3,4}.
            objLen = reader.readShort(); // 地图上Actor类型个数
            actorTiles[i] = new short[objLen][];
            actorIds[i] = new short[objLen];
            actorFlags[i] = new byte[objLen];
            for (int j = 0; j < objLen; j++) {
                //地图对象编号
                actorIds[i][j] = reader.readShort();

                //地图对象附加图像标志
                actorFlags[i][j] = reader.readByte();
                //地图对象运动方向数目
                byte dirLen = reader.readByte();
                // dirLen is a signed byte, so a stored count above 127 reads as negative and the
                // allocation throws NegativeArraySizeException, which loadScene wraps.
                actorTiles[i][j] = new short[dirLen];
                for (int k = 0; k < dirLen; k++) {
                    actorTiles[i][j][k] = reader.readShort();
                }
            }
        }
    }

    /**
     * These getters return the internal arrays directly. An id out of range throws
     * ArrayIndexOutOfBoundsException, and a call before loadScene throws NullPointerException.
     */
    public short[][] getActorTiles(int sceneId) {
        return actorTiles[sceneId];
    }

    public short[] getActorIds(int sceneId) {
        return actorIds[sceneId];
    }

    public byte[] getActorFlags(int sceneId) {
        return actorFlags[sceneId];
    }


    @Override
    public void setComponent(Object key) {
        // Types are tested in this order, so an object that implements several of them is stored
        // only in the first matching field. Any other key is ignored.
        if (key instanceof AudioHandler) {
            audioHandler = (AudioHandler) key;
        } else if (key instanceof PhysicsWorld) {
            physicsWorld = (PhysicsWorld) key;
        } else if (key instanceof Animator) {
            animator = (Animator) key;
        } else if (key instanceof GameView) {
            gameView = (GameView) key;
        } else if (key instanceof SpriteLayer) {
            sceneData = (SpriteLayer) key;
        } else if (key instanceof Camera) {
            camera = (Camera) key;
        } else if (key instanceof ResourceLoader) {
            // The path is built from folder index 3 plus the file name. The loaded context is
            // passed to prepare, as loadScene passes this scene.
            StringBuilder path = Assets.appendFileName(Assets.appendFolder(new StringBuilder(), (byte) 3));
            resourceLoader = (ResourceLoader) key;
            animationContext = resourceLoader.load(path.toString());
            super.prepare(animationContext);
        }
    }

    public ActorFactory getActorFactory() {
        return actorFactory;
    }

    public void setActorFactory(ActorFactory factory) {
        actorFactory = factory;
    }

    public SceneManager getSceneManager() {
        return sceneManager;
    }

    public EffectManager getEffectManager() {
        return effectManager;
    }

    /**
     * 若要在地图创建Actor对象，需提供Actor工厂
     */
    public EntityContext createActor(short id) {
        EntityContext m = null;
        // Without a factory this throws NullPointerException with a message instead of returning
        // null.
        if (actorFactory != null) {
            m = actorFactory.create(this, id);
        } else {
            throw new NullPointerException(
                    "error: 未设置ActorFactory!");
        }
        return m;
    }

    public int getCurSceneId() {
        return sceneManager.getCurrentId();
    }

    public short getSceneFlags() {
        return sceneFlags;
    }

    public byte getLevelFlag() {
        return levelFlag;
    }

    public PhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    public Animator getAnimator() {
        return animator;
    }

    public SpriteLayer getSceneData() {
        return sceneData;
    }

    public AudioHandler getAudioHandler() {
        return audioHandler;
    }

    public GameView getGameView() {
        return gameView;
    }

    public int getMapWidth() {
        World world;
        // Width, height and getActorCount return -1 when no world is current. getSceneActorCount
        // returns 0 and the actor lookups return null.
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getMap().getWidth();
        }
        return -1;
    }

    public int getMapHeight() {
        World world;
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getMap().getHeight();
        }
        return -1;
    }
    public EntityContext getActor(int id){
        World world;
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getActor(id);
        }
        return null;
    }
    public EntityContext getSceneActor(int id){
        World world;
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getSceneActor(id);
        }
        return null;
    }
    /**
     * 获取指定类型的Actor数量
     *
     * @param type Actor类型
     */
    public int getActorCount(int type) {
        World world;
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getActorCount(type);
        }
        return -1;
    }
    /**
     * 获取当前场景中所有ACTOR数量
     */
    public int getSceneActorCount() {
        World world;
        if ((world = sceneManager.getCurrentWorld()) != null) {
            return world.getSceneActors().size();
        }
        return 0;
    }

    public void setDonotLoadActorIDs(short... ids) {
        donotLoadIds = ids;
    }

    /**
     * 将滤去指定ID的存储数据
     */
    public void clearSaveInfo(int... ids) {
        sceneManager.clearSaveInfo(ids);
    }

    public boolean isLoadable(short id) {
        // Linear scan over the list, where duplicate ids do no harm. Example: with {5, 9}, id 9
        // returns false and id 4 returns true.
        if (donotLoadIds != null) {
            for (short mid : donotLoadIds) {
                if (mid == id) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean loadAnimation(short id) {
        // Uses the same folder index 3 as the resource path built in setComponent.
        return super.loadAnimationFrom(Assets.FOLDERS[3], id);
    }

}
