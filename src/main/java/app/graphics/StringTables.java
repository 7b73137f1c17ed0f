/*
 * Holds static string tables, read from one data file, and builds paths and names by joining table
 * entries around the caller's values. init stores the Application and its AssetManager, then
 * loadStringTables reads the file. Reads go through openFileOrAsset, which prefers a copy in the
 * external-storage bin directory over the packaged asset. Most append helpers follow one pattern:
 * optional keyTable prefixes, then nameTable[i], the value, and valueTable[i]. Null key, name and
 * value entries add nothing. release nulls the tables but leaves values intact, so load() will not
 * reread afterwards.
 */
package app.graphics;

import android.content.res.AssetManager;
import android.os.Environment;

import com.zendetix.glue.gear.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.stream.StreamReader;
import crypto.Keys;

// This class loads shared string tables from assets, builds strings, and provides file access helpers.
public final class StringTables {

	/**
	 * Cached by getStorageDir on first use and cleared by init and release.
	 */
	private static String binDir;
	private static AssetManager assets;
	private static Application app;
	public static String[] keyTable = new String[16];
	public static String[] nameTable = new String[16];
	public static String[] valueTable = new String[16];
	/**
	 * Token entries are appended with StringBuilder.append(String), so a null token adds the text
	 * "null" rather than nothing.
	 */
	public static String[] tokenTable = new String[17];
	/**
	 * The program's own strings (command names, config and JSON keys, event names, dialog texts),
	 * 62 of them, read after the tokens by loadStringTables.
	 */
	public static String[] values = new String[62];
	/**
	 * Arrays use identity equality, so two byte[] keys with equal content are still different
	 * keys.
	 */
	private static HashMap<byte[], String> cache;

	/**
	 * For example, appendInt(sb, 5) appends nameTable[1], "5", and valueTable[1].
	 */
	public static StringBuilder appendInt(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 1).append(arg1), (byte) 1);
	}

	public static StringBuilder appendSeparator(StringBuilder arg0) {
		return appendKey(arg0, (byte) 7).append(tokenTable[13]);
	}

	/**
	 * The byte index must be 0..15, or the array lookup throws. After release, keyTable is null
	 * and this throws NullPointerException.
	 */
	public static StringBuilder appendKey(StringBuilder arg0, byte arg1) {
		String val = keyTable[arg1];
		if (val != null) {
			arg0.append(val);
		}
		return arg0;
	}

	public static StringBuilder appendString(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 12).append(arg1), (byte) 12);
	}

	public static StringBuilder appendIntSegment(StringBuilder arg0, int arg1) {
		// Adds the keyTable[6] prefix before the name/value pair at index 4.
		return appendValueKey(appendNameKey(appendKey(arg0, (byte) 6), (byte) 4).append(arg1), (byte) 4);
	}

	public static StringBuilder appendStringSegment(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 13).append(arg1), (byte) 13);
	}

	public static StringBuilder appendClassName(StringBuilder arg0, String arg1) {
		String base = stripExtension(arg1);
		return appendValueKey(appendNameKey(arg0, (byte) 10).append(base), (byte) 10);
	}

	/**
	 * Cuts at the last dot anywhere in the string: "font.fnt" becomes "font", "a.b.c" becomes
	 * "a.b", and ".hidden" becomes "". Text with no dot, null, and "" come back unchanged.
	 */
	public static String stripExtension(String arg3) {
		if (arg3 != null && arg3.length() > 0) {
			int dot = arg3.lastIndexOf('.');
			if (dot > -1 && dot < arg3.length()) {
				arg3 = arg3.substring(0, dot);
			}
		}
		return arg3;
	}

	public static StringBuilder appendShort(StringBuilder arg0, short arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 11).append(arg1), (byte) 11);
	}

	public static StringBuilder appendLineBreak(StringBuilder arg0) {
		return arg0.append(tokenTable[2]);
	}

	/**
	 * Unlike appendValueKey, this skips the lookup when the table itself is null.
	 */
	private static StringBuilder appendNameKey(StringBuilder arg0, byte arg1) {
		if (nameTable != null) {
			String val = nameTable[arg1];
			if (val != null) {
				arg0.append(val);
			}
		}
		return arg0;
	}

	public static StringBuilder appendCount(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 7).append(arg1), (byte) 7);
	}

	public static AssetManager getAssets2() {
		return assets;
	}

	/**
	 * Prefers the bin-directory file. Any exception while checking it, such as getBinDir running
	 * before init, falls back to the packaged asset. When the asset cannot be opened either, this
	 * returns null.
	 */
	public static byte[] readAssetBytes(String arg2) {
		InputStream input = null;
		try {
			File file = getBinFile(arg2);
			if (file.exists()) {
				input = new FileInputStream(file);
			} else {
				try {
					// keyTable[0] prefixes only the asset name; the bin-directory file uses the
					// bare name.
					input = assets.open(keyTable[0] + arg2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			try {
				input = assets.open(keyTable[0] + arg2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (input != null) {
			return StreamReader.instance().readAll(input);
		} else {
			return null;
		}
	}

	public static StringBuilder appendDelimiter(StringBuilder arg0) {
		return appendKey(arg0, (byte) 7).append(tokenTable[11]);
	}

	public static StringBuilder appendSpace(StringBuilder arg0) {
		return appendKey(arg0, (byte) 4).append(tokenTable[4]);
	}

	public static StringBuilder appendIndex(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 0).append(arg1), (byte) 0);
	}

	public static StringBuilder appendNestedInt(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(appendKey(appendKey(arg0, (byte) 6), (byte) 14), (byte) 8).append(arg1), (byte) 8);
	}

	public static StringBuilder appendPath(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 2).append(arg1), (byte) 2);
	}

	public static StringBuilder appendTerm(StringBuilder arg0) {
		return appendKey(appendKey(arg0, (byte) 6), (byte) 10).append(tokenTable[7]);
	}

	/**
	 * Unlike readAssetBytes, there is no retry: any failure is printed and the result is null.
	 * arg1 prefixes only the asset path.
	 */
	public static byte[] readBytesFrom(String arg1, String arg2) {
		InputStream input = null;
		try {
			File file = getBinFile(arg2);
			if (file.exists()) {
				input = new FileInputStream(file);
			} else {
				input = assets.open(arg1 + arg2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (input != null) {
			return StreamReader.instance().readAll(input);
		} else {
			return null;
		}
	}

	public static StringBuilder appendText(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 14).append(arg1), (byte) 14);
	}

	/**
	 * Loads the whole content into memory, so the returned stream needs no further access to the
	 * file.
	 */
	public static InputStream openAsset(String arg1) {
		InputStream result = null;
		byte[] bytes = readAssetBytes(arg1);
		if (bytes != null) {
			result = new ByteArrayInputStream(bytes);
		}
		return result;
	}

	public static StringBuilder appendShortValue(StringBuilder arg0, short arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 10).append(arg1), (byte) 10);
	}

	public static StringBuilder appendCountValue(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(appendKey(arg0, (byte) 6), (byte) 5).append(arg1), (byte) 5);
	}

	public static InputStream openFileOrAsset(String arg1, String arg2) {
		InputStream result = null;
		byte[] bytes = readBytesFrom(arg1, arg2);
		if (bytes != null) {
			result = new ByteArrayInputStream(bytes);
		}
		return result;
	}

	public static void waitFor(long arg4) {
	}

	/**
	 * Returns the per-device bin directory, which getBinFile uses as the parent directory.
	 */
	public static String getBinDir() {
		return getStorageDir();
	}

	public static StringBuilder appendSlash(StringBuilder arg0) {
		return appendKey(appendKey(arg0, (byte) 6), (byte) 12).append(tokenTable[9]);
	}

	/**
	 * Resolves against the application's base path, not the bin directory.
	 */
	public static File getDataFile(String arg2) {
		return new File(app.getBasePath(), arg2);
	}

	public static StringBuilder appendComma(StringBuilder arg0) {
		return appendKey(arg0, (byte) 4).append(tokenTable[3]);
	}

	public static StringBuilder appendOffset(StringBuilder arg0, int arg1) {
		return appendValueKey(appendNameKey(appendKey(arg0, (byte) 5), (byte) 3).append(arg1), (byte) 3);
	}

	public static void init(Application arg2) {
		app = arg2;
		// The bin directory is the new application's, computed again on first use.
		binDir = null;
		// app must be set first, because assets and loadStringTables both depend on it.
		assets = app.getResources().getAssets();
		cache = new HashMap<>();
		loadStringTables();
	}

	/**
	 * Reads the tables again when init has not filled values yet.
	 */
	public static void load() {
		// values is never cleared, so this rereads only if an earlier load failed before filling
		// values[0].
		if (values[0] == null) {
			loadStringTables();
		}
	}

	public static String selectSecond(String arg1, String arg2) {
		return arg2;
	}

	private static void loadStringTables() {
		String str = Keys.keyString;
		if (str != null) {
			// Runs outside the try, so a key string shorter than 24 characters throws
			// StringIndexOutOfBoundsException out of init.
			str = str.substring(8, 24);
			try {
				// The empty prefix makes the asset name just the 16-character slice.
				InputStream input = openFileOrAsset("", str);
				if (input != null) {
					DataInputStream din = new DataInputStream(input);
					// The order of the reads fixes the file layout: 16 keys, then 16 interleaved
					// name and value pairs, then 17 tokens, then the 62 values, all in modified UTF-8.
					for (int i = 0; i < 16; i++) {
						keyTable[i] = din.readUTF();
					}
					for (int i = 0; i < 16; i++) {
						nameTable[i] = din.readUTF();
						valueTable[i] = din.readUTF();
					}
					for (int i = 0; i < 17; i++) {
						tokenTable[i] = din.readUTF();
					}
					for (int i = 0; i < values.length; i++) {
						values[i] = din.readUTF();
					}
					// A truncated file raises EOFException, which the catch absorbs, so tables
					// read before the cut keep their new entries and the rest keep their old ones.
					din.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static StringBuilder appendBracket(StringBuilder arg0) {
		return appendKey(appendKey(arg0, (byte) 6), (byte) 13).append(tokenTable[10]);
	}

	public static StringBuilder appendHash(StringBuilder arg0) {
		return appendKey(arg0, (byte) 6).append(tokenTable[6]);
	}

	public static StringBuilder appendQuote(StringBuilder arg0) {
		return appendKey(arg0, (byte) 1).append(tokenTable[15]);
	}

	public static String getStorageDir() {
		if (binDir == null) {
			// Ends with a slash, so callers such as BitmapFont can concatenate file names
			// directly; app must already be set.
			binDir = Environment.getExternalStorageDirectory().toString() + "/acmegames/bin/" + app.getPackageName() + "/";
		}
		return binDir;
	}

	public static void release() {
		binDir = null;
		// After a second call, or a call before init, cache is null and this throws
		// NullPointerException.
		cache.clear();
		cache = null;
		tokenTable = null;
		keyTable = null;
		nameTable = null;
		valueTable = null;
	}

	public static StringBuilder appendFontList(StringBuilder arg0) {
		// BitmapFont.loadAll uses this as the name of its font list.
		return appendKey(arg0, (byte) 7).append(tokenTable[12]);
	}

	/**
	 * The solid texture: in the font folder, under tokenTable[14].
	 */
	public static StringBuilder appendTexturePath(StringBuilder arg0) {
		return appendKey(arg0, (byte) 1).append(tokenTable[14]);
	}

	/**
	 * A shader's vertex source: the name between name and value 13.
	 */
	public static StringBuilder appendVertexShaderPath(StringBuilder arg0, String arg1) {
		return appendStringSegment(arg0, arg1);
	}

	/**
	 * A shader's fragment source: the name between name and value 14.
	 */
	public static StringBuilder appendFragmentShaderPath(StringBuilder arg0, String arg1) {
		return appendText(arg0, arg1);
	}

	public static StringBuilder appendBrace(StringBuilder arg0) {
		return appendKey(arg0, (byte) 1).append(tokenTable[16]);
	}

	public static StringBuilder appendWord(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(appendKey(arg0, (byte) 7), (byte) 9).append(arg1), (byte) 9);
	}

	public static StringBuilder appendPathName(StringBuilder arg0, String arg1) {
		// Adds the keyTable[8] prefix, then the index-2 name and value pair around arg1.
		return appendPath(appendKey(arg0, (byte) 8), arg1);
	}

	public static StringBuilder appendTag(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 15).append(arg1), (byte) 15);
	}

	public static StringBuilder appendBackslash(StringBuilder arg0) {
		return appendKey(appendKey(arg0, (byte) 6), (byte) 11).append(tokenTable[8]);
	}

	public static File getBinFile(String arg2) {
		return new File(getBinDir(), arg2);
	}

	public static void deleteFile(String arg3) {
		File file = getDataFile(arg3);
		if (file.exists()) {
			// The boolean result of delete is ignored, so a failed delete is silent.
			file.delete();
		}
	}

	public static StringBuilder appendBaseName(StringBuilder arg0, String arg1) {
		return appendValueKey(appendNameKey(arg0, (byte) 11).append(stripExtension(arg1)), (byte) 11);
	}

	private static StringBuilder appendValueKey(StringBuilder arg0, byte arg1) {
		// Does not check for a null table, so after release this throws NullPointerException.
		String val = valueTable[arg1];
		if (val != null) {
			arg0.append(val);
		}
		return arg0;
	}

	public static StringBuilder appendBlank(StringBuilder arg0) {
		return appendKey(arg0, (byte) 5).append(tokenTable[5]);
	}

	public static StringBuilder appendPrefix(StringBuilder arg0, short arg1) {
		// Adds the keyTable[6] and keyTable[9] prefixes, then the index-6 pair around the short.
		return appendValueKey(appendNameKey(appendKey(appendKey(arg0, (byte) 6), (byte) 9), (byte) 6).append(arg1), (byte) 6);
	}
}
