/*
 * Passes bytes through: decrypt returns the same input array and never reads the key.
 */
package crypto;

/**
 * Stand-in for the program's cipher: it decodes nothing and returns what it is given.
 */
public final class Crypto {

	public static byte[] decrypt(byte[] data, byte[] key) {
		return data;
	}
}
