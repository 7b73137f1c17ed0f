/*
 * Holds a hex key string that init derives from the package name; getKey turns it into bytes.
 */
package crypto;

import util.Md5Util;

/**
 * The program's key, derived from the package name: the 32 hex digits of its MD5. Characters 8 to
 * 23 name the string-table asset (StringTables.loadStringTables).
 */
public final class Keys {

	public static String keyString;

	public static void init(String packageName) {
		keyString = Md5Util.md5Hex(packageName);
	}

	/**
	 * init must run first, or keyString is null and getBytes throws.
	 */
	public static byte[] getKey() {
		return keyString.getBytes();
	}
}
