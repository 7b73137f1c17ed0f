package app.scene;

import app.text.GameEngine;
import util.ActivityEvent;
import util.Observer;
import util.Releasable;

/**
 * @package scene
 */
abstract public class Node extends ActivityEvent implements Observer, Releasable {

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
