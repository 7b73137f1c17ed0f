/*
 * disposeAll frees the enabled sprite entries, clears the texture array without disposing its
 * textures, and nulls both fields.
 */
package app.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class Resources2 {

	private static Array<Texture> textures = new Array<Texture>();
	private static ObjectList<Texture> sprites = new ObjectList<Texture>();

	public static void disposeAll() {
		sprites.dispose();
		sprites = null;
		textures.clear();
		textures = null;
	}
}
