/*
 * Reads bit fields of 1 to 32 bits from a byte array, most significant bit first. A byte cursor
 * and a bit-within-byte cursor advance with each read, so successive readBits calls consume the
 * array in order.
 */
package binarizer;

public final class BitSource {

    private final byte[] bytes;
    private int byteOffset;
    private int bitOffset;

    public BitSource(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    public int getByteOffset() {
        return byteOffset;
    }

    /**
     * With 3 bytes, byteOffset 1 and bitOffset 3, the count is 8 * 2 - 3 = 13 bits.
     */
    public int available() {
        return 8 * (bytes.length - byteOffset) - bitOffset;
    }

    public int readBits(int numBits) {
        // Rejects a zero or negative count, more than 32 bits, or more bits than remain. The count
        // is used as the exception message.
        if (numBits <= 0 || numBits > 32 || numBits > available()) {
            throw new IllegalArgumentException(String.valueOf(numBits));
        }

        int result = 0;

        // First finishes a partly read byte. With bitOffset 3 and 2 bits wanted: bitsLeft 5,
        // toRead 2, shift 3, mask 0x18.
        if (bitOffset > 0) {
            int bitsLeft = 8 - bitOffset;
            int toRead = numBits < bitsLeft ? numBits : bitsLeft;
            int shift = bitsLeft - toRead;
            int mask = (0xFF >> (8 - toRead)) << shift;

            result = ((bytes[byteOffset] & mask) >> shift);
            numBits -= toRead;
            bitOffset += toRead;

            if (bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }

        if (numBits > 0) {
            while (numBits >= 8) {
                result = (result << 8) | (bytes[byteOffset] & 0xFF);
                byteOffset++;
                numBits -= 8;
            }

            // Takes the leftover bits from the top of the next byte and leaves bitOffset pointing
            // just past them.
            if (numBits > 0) {
                int shift = 8 - numBits;
                int mask = (0xFF >> shift) << shift;

                result = (result << numBits) | ((bytes[byteOffset] & mask) >> shift);
                bitOffset += numBits;
            }
        }

        return result;
    }
}
