/*
 * Loads every font named in a binary font list and wraps each in a libGDX bitmap font, keeping
 * them in a static array. The list holds a signed short count, then for each font a modified-UTF-8
 * name and a base pixel size. loadFont resolves each name to a file, builds the atlas and applies
 * the canvas texture filter. StringTables must have loaded its tables before loadAll runs, because
 * the list name and font paths are built from them. get and getDefault work only after loadAll
 * succeeds, and disposeAll releases every font. Text size becomes a scale relative to the base
 * size, and setScale multiplies on top of that scale.
 */
package app.graphics;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;

// This class implements a bitmap font atlas with scaling, sizing, and text measurement hooks.
public class BitmapFont implements Font {
	private com.badlogic.gdx.graphics.g2d.BitmapFont atlas;
	private GlyphLayout layout;
	/**
	 * Stays null until loadAll reads a list, so get and getDefault throw NullPointerException
	 * before then.
	 */
	private static BitmapFont[] fonts;
	private int baseSize;
	private int currentSize;
	/**
	 * Starts at 0, so calling setScale before any setTextSize scales the glyphs to nothing.
	 */
	private float scale;

	private BitmapFont() {
	}

	public static Font get(int arg1) {
		return fonts[arg1];
	}
	/**
	 * Any exception is printed and swallowed; if reading stops partway, the entries after the
	 * failing font stay null.
	 */
	public static void loadAll(String folder) {
		try {
			InputStream input = StringTables
					.openAsset(StringTables.appendFontList(new StringBuilder()).toString());
			if (input != null) {
				DataInputStream din = new DataInputStream(input);
				short count = din.readShort();
				fonts = new BitmapFont[count];
				// Each loadFont call reads its own name and size from the shared stream, so fonts
				// must be loaded in list order.
				for (int i = 0; i < count; i++) {
					fonts[i] = new BitmapFont();
					fonts[i].loadFont(din, folder);
				}
				din.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Font getDefault() {
		return fonts[0];
	}

	/**
	 * Tries four locations in turn: the bin directory plus key 1, folder and name; that same
	 * relative path as an internal asset; the bin directory plus key 1 and name without the
	 * folder; then key 1 plus name as an internal asset.
	 */
	private void loadFont(DataInputStream arg7, String arg8) throws IOException {
		layout = new GlyphLayout();
		StringBuilder sb = new StringBuilder();
		String name = arg7.readUTF();
		// This is a signed byte, so the base size lies in -128..127.
		baseSize = arg7.readByte();
		sb = StringTables.appendKey(sb, (byte) 1);
		sb.append(arg8);
		sb.append("/");
		sb.append(name);
		String fileName = sb.toString();
		// fileName was taken before this insert, so it stays relative while binName gains the
		// bin-directory prefix.
		sb.insert(0, StringTables.getBinDir());
		String binName = sb.toString();
		FileHandle file = Gdx.files.absolute(binName);
		if (!file.exists()) {
			file = Gdx.files.internal(fileName);
			if (!file.exists()) {
				// The builder is cleared so the fallback path can be rebuilt without the folder
				// part.
				sb.delete(0, sb.length());
				name = StringTables.appendKey(sb, (byte) 1).append(name).toString();
				binName = StringTables.getBinDir() + name;
				file = Gdx.files.absolute(binName);
				if (!file.exists()) {
					file = Gdx.files.internal(name);
				}
			}
		}
		atlas = new com.badlogic.gdx.graphics.g2d.BitmapFont(file);
		// Keeps fractional glyph positions, so scaled text is not snapped to whole pixels.
		atlas.setUseIntegerPositions(false);
		Array<TextureRegion> arg3 = atlas.getRegions();
		TextureFilter arg2 = ScaledCanvas.getTextureFilter();
		Iterator<TextureRegion> i = arg3.iterator();
		while (i.hasNext()) {
			TextureRegion item = i.next();
			// The same filter is set for minification and magnification on every page texture.
			item.getTexture().setFilter(arg2, arg2);
		}
	}

	public static void disposeAll() {
		if (fonts != null) {
			for (int i = 0; i < fonts.length; i++) {
				fonts[i].dispose();
				fonts[i] = null;
			}
			fonts = null;
		}
	}

	public com.badlogic.gdx.graphics.g2d.BitmapFont getAtlas() {
		return atlas;
	}

	@Override
	public int measureWidth(CharSequence arg2) {
		// The layout reads the font's current data scale, so the width reflects the last
		// setTextSize or setScale and is truncated to an int.
		layout.setText(atlas, arg2);
		return (int) layout.width;
	}

	@Override
	public void dispose() {
		// measureWidth after dispose throws NullPointerException, because layout is null.
		layout = null;
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
	}

	@Override
	public int getHeight() {
		return (int) atlas.getLineHeight();
	}

	@Override
	public int getWidth() {
		return (int) atlas.getSpaceXadvance();
	}

	@Override
	public void setScale(float arg2, float arg3) {
		arg2 *= scale;
		arg3 *= scale;
		atlas.getData().setScale(arg2, arg3);
	}

	@Override
	public void setTextSize(int textSize) {
		// For example, with baseSize 16, setTextSize(24) gives scale 1.5, and a later setScale(2,
		// 2) applies 3.0. Calling setTextSize again with 24 is skipped, so it does not undo that
		// setScale.
		if (currentSize != textSize) {
			scale = (float) textSize / baseSize;
			atlas.getData().setScale(scale, scale);
			currentSize = textSize;
		}
	}
}
