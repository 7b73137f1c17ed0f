package app.scene;

import app.text.GameEngine;
import event.ActivityEvent;
import event.ActivityListener;
import lifecycle.Releasable;

/**
 * @package scene
 */
abstract public class Node extends ActivityEvent implements ActivityListener, Releasable {

    /**
     * 加载
     */
    public abstract void load(GameEngine engine);

    /**
     * 释放
     */
    @Override
    public abstract void dispose();

}
