/*
 * Translates integer key codes into single-bit masks. Each of 32 distinct keys gets its own bit,
 * from bit 0 to bit 31, so results for several of those keys can be combined with bitwise OR
 * without overlapping.
 */
package app.flags;

import input.ValueMapper;

public class FlagValueMapper implements ValueMapper {
  @Override
  public int apply(int key) {
    // Example: key 9 yields 64, which is bit 6, and key 20 yields 2, which is bit 1.
    switch (key) {
      case 19: return 1;
      case 20: return 2;
      case 21: return 4;
      case 22: return 8;
      case 7: return 16;
      case 8: return 32;
      case 9: return 64;
      case 10: return 128;
      case 11: return 256;
      case 12: return 512;
      case 13: return 1024;
      case 14: return 2048;
      case 15: return 4096;
      case 16: return 8192;
      case 66: return 65536;
      case 76: return 32768;
      case 17: return 16384;
      case 29: return 131072;
      case 30: return 262144;
      case 31: return 524288;
      case 32: return 1048576;
      case 33: return 2097152;
      case 34: return 4194304;
      case 35: return 8388608;
      case 36: return 16777216;
      case 37: return 33554432;
      case 38: return 67108864;
      case 39: return 134217728;
      case 40: return 268435456;
      case 41: return 536870912;
      case 42: return 1073741824;
      // Bit 31 is the int sign bit, so this mask is negative when read as a number.
      case 43: return Integer.MIN_VALUE;

      // These ten keys reuse the bits of keys 7 through 16 in order, so 144 and 7 both give 16 and
      // cannot be told apart in the result.
      case 144: return 16;
      case 145: return 32;
      case 146: return 64;
      case 147: return 128;
      case 148: return 256;
      case 149: return 512;
      case 150: return 1024;
      case 151: return 2048;
      case 152: return 4096;
      case 153: return 8192;

      // Any unlisted key contributes no bits.
      default: return 0x00000000;
    }
  }
}
