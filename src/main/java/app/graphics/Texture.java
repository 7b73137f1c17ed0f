/*
 * Reference-counted wrapper around a libGDX texture decoded from asset bytes. acquire fetches the
 * shared instance from KeyCache and counts it; dispose uncounts it and, at zero, removes it from
 * the cache and frees the GL texture. GL creation and disposal happen on the render thread,
 * directly when already on it, otherwise through Gdx.app.postRunnable, so until a posted load runs
 * the GL texture is null and getTexture returns null.
 */
package app.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import app.screen.MainScreen;

public class Texture implements Dimensions {
	
	private int refCount;
	private com.badlogic.gdx.graphics.Texture texture;
	
	protected Texture(String name) {
		this.load(name);
	}
	
	public static Texture acquire(String name) {
		Texture texture = KeyCache.getInstance().getKey(name);
		// Each acquire must be matched by one dispose; a new Texture starts at zero, so its first
		// acquire brings the count to one.
		texture.refCount++;
		return texture;
	}
	
	public void load(final String path) {
		try {
			final Thread t = Thread.currentThread();
			final byte[] buffer = StringTables.readAssetBytes(path);
			// The pixmap is decoded from the bytes on the calling thread; only the GL texture
			// creation is deferred.
			final TextureData pixmap = new PixmapTextureData(new Pixmap(buffer, 0, buffer.length), null, false, true);
				if (MainScreen.renderThread == t) {
				this.texture = new com.badlogic.gdx.graphics.Texture(pixmap);
				final TextureFilter filter = ScaledCanvas.getTextureFilter();
				this.texture.setFilter(filter, filter);
			} else {
				// the GL texture has to be created on the render thread
				Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							Texture.this.texture = new com.badlogic.gdx.graphics.Texture(pixmap);
							final TextureFilter filter = ScaledCanvas.getTextureFilter();
							Texture.this.texture.setFilter(filter, filter);
						}
					});
			}
		} catch (Exception ex) {
			// A failed load is only printed, leaving the GL texture null.
			ex.printStackTrace();
		}
	}

	public com.badlogic.gdx.graphics.Texture getTexture() {
		return this.texture;
	}
	
	@Override
	public void dispose() {
		// Only the call that brings the count to exactly zero releases anything.
		if (--this.refCount == 0) {
			KeyCache.getInstance().remove(this);
			Thread t = Thread.currentThread();
			if (MainScreen.renderThread == t) {
				if (this.texture != null) {
					this.texture.dispose();
					this.texture = null;
				}
			} else {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (Texture.this.texture != null) {
							Texture.this.texture.dispose();
							Texture.this.texture = null;
						}
					}
				});
			}
		}
	}
	
	@Override
	public int getHeight() {
		return this.texture.getHeight();
	}

	@Override
	public int getWidth() {
		return this.texture.getWidth();
	}
}
