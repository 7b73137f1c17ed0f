/*
 * Turns a grayscale luminance source into black/white bits, either one row at a time or for the
 * whole image. Both paths count pixels into a 32-bucket histogram, where each bucket covers 8
 * luminance levels. They then take a threshold at the valley between the two main peaks and mark
 * as black every pixel darker than that threshold. The histogram and the row buffer are instance
 * fields that each call reuses and resets, so calls on one instance must not overlap.
 */
package binarizer;

import barcode.Binarizer;
import barcode.BoundsException;
import barcode.LuminanceSource;

public class AdaptiveBinarizer extends Binarizer {

    private static final byte[] EMPTY_BUFFER = {};

    private byte[] buffer;
    private final int[] histogram;

    public AdaptiveBinarizer(LuminanceSource source) {
        super(source);
        // Each bucket index is luminance >> 3, so 32 buckets cover 0..255.
        histogram = new int[32];
        buffer = EMPTY_BUFFER;
    }

    /**
     * Picks the tallest bucket, then a second peak scored by count times squared distance from the
     * first, so a far moderate peak beats a near tall one. It throws BoundsException when the
     * peaks are too close. Otherwise it returns the best valley bucket scaled back to luminance.
     */
    private static int estimateThreshold(int[] hist) throws BoundsException {
        int length = hist.length;

        int maxIdx = 0;
        int maxVal = 0;
        int peak = 0;
        int second = 0;
        int secondVal = 0;

        for (int i = 0; i < length; ++i) {
            if (hist[i] > maxVal) {
                maxVal = hist[i];
                maxIdx = i;
            }
            if (hist[i] > peak) {
                peak = hist[i];
            }
        }

        // Second peak, weighted by squared distance from the first
        for (int j = 0; j < length; ++j) {
            int dist = j - maxIdx;
            int score = dist * dist * hist[j];
            if (score > secondVal) {
                second = j;
                secondVal = score;
            }
        }

        int first = maxIdx;
        int second1 = second;

        if (first > second1) {
            int tmp = first;
            first = second1;
            second1 = tmp;
        }

        // With 32 buckets, length / 16 is 2, so peaks two or fewer buckets apart count as a single
        // mode and the row cannot be split.
        if (second1 - first <= length / 16) {
            throw BoundsException.getInstance();
        }

        int best = second1 - 1;
        int bestVal = -1;

        // Deepest valley between the two peaks
        for (int k = second1 - 1; k > first; --k) {
            int gap = k - first;
            // The score grows with distance from the darker peak, with nearness to the brighter
            // one, and with how much lower the bucket is than the tallest count. This favours a
            // deep valley that lies toward the dark side.
            int score = gap * gap * (second1 - k) * (peak - hist[k]);
            if (score > bestVal) {
                best = k;
                bestVal = score;
            }
        }

        // Converts the bucket back to luminance: valley bucket 12 gives threshold 96.
        return best << 3;
    }

    /**
     * The buffer only grows, so a narrower later row reuses the larger array. The histogram must
     * be zeroed here because the fill loops only add to it.
     */
    private void resetBuffers(int width) {
        if (buffer.length < width) {
            buffer = new byte[width];
        }

        for (int i = 0; i < 32; ++i) {
            histogram[i] = 0;
        }
    }

    @Override
    public BitSet getBlackRow(int y, BitSet bitSet) throws BoundsException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();

        BitSet row;
        // Reuses the caller's BitSet when it is large enough, clearing bits left over from an
        // earlier row.
        if (bitSet != null && bitSet.getSize() >= width) {
            row = bitSet;
            row.clear();
        } else {
            row = new BitSet(width);
        }
        resetBuffers(width);

        byte[] data = source.getRow(y, buffer);
        int[] hist = histogram;

        for (int i = 0; i < width; ++i) {
            int value = data[i] & 0xFF;
            hist[value >> 3]++;
        }

        int threshold = estimateThreshold(hist);

        // Rows narrower than 3 have no interior pixel for the sharpening filter, so raw values are
        // compared instead.
        if (width < 3) {
            for (int x = 0; x < width; ++x) {
                if ((data[x] & 0xFF) < threshold) {
                    row.set(x);
                }
            }
        } else {
            int left = data[0] & 0xFF;
            int current = data[1] & 0xFF;

            for (int i = 1; i < width - 1; ++i) {
                int right = data[i + 1] & 0xFF;
                // Sharpens against the neighbours: left 100, current 80, right 100 gives (320 -
                // 200) / 2 = 60. The first and last pixels are never tested, so they stay white.
                int value = (4 * current - left - right) / 2;

                if (value < threshold) {
                    row.set(i);
                }

                left = current;
                current = right;
            }
        }

        return row;
    }

    @Override
    public BinaryBitmap getBlackMatrix() throws BoundsException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        BinaryBitmap result = new BinaryBitmap(width, height);

        resetBuffers(width);
        int[] hist = histogram;

        // Samples only rows at 1/5..4/5 of the height and the middle 3/5 of each row. For height
        // 100 that means rows 20, 40, 60 and 80. One threshold then applies to the whole image.
        for (int y = 1; y < 5; ++y) {
            int row = height * y / 5;
            byte[] data = source.getRow(row, buffer);
            int start = width / 5;
            int end = 4 * width / 5;

            for (int x = start; x < end; ++x) {
                int value = data[x] & 0xFF;
                hist[value >> 3]++;
            }
        }

        int threshold = estimateThreshold(hist);
        // The matrix is read row-major, with pixel (x, y) at y * width + x.
        byte[] matrix = source.getMatrix();

        for (int y = 0; y < height; ++y) {
            int offset = y * width;
            for (int x = 0; x < width; ++x) {
                int value = matrix[offset + x] & 0xFF;
                if (value < threshold) {
                    result.set(x, y);
                }
            }
        }

        return result;
    }
}
