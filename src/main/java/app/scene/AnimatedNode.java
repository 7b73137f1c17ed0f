/*
 * Base for scene nodes whose animations live in a ResourceBank held in a protected field that
 * subclasses set. The try methods load sprites, sprite groups with sounds or sprite sets and turn
 * a thrown exception into a false result or a printed trace, while the dispose methods release
 * them again. getAnimation and getAction read loaded sprites straight from the bank's array by
 * index.
 */
package app.scene;

import app.anim.ResourceBank;
import app.anim.TileMap;

/**
 * @package scene
 */
abstract public class AnimatedNode extends Node {

    /**
     * 动画加载
     */
    protected ResourceBank animator;

    /**
     * 尝试加载动画
     */
    public boolean tryLoadAnimation(String paramString, short paramShort,
            boolean paramBoolean1, boolean paramBoolean2) {
        // An already loaded slot counts as success without touching the bank; otherwise an
        // exception from loadSprite makes the result false and is discarded.
        boolean bool = false;
        TileMap TileMap = getAnimation(paramShort);
        if (TileMap != null) {
            bool = true;
        } else {
            try {
                animator.loadSprite(paramString, paramShort, paramBoolean1,
                        paramBoolean2);
                bool = true;
            } catch (Exception localException) {
            }
        }

        return bool;
    }

    /**
     * 获得动画
     */
    public TileMap getAnimation(int paramInt) {
        // No bounds or null check here: an unloaded slot yields null and an index outside the
        // array throws.
        TileMap[] Bitmap = animator.getSprites();
        return Bitmap[paramInt];
    }

    /**
     * 动画是否加载
     */
    public abstract boolean loadAnimation(short paramShort);

    /**
     * 动画是否加载
     */
    public abstract boolean loadAnimation(short paramInt, boolean paramBoolean1,
            boolean paramBoolean2);

    /**
     * 动画是否加载
     */
    public abstract boolean loadAnimations(boolean paramBoolean1,
            boolean paramBoolean2, short... paramArrayOfShort);

    /**
     * 动画是否加载
     */
    public abstract boolean loadAnimations(short... paramArrayOfShort);

    /**
     * 加载动画
     */
    public abstract void loadMLGs(int... paramArrayOfInt);

    /**
     * 释放动画
     */
    public void disposeAnimation(short paramShort) {
        // Does nothing while no bank is set.
        if (animator != null)
            animator.disposeSprite(paramShort, false);
    }

    /**
     * 释放多张动画
     */
    public void disposeAnimations(short... paramArrayOfShort) {
        if (animator != null) {
            animator.disposeSprites(false, paramArrayOfShort);
        }
    }

    /**
     * 释放
     */
    public void disposeMLGs(int... paramArrayOfInt) {
        // Unlike the other dispose methods, this one needs the bank to be set.
        animator.disposeSpriteSets(paramArrayOfInt);
    }

    /**
     * 获得动画的动作
     */
    public Object getAction(int Resource, int paramInt) {
        TileMap Bitmap = getAnimation(Resource);
        // Needs the sprite at that index to be loaded.
        return Bitmap.getLayer(paramInt);
    }

    /**
     * 获得动画器
     */
    public ResourceBank getAnimator() {
        return animator;
    }

    /**
     * 尝试加载多张动画
     */
    public boolean tryLoadAnimations(String paramString, boolean paramBoolean1,
            boolean paramBoolean2, short... paramArrayOfShort) {
        boolean bool = false;

        try {
            animator.loadSpritesAndSounds(paramString, paramBoolean1,
                    paramBoolean2, paramArrayOfShort);
            bool = true;
        } catch (Exception localException) {
        }
        return bool;
    }

    /**
     * 尝试加载...
     */
    public void tryLoadMLG(String paramString, int... paramArrayOfInt) {
        // Failures are only printed, not reported to the caller as the boolean try methods do.
        try {
            animator.loadSpriteSets(paramString, paramArrayOfInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * 释放动画
     */
    public void disposeAnimation(short paramInt, boolean paramBoolean) {
        if (animator != null)
            animator.disposeSprite(paramInt, paramBoolean);
    }

    /**
     * 释放多张动画
     */
    public void disposeAnimations(boolean paramBoolean, short... paramArrayOfShort) {
        if (animator != null)
            animator.disposeSprites(false, paramArrayOfShort);
    }

}
