package app.render;

import common.DataContext;

import gfx.Texture;

public class Resources2 {

	private static DataContext<Texture> textures = new DataContext<Texture>();
	private static ObjectList<Texture> sprites = new ObjectList<Texture>();

	/**
	 * The fields become null, so a second call throws NullPointerException.
	 */
	public static void disposeAll() {
		sprites.dispose();
		sprites = null;
		textures.clear();
		textures = null;
	}
}
