/*
 * Loads every motion path when the engine loads, into a two-dimensional array, and serves one
 * file's paths by index. load reads the asset named by StringTables, builds each path through
 * Effect.read, then notifies observers whether or not the read succeeded.
 */
package app.input;

import app.graphics.StringTables;
import app.scene.Node;
import app.text.GameEngine;
import util.ActivityEvent;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Add-in slot 8: the motion paths, grouped in files, that effect frames and text drawers look up
 * by (file, entry). Read at load from one asset: int files, then per file short count and that
 * many paths.
 */
public class InputHandler extends Node {
	/**
	 * Empty until load, so files.length is 0 rather than the array being null before loading.
	 */
	private Effect[][] files = new Effect[0][];

	@Override
	public void load(GameEngine engine) {
		try {
			InputStream input = StringTables.openAsset(StringTables.appendBracket(new StringBuilder()).toString());
			DataInputStream stream = new DataInputStream(input);
			files = new Effect[stream.readInt()][];
			for (int i = 0; i < files.length; i++) {
				files[i] = new Effect[stream.readShort()];
				for (int j = 0; j < files[i].length; j++) {
					files[i][j] = new Effect().read(stream);
				}
			}
			stream.close();
		} catch (Exception e) {
			// A failed read is printed, and files keeps whatever was assigned before the failure.
			e.printStackTrace();
		}
		notifyObservers(this);
	}

	public Effect[] getEffects(int fileIndex) {
		// fileIndex must lie below the file count read at load; the entries are the paths in
		// stream order.
		return files[fileIndex];
	}

	@Override
	public void update(ActivityEvent event, Object data) {
	}

	@Override
	public void dispose() {
		files = null;
	}
}
