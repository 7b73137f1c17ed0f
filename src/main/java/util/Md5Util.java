/*
 * Computes the MD5 digest of bytes or a string and returns it as 32 uppercase hex characters. One
 * shared MessageDigest is created in the static initializer. md5Hex(byte[]) is synchronized
 * because the digest holds state between update and digest, and digest() resets it for the next
 * caller.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
   private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   /**
    * This stays null if the MD5 lookup in the static block fails.
    */
   private static MessageDigest digest = null;

   public static synchronized String md5Hex(byte[] data) {
      digest.update(data);
      return toHexString(digest.digest());
   }

   private static String toHex(byte[] data, int offset, int length) {
      StringBuffer buffer = new StringBuffer(length * 2);
      int end = length + offset;

      for(; offset < end; ++offset) {
         appendHexByte(data[offset], buffer);
      }

      return buffer.toString();
   }
   private static String toHexString(byte[] data) {
      return toHex(data, 0, data.length);
   }


   private static void appendHexByte(byte value, StringBuffer buffer) {
      char[] digits = HEX_DIGITS;
      // Masking before shifting keeps sign extension out of the index. For example, byte -1 gives
      // "FF" and byte 10 gives "0A".
      char high = digits[(value & 240) >> 4];
      char low = digits[value & 15];
      buffer.append(high);
      buffer.append(low);
   }

   static {
      try {
         digest = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         System.out.println(e);
      }
   }
   public static String md5Hex(String text) {
      // getBytes uses the platform default charset, so non-ASCII text can hash differently on
      // different platforms.
      return md5Hex(text.getBytes());
   }

}
