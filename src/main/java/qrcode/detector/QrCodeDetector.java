package qrcode.detector;

import java.util.Map;

import binarizer.BinaryBitmap;
import binarizer.Glyph;
import binarizer.GridSampler;
import binarizer.PerspectiveTransform;
import qrcode.common.BoundsException;
import qrcode.common.Coordinate;
import qrcode.common.DecodeHintType;
import qrcode.common.NotFoundException;
import qrcode.common.ResultPointCallback;
import qrcode.util.MathUtils;
import qrcode.version.DataContext;

/**
 * <p>Encapsulates logic that can detect a QR Code in an image, even if the QR Code
 * is rotated or skewed, or partially obscured.</p>
 *
 */
public class QrCodeDetector {

  /**
   * The bitmap every detection step reads from. It is fixed for the life of the detector.
   */
  private final BinaryBitmap image;
  /**
   * Set again on each decode call and passed on to both the finder search and the alignment
   * search. It is null when hints is null or has no callback entry.
   */
  private ResultPointCallback resultPointCallback;

  public QrCodeDetector(BinaryBitmap image) {
    this.image = image;
  }

  /**
   * <p>Detects a QR Code in an image.</p>
   *
   * @param hints optional hints to detector
   * @return {@link Glyph} encapsulating results of detecting a QR Code
   * @throws BoundsException if QR Code cannot be found
   */
  public final Glyph decode(Map<DecodeHintType,?> hints) throws BoundsException, NotFoundException {
    // hints may be null. A value under this key that is not a ResultPointCallback makes the cast
    // throw.
    resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
    FinderPatternFinder finder = new FinderPatternFinder(image, resultPointCallback);
    FinderPatternInfo info = finder.find(hints);
    return processFinderPatternInfo(info);
  }

  /**
   * Turns three finder pattern centers into a square grid of modules. The steps run in order
   * because each one needs the step before it: module size, then dimension, then the alignment
   * search, then the transform.
   */
  protected final Glyph processFinderPatternInfo(FinderPatternInfo info)
      throws BoundsException, NotFoundException {

    Coordinate topLeft = info.getTopLeft();
    Coordinate topRight = info.getTopRight();
    Coordinate bottomLeft = info.getBottomLeft();

    float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
    // Below one pixel per module the grid cannot be sampled, so detection stops here.
    if (moduleSize < 1.0f) {
      throw BoundsException.getInstance();
    }
    int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
    DataContext dataContextFinder = DataContext.forDimension(dimension);
    int dimensionFromVersion = dataContextFinder.getDimension();
    // Finder centers sit 3.5 modules in from each edge, so they are dimension - 7 modules apart.
    // For example, 25 - 7 = 18.
    int modulesBetweenFPCenters = dimensionFromVersion - 7;

    AlignmentPattern alignmentPattern = null;
    // Anything above version 1 has an alignment pattern
    if (dataContextFinder.getAlignmentPositions().length > 0) {

      // Guess where a "bottom right" finder pattern would have been
      float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
      // Completes the parallelogram: bottom right = topRight - topLeft + bottomLeft.
      float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();

      // Estimate that alignment pattern is closer by 3 modules
      // from "bottom right" to known top left location
      float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
      // With 18 modules between centers, the factor is 1 - 3/18 ≈ 0.833 of the way from top left
      // to bottom right.
      int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
      int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

      // Kind of arbitrary -- expand search radius before giving up
      for (int i = 4; i <= 16; i <<= 1) {
        // Search radius factors 4, 8 and 16 are tried in turn. The first hit stops the loop, and
        // if all three fail alignmentPattern stays null.
        try {
          alignmentPattern = findAlignmentInRegion(moduleSize,
              estAlignmentX,
              estAlignmentY,
              i);
          break;
        } catch (BoundsException re) {
          // try next round
        }
      }
      // If we didn't find alignment pattern... well try anyway without it
    }

    // Without an alignment pattern, the transform uses an extrapolated bottom-right corner
    // instead.
    PerspectiveTransform transform =
        createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);

    BinaryBitmap bits = sampleGrid(image, transform, dimension);

    Coordinate[] points;
    // The alignment pattern is appended last, and only when it was found.
    if (alignmentPattern == null) {
      points = new Coordinate[]{bottomLeft, topLeft, topRight};
    } else {
      points = new Coordinate[]{bottomLeft, topLeft, topRight, alignmentPattern};
    }
    return new Glyph(bits, points);
  }

  /**
   * Maps grid coordinates of module centers onto image points. Finder centers sit at 3.5 modules
   * from the edges; for dimension 25 they are at 3.5 and 21.5.
   */
  private static PerspectiveTransform createTransform(Coordinate topLeft,
                                                      Coordinate topRight,
                                                      Coordinate bottomLeft,
                                                      Coordinate alignmentPattern,
                                                      int dimension) {
    float dimMinusThree = (float) dimension - 3.5f;
    float bottomRightX;
    float bottomRightY;
    float sourceBottomRightX;
    float sourceBottomRightY;
    if (alignmentPattern != null) {
      bottomRightX = alignmentPattern.getX();
      bottomRightY = alignmentPattern.getY();
      // The alignment center sits 3 modules further in than a bottom-right finder center would.
      // For dimension 25 that is 18.5.
      sourceBottomRightX = sourceBottomRightY = dimMinusThree - 3.0f;
    } else {
      // Don't have an alignment pattern, just make up the bottom-right point
      bottomRightX = (topRight.getX() - topLeft.getX()) + bottomLeft.getX();
      bottomRightY = (topRight.getY() - topLeft.getY()) + bottomLeft.getY();
      sourceBottomRightX = sourceBottomRightY = dimMinusThree;
    }

    return PerspectiveTransform.quadToQuad(
        3.5f,
        3.5f,
        dimMinusThree,
        3.5f,
        sourceBottomRightX,
        sourceBottomRightY,
        3.5f,
        dimMinusThree,
        topLeft.getX(),
        topLeft.getY(),
        topRight.getX(),
        topRight.getY(),
        bottomRightX,
        bottomRightY,
        bottomLeft.getX(),
        bottomLeft.getY());
  }

  /**
   * Returns a dimension x dimension bitmap with one bit per module.
   */
  private static BinaryBitmap sampleGrid(BinaryBitmap image,
                                        PerspectiveTransform transform,
                                        int dimension) throws BoundsException {

    GridSampler sampler = GridSampler.getInstance();
    return sampler.sampleGrid(image, dimension, dimension, transform);
  }

	/**
	 * Returns the pixel distance from the start to the end of a black-white-black run along the
	 * line. Returns NaN if the run is not complete by the end point.
	 */
	private float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
    // Mild variant of Bresenham's algorithm
    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
    // Swaps the axes so the loop always steps along the longer axis, one pixel per iteration.
    if (steep) {
      int temp = fromX;
      fromX = fromY;
      fromY = temp;
      temp = toX;
      toX = toY;
      toY = temp;
    }

    int dx = Math.abs(toX - fromX);
    int dy = Math.abs(toY - fromY);
    // Starting at -dx/2 makes y step at the midpoint between pixel rows.
    int error = -dx / 2;
    int xstep = fromX < toX ? 1 : -1;
    int ystep = fromY < toY ? 1 : -1;

    // In black pixels, looking for white, first or second time.
    int state = 0;
    // Loop up until x == toX, but not beyond
    int xLimit = toX + xstep;
    for (int x = fromX, y = fromY; x != xLimit; x += xstep) {
      // Undoes the axis swap before reading the image.
      int realX = steep ? y : x;
      int realY = steep ? x : y;

      // Does current pixel mean we have moved white to black or vice versa?
      // Scanning black in state 0,2 and white in state 1, so if we find the wrong
      // color, advance to next state or end if we are in state 2 already
      if ((state == 1) == image.get(realX, realY)) {
        if (state == 2) {
          return MathUtils.distance(x, y, fromX, fromY);
        }
        state++;
      }

      error += dy;
      if (error > 0) {
        // Stops rather than stepping y past the end point.
        if (y == toY) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }
    // Found black-white-black; give the benefit of the doubt that the next pixel outside the image
    // is "white" so this last point at (toX+xStep,toY) is the right ending. This is really a
    // small approximation; (toX+xStep,toY+yStep) might be really correct. Ignore this.
    if (state == 2) {
      return MathUtils.distance(toX + xstep, toY, fromX, fromY);
    }
    // else we didn't find even black-white-black; no estimate is really possible
    return Float.NaN;
  }

  /**
   * <p>Measures the black-white-black run from the start point towards the end point
   * and the same distance in the opposite direction, clipped to the image.</p>
   */
  private float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

    float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

    // Now count other way -- don't run off image though of course
    float scale = 1.0f;
    // Mirrors the end point through the start. If the mirror falls off the image it is clipped,
    // and scale keeps the fraction used. Example: fromX 10, toX 40 gives -20, scale 10/30 ≈ 0.33,
    // otherToX 0.
    int otherToX = fromX - (toX - fromX);
    if (otherToX < 0) {
      scale = (float) fromX / (float) (fromX - otherToX);
      otherToX = 0;
    } else if (otherToX >= image.getWidth()) {
      scale = (float) (image.getWidth() - 1 - fromX) / (float) (otherToX - fromX);
      otherToX = image.getWidth() - 1;
    }
    int otherToY = (int) (fromY - (toY - fromY) * scale);

    // Does the same clipping for Y, then rescales X by it so the line keeps its direction.
    scale = 1.0f;
    if (otherToY < 0) {
      scale = (float) fromY / (float) (fromY - otherToY);
      otherToY = 0;
    } else if (otherToY >= image.getHeight()) {
      scale = (float) (image.getHeight() - 1 - fromY) / (float) (otherToY - fromY);
      otherToY = image.getHeight() - 1;
    }
    otherToX = (int) (fromX + (otherToX - fromX) * scale);

    result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

    // Middle pixel is double-counted this way; subtract 1
    return result - 1.0f;
  }

  /**
   * <p>Computes an average estimated module size based on estimated derived from the positions
   * of the three finder patterns.</p>
   */
  protected final float calculateModuleSize(Coordinate topLeft,
                                      Coordinate topRight,
                                      Coordinate bottomLeft) {
    // Take the average
    return (calculateModuleSizeOneWay(topLeft, topRight) +
        calculateModuleSizeOneWay(topLeft, bottomLeft)) / 2.0f;
  }

  /**
   * <p>Estimates module size based on two finder patterns, measuring the width of each
   * along the axis between their centers.</p>
   */
  private float calculateModuleSizeOneWay(Coordinate pattern,
                                             Coordinate otherPattern) {
    // Measured from each pattern toward the other. A NaN side is dropped, and if both are NaN the
    // result is NaN.
    float moduleSizeEst1 = sizeOfBlackWhiteBlackRunBothWays((int) pattern.getX(),
        (int) pattern.getY(),
        (int) otherPattern.getX(),
        (int) otherPattern.getY());
    float moduleSizeEst2 = sizeOfBlackWhiteBlackRunBothWays((int) otherPattern.getX(),
        (int) otherPattern.getY(),
        (int) pattern.getX(),
        (int) pattern.getY());
    // A single estimate spans the whole 7-module finder pattern.
    if (Float.isNaN(moduleSizeEst1)) {
      return moduleSizeEst2 / 7.0f;
    }
    if (Float.isNaN(moduleSizeEst2)) {
      return moduleSizeEst1 / 7.0f;
    }
    // Average them, and divide by 7 since we've counted the width of 3 black modules,
    // and 1 white and 1 black module on either side. Ergo, divide sum by 14.
    return (moduleSizeEst1 + moduleSizeEst2) / 14.0f;
  }

  /**
   * The window is the estimate ± allowanceFactor × module size, clipped to the image. Example:
   * module 4, factor 4 gives ±16. Throws BoundsException if either side is narrower than the
   * 3-module pattern.
   */
  protected final AlignmentPattern findAlignmentInRegion(float overallEstModuleSize,
                                                 int estAlignmentX,
                                                 int estAlignmentY,
                                                 float allowanceFactor) throws BoundsException {
    // Look for an alignment pattern (3 modules in size) around where it
    // should be
    int allowance = (int) (allowanceFactor * overallEstModuleSize);
    int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
    int alignmentAreaRightX = Math.min(image.getWidth() - 1, estAlignmentX + allowance);
    if (alignmentAreaRightX - alignmentAreaLeftX < overallEstModuleSize * 3) {
      throw BoundsException.getInstance();
    }

    int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
    int alignmentAreaBottomY = Math.min(image.getHeight() - 1, estAlignmentY + allowance);
    if (alignmentAreaBottomY - alignmentAreaTopY < overallEstModuleSize * 3) {
      throw BoundsException.getInstance();
    }

    AlignmentFinder alignmentFinder =
        new AlignmentFinder(image,
            alignmentAreaLeftX,
            alignmentAreaTopY,
            alignmentAreaRightX - alignmentAreaLeftX,
            alignmentAreaBottomY - alignmentAreaTopY,
            overallEstModuleSize,
            resultPointCallback);
    return alignmentFinder.find();
  }

  /**
   * Averages the center distances in modules and adds 7, then snaps to 1 mod 4. Remainder 0 rounds
   * up and 2 rounds down; 3 is rejected. Example: 18 and 18 give 25; 19 and 19 give 26, then 25.
   */
  private static int computeDimension(Coordinate topLeft,
                                      Coordinate topRight,
                                      Coordinate bottomLeft,
                                      float moduleSize) throws BoundsException {
    int tltrCentersDimension = MathUtils.round(Coordinate.distance(topLeft, topRight) / moduleSize);
    int tlblCentersDimension = MathUtils.round(Coordinate.distance(topLeft, bottomLeft) / moduleSize);
    // The integer division truncates, so distances of 18 and 19 give 18.
    int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
    switch (dimension & 0x03) { // mod 4
      case 0:
        dimension++;
        break;
      // 1? do nothing
      case 2:
        dimension--;
        break;
      case 3:
        throw BoundsException.getInstance();
    }
    return dimension;
  }
}
