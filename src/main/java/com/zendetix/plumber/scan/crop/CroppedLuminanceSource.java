/*
 * ZXing luminance source over a row-major array holding one luminance byte per pixel, exposing
 * only a width by height window that starts at left, top. getRow and getMatrix copy bytes out of
 * that window using the full source width as the row stride. toBitmap expands the same window into
 * an opaque grayscale ARGB bitmap. The array is stored as passed, with no copy made here.
 */
package com.zendetix.plumber.scan.crop;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * This class is the handy implementation for cropping android images.
 * 
 */
public final class CroppedLuminanceSource extends LuminanceSource {
  private final byte[] data;
  private final int sourceWidth;
  private final int sourceHeight;
  private final int left;
  private final int top;

  public CroppedLuminanceSource(final byte[] data, final int dataWidth,
      final int dataHeight, final int left, final int top, final int width,
      final int height) {
    // super records the crop size that getWidth and getHeight return below.
    super(width, height);
    // Detect input has exceeded the dimensions of original image.
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException(
          "Crop rectangle does not fit within image data.");
    }

    this.data = data;
    this.sourceWidth = dataWidth;
    this.sourceHeight = dataHeight;
    this.left = left;
    this.top = top;
  }

  @Override
public final byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException(
          "Requested row is outside the image: "+y);
    }
    int width = getWidth();
    // A caller buffer is reused when large enough; otherwise a new one of exactly width bytes is
    // made.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    // Calc raw data offset.
    int offset = (y+top) * sourceWidth + left;
    // Example: sourceWidth 640, left 10, top 20, y 3 gives offset 23*640+10 = 14730, and width
    // bytes are copied from there.
    System.arraycopy(data, offset, row, 0, width);
    return row;
  }

  @Override
public final byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();
    // When there isn't a padding region around the luminance, we can
    // just return the raw data.
    if (width == sourceWidth && height == sourceHeight) {
      // This returns the backing array itself, so changes to it alter this source's data.
      return data;
    }

    byte[] newMatrix = new byte[width * height];
    int offset = top * sourceWidth + left;
    if (width == sourceWidth) { // single-copy
      // With equal widths the cropped rows lie back to back in data, so one copy of width*height
      // bytes starting at top's row is enough.
      System.arraycopy(data, offset, newMatrix, 0, width * height);
    } else {
      for (int y = 0; y < height; y++) {
        // Otherwise each row is copied on its own, and offset advances by the full source stride;
        // e.g. width 100 in a 640-wide source skips 540 bytes between rows.
        System.arraycopy(data, offset, newMatrix, y * width, width);
        offset += sourceWidth;
      }
    }
    return newMatrix;
  }

  // Turn the cropped luminance matrix into a grayscale bitmap object.
  public final Bitmap toBitmap() {
    int width = getWidth();
    int height = getHeight();
    int pixels[] = new int[width * height];
    byte rawData[] = data;
    int offset = top * sourceWidth + left;

    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      for (int x = 0; x < width; x++) {
        // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255.
        int pixelData = rawData[offset + x] & 0xff;
        // The same value fills red, green and blue under full alpha, e.g. 128 gives 0xFF808080.
        pixels[outputOffset + x] = 0xFF000000 | (pixelData << 16)
            | (pixelData << 8) | pixelData;
      }
      offset += sourceWidth;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // The stride equals width because pixels is packed row after row with no padding.
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

}
