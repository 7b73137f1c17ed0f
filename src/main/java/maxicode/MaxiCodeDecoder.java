/*
 * Decodes a MaxiCode symbol with Reed-Solomon correction over the MaxiCode field. The 20 primary
 * codewords are corrected first, and the mode in their low four bits sets the secondary split.
 * Both interleaved halves are then corrected, and the data codewords go to DecoderResultBuilder.
 */
package maxicode;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class MaxiCodeDecoder {
    private final ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // mode 0 corrects every codeword; modes 1 and 2 take the even or odd interleaved half
    private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        // Example: with 84 data and 40 error codewords in mode 1, the 62 codewords at even offsets
        // form one word, corrected with 20 error codewords.
        int[] codewordsInts = new int[((dataCodewords + ecCodewords) / (mode == 0 ? 1 : 2))];
        for (int i = 0; i < dataCodewords + ecCodewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                codewordsInts[i / (mode == 0 ? 1 : 2)] = codewordBytes[i + start] & 255;
            }
        }
        try {
            this.rsDecoder.decode(codewordsInts, ecCodewords / (mode == 0 ? 1 : 2));
            // Only data positions are written back; the corrected error codewords are not needed
            // afterwards.
            for (int i = 0; i < dataCodewords; i++) {
                if (mode == 0 || i % 2 == mode - 1) {
                    codewordBytes[i + start] = (byte) codewordsInts[i / (mode == 0 ? 1 : 2)];
                }
            }
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }
    }

    public DecoderResult decode(BitMatrix bitMatrix, Map<DecodeHintType, ?> map) throws FormatException, ChecksumException {
        byte[] codewords = new CodewordReader(bitMatrix).readCodewords();
        correctErrors(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 15;
        // Modes 2 to 4 use 84 data and 40 error codewords, mode 5 uses 68 and 56; other modes are
        // rejected.
        if (mode == 2 || mode == 3 || mode == 4) {
            correctErrors(codewords, 20, 84, 40, 1);
            correctErrors(codewords, 20, 84, 40, 2);
        } else {
            if (mode != 5) {
                throw FormatException.getFormatInstance();
            }
            correctErrors(codewords, 20, 68, 56, 1);
            correctErrors(codewords, 20, 68, 56, 2);
        }
        // Ten primary data codewords plus 84 or 68 secondary ones give 94 or 78 bytes; the primary
        // error codewords at offsets 10 to 19 are skipped.
        byte[] datawords = new byte[(mode == 5 ? 78 : 94)];
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
        return DecoderResultBuilder.build(datawords, mode);
    }
}
