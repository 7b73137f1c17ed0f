/*
 * Keeps one loaded texture behind a reference count, so callers asking for the same file name
 * share one instance. acquire gets the entry from TextureCache and bumps the count. release
 * decrements it, and at zero removes the entry from the cache. It then either handles the texture
 * directly on the render thread or posts a DisposeTextureTask. The constructor reads the file
 * bytes and builds the texture only when it runs on RenderThread.thread; otherwise it posts a
 * TextureLoadTask and leaves texture unset here.
 */
package com.zendetix.glue.media;

import com.zendetix.glue.gear.RenderThread;

public final class RefCountedTexture implements SizedResource {

  private int refCount;
  com.badlogic.gdx.graphics.rp13h8Kpu texture;

  protected RefCountedTexture(String fName) {
    try {
      Thread thread = Thread.currentThread();
      byte[] bytes = AssetLoader.readBytes(fName);
      final TextureSource source = new TextureSource(fName, new com.badlogic.gdx.graphics.wGhjx7(
          bytes, bytes.length));
      if (RenderThread.thread == thread) {
        this.texture = new com.badlogic.gdx.graphics.rp13h8Kpu(source);
        this.texture.W(com.badlogic.gdx.graphics.rp13h8Kpu.smKGJd.Linear,
            com.badlogic.gdx.graphics.rp13h8Kpu.smKGJd.Linear);
      } else {
        // the texture has to be created on the render thread
        com.badlogic.gdx.uMiz8E.d64.d64(new TextureLoadTask(this, source));
      }
    } catch (Exception e) {
      // A read or build failure is only printed, so the object is still returned and cached.
      e.printStackTrace();
    }
  }

  public static RefCountedTexture acquire(String fName) {
    final RefCountedTexture texture = TextureCache.getInstance().get(fName);
    // A freshly cached texture starts at 0, so the first acquire yields 1 and its matching release
    // brings it back to 0.
    texture.refCount++;
    return texture;
  }

  @Override
  public final int getWidth() {
    return this.texture.BMhL();
  }

  @Override
  public final int getHeight() {
    return this.texture.HWY();
  }

  public final com.badlogic.gdx.graphics.rp13h8Kpu getTexture() {
    return this.texture;
  }

  @Override
  public final void release() {
    if (--this.refCount == 0) {
      TextureCache.getInstance().remove(this);
      Thread thread = Thread.currentThread();

      if (RenderThread.thread == thread) {
        if (this.texture != null) {
          this.texture.W();
          this.texture = null;
        }
      } else {
        com.badlogic.gdx.uMiz8E.d64.d64(new DisposeTextureTask(this));
      }
    }
  }
}
