/*
 * A lazily created singleton that maps each live RefCountedTexture to its file name, so acquire
 * can reuse one texture per name. get scans every entry comparing names, and on a miss it
 * constructs and records a new texture. remove is called on the last release. dispose clears and
 * drops both the table and the singleton, so the next getInstance builds an empty cache.
 */
package com.zendetix.glue.media;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TextureCache implements com.zendetix.core.lifecycle.Disposable {

  private static TextureCache instance;
  private Hashtable<RefCountedTexture, String> textures = new Hashtable<RefCountedTexture, String>();

  private TextureCache() {
    // can't be instantiated
    super();
  }

  protected final RefCountedTexture get(String fName) {
    Enumeration<RefCountedTexture> keys = this.textures.keys();
    while (keys.hasMoreElements()) {
      RefCountedTexture txture = keys.nextElement();
      String name = this.textures.get(txture);

      if (name.equals(fName)) {
        return txture;
      }
    }
    RefCountedTexture rtxture = new RefCountedTexture(fName);
    this.textures.put(rtxture, fName);
    return rtxture;
  }

  public final void remove(RefCountedTexture item) {
    this.textures.remove(item);
  }

  @Override
  public final void dispose() {
    this.textures.clear();
    this.textures = null;
    instance = null;
  }

  public static TextureCache getInstance() {
    if (null == instance) {
      instance = new TextureCache();
    }
    return instance;
  }
}
