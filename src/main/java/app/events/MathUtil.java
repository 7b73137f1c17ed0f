package app.events;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.regex.Pattern;

/** This class provides mathematical functions and routines to proper data parsing and composition.  */
/*
 * It manages simple calculi on integer and double values, as bit mask operations for Integer data. Also, it has methods related with
 * General, binary mathematical operation.
 */

public final class MathUtil {

    // Tangent table for angles from 0 to 45 degrees (256 units per turn), scaled by 4096.
    private static final short[] atanTable = {
        0, 100, 201, 302, 403, 505, 607, 710,
        814, 919, 1025, 1133, 1242, 1353, 1465, 1580,
        1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593,
        2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899,
        4095,
    };

    // Sine table for a quarter turn, scaled by 4096.
    private static final short[] sinTable = {
        0, 100, 200, 301, 401, 501, 601, 700,
        799, 897, 995, 1092, 1189, 1284, 1379, 1474,
        1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191,
        2275, 2358, 2439, 2519, 2598, 2675, 2750, 2824,
        2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348,
        3405, 3460, 3513, 3563, 3612, 3658, 3702, 3744,
        3784, 3821, 3856, 3889, 3919, 3947, 3973, 3996,
        4017, 4035, 4051, 4065, 4076, 4084, 4091, 4094,
        4096,
    };

    // Table for cosine function, exactly 1/4 period in length.
    private static final short[] cosTable = {
        4096, 4094, 4091, 4084, 4076, 4065, 4051, 4035,
        4017, 3996, 3973, 3947, 3919, 3889, 3856, 3821,
        3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460,
        3405, 3348, 3289, 3229, 3166, 3101, 3034, 2966,
        2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358,
        2275, 2191, 2105, 2018, 1930, 1841, 1751, 1659,
        1567, 1474, 1379, 1284, 1189, 1092, 995, 897,
        799, 700, 601, 501, 401, 301, 200, 100,
        0
    };

    /** Standard Java random number generator with a random seed. */
    private static final Random random = new Random();

    /**
     * Perform a binary search in the tangent table for the entry closest to a specified value.
     *
     * @param angle tangent value scaled by 4096
     * @return index of the closest entry in the table
     */
    private static final int binarySearchAngle(int angle) {
        // lower and upper bracket the search value. The step halves 8, 4, 2, 1, 0, so the index
        // stays within 0..32.
        int lower = 0;
        int upper = 32;
        int i = 16;
        int change = 16;

        while (change > 0) {
            change >>= 1;

            if (atanTable[i] > angle) {
                upper = i;
                i -= change;
            } else {
                lower = i;
                i += change;
            }
        }

        // The closer of the two bracketing entries wins. For example, an angle of 4096 is above
        // the last entry 4095 and resolves to index 32.
        int angle_up = atanTable[upper] - angle;
        int angle_down = angle - atanTable[lower];

        return angle_up < angle_down ? upper : lower;
    }

    /**
     * Returns a random number according to this class's random instance.
     *
     * @param a first parameter.
     * @param b second parameter.
     * @return random number from the smaller of <code>a</code> and <code>b</code> (inclusive) to the larger one (exclusive).
     */
    public static final int randomInRange(int a, int b) {
        // When both values are equal the result is returned directly, because nextInt needs a
        // bound of at least 1. For example, (5, 2) yields a value from 2 to 4.
        if (a == b)
            return a;
        if (b < a)
            return b + MathUtil.random.nextInt(a - b);
        return a + MathUtil.random.nextInt(b - a);
    }

    /**
     * Calculates an <code>int</code> value through a set of integer inputs. The operation is specified by <code>code</code>.
     *
     * @param a first parameter.
     * @param code an <code>int</code> which codifies the operation to be executed.
     *        <p>
     *        Values are: <br>
     *        <ul>
     *        <li>0: a + b
     *        <li>1: a - b
     *        <li>2: a * b
     *        <li>3: a / b
     *        <li>4: a % b
     *        <li>5: a * b / 100
     *        <li>6: a * 100 / b
     *        <li>7: |a + b|
     *        <li>8: |a - b|
     *        <li>9: |a * b|
     *        <li>10: |a / b|
     *        <li>11: |a % b|
     *        <li>12: |a * b / 100|
     *        <li>13: |a * 100 / b|
     *        <li>14: random value between the smaller and the larger parameter
     *        <li>15: b - a
     *        <li>16: b / a
     *        <li>17: b % a
     *        <li>18: b * 100 / a
     *        <li>19: |b / a|
     *        <li>20: |b % a|
     *        <li>21: |b * 100 / a|
     *        </ul>
     * @param b second parameter.
     * @return the result of the operation specified, or 0 for an unknown code.
     */
    public static int calculateInt(int a, int code, int b) {
        switch (code) {
            case 0: // a + b
                return a + b;
            case 1: // a - b
                return a - b;
            case 2: // a * b
                return a * b;
            case 3: // a / b
                // Integer division or remainder by zero throws ArithmeticException here and in
                // every case that divides by b or a.
                return a / b;
            case 4: // a % b
                return a % b;
            case 5: // b percent of a
                return a * b / 100;
            case 6: // a as percent of b
                return a * 100 / b;
            case 7: // |a + b|
                return Math.abs(a + b);
            case 8: // |a - b|
                return Math.abs(a - b);
            case 9: // |a * b|
                return Math.abs(a * b);
            case 10: // |a / b|
                return Math.abs(a / b);
            case 11: // |a % b|
                return Math.abs(a % b);
            case 12: // |b percent of a|
                return Math.abs(a * b / 100);
            case 13: // |a as percent of b|
                return Math.abs(a * 100 / b);
            // Both ends are inclusive. For example, with 3 and 7 the factor is 5,
            // Math.random()*5+3 lies in [3, 8), and the cast truncates it to 3..7.
            case 14: // (rand) [min, max]
                int min = Math.min(a, b);
                int max = Math.max(a, b);
                return (int) Math.floor(Math.random() * (max - (min - 1)) + min);
            case 15: // b - a
                return b - a;
            case 16: // b / a
                return b / a;
            case 17: // b % a
                return b % a;
            case 18: // b as percent of a
                return b * 100 / a;
            case 19: // |b / a|
                return Math.abs(b / a);
            case 20: // |b % a|
                return Math.abs(b % a);
            case 21: // |b as percent of a|
                return Math.abs(b * 100 / a);

            default: // unknown code
                return 0;
        }
    }

    /**
     * Method to determine when we are dealing with exactly an entire Integer number or not.
     * <p>
     * For these aims we use the Pattern Class. Here we have simplified matching when the number is positive, negative or zero.
     *
     * @param number a sequence of digits to check if it is an entire number.
     * @return <code>true</code> or <code>false</code>, depending on the expression that matches.
     */
    public static boolean isInteger(String number) {
        // matches() must consume the whole string, so "12a" fails. Digit count is not limited, so
        // a match may not fit in an int, and a null argument throws.
        if (!Pattern.compile("^-?[0-9]+").matcher(number).matches())
            return false;
        return true;
    }

    /**
     * Search a method for an object of any class.
     *
     * @param o object to find the method.
     * @param name method name.
     * @param params method parameters.
     * @return method for the object or null.
     */
    public static Method findMethod(Object o, String name, Class<?>... params) {
        // getDeclaredMethod also finds private methods. The walk stops before Object, so methods
        // declared only on Object or on interfaces return null.
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                // The lookup needs the exact parameter types, not supertypes of them.
                return c.getDeclaredMethod(name, params);
            }
            catch (Exception ex) {
                // not declared here, try the superclass
            }
        }

        return null;
    }

    /**
     * Read an array of short values.
     *
     * @param dis data input stream.
     * @return array of short values, or null if the stored length is -1.
     * @throws Exception
     */
    public static short[] readShortArray(DataInputStream dis) throws Exception {
        // A length of -1 is the null marker written by writeShortArray. Any other negative length
        // makes the array allocation throw.
        int length = dis.readInt();
        if (length == -1)
            return null;

        short[] a = new short[length];
        for (int i = 0; i < length; i++) {
            a[i] = dis.readShort();
        }
        return a;
    }

    /**
     * Get a random result with a chance of <code>result</code> out of <code>range</code>.
     *
     * @param result an integer which represents the number of successful outcomes.
     * @param range an integer which represents the number of all outcomes.
     * @return a random result.
     */
    public static final boolean chance(int result, int range) {
        // The edge checks skip the random draw. For example, chance(1, 4) is true about one time
        // in four, and a non-positive range with a positive result is always true.
        if (result <= 0)
            return false;
        if (result >= range)
            return true;
        return Math.abs(MathUtil.random.nextInt()) % range < result;
    }

    /**
     * Get a random number less than the given integer value.
     *
     * @param value the value which represents the range take into account.
     * @return a random number less than <code>value</code>, or 0 if <code>value</code> is 0.
     */
    public static final int randomBelow(int value) {
        // This guard avoids a remainder by zero.
        if (value == 0)
            return 0;
        return Math.abs(MathUtil.random.nextInt()) % value;
    }

    /**
     * Write an array of integer values.
     *
     * @param a array to write.
     * @param dos data output stream.
     * @throws Exception
     */
    public static void writeIntArray(int[] a, DataOutputStream dos) throws Exception {
        // A null array is written as length -1, which readIntArray turns back into null.
        if (a == null) {
            dos.writeInt(-1);
            return;
        }

        int length = a.length;
        dos.writeInt(length);
        for (int i = 0; i < length; i++) {
            dos.writeInt(a[i]);
        }
    }

    /**
     * Scale a value by the cosine of an angle.
     *
     * @param angle an integer which represents the angle, with 256 units per full turn.
     * @param value an integer which represents the value to scale.
     * @return <code>value</code> multiplied by the cosine of the angle.
     */
    public static final int scaledSin(int angle, int value) {
        // The angle is folded into 0..64, the range the table covers, so the angle is expected in
        // 0..256.
        int sinIndex = angle;

        if (sinIndex >= 128)
            sinIndex = 256 - sinIndex;
        if (sinIndex > 64)
            sinIndex = 128 - sinIndex;

        // Table values are scaled by 4096, and the shift by 12 removes that scale. For example,
        // angle 32 gives index 32 and the entry 2896, so value 100 becomes 289600 >> 12 = 70.
        int retval = value * cosTable[sinIndex] >> 12;

        // Angles above 64 and below 192 negate the result. For example, angle 96 folds to index 32
        // and returns -70 for value 100.
        if (angle <= 64 || angle >= 192) {
            return retval;
        }

        return -retval;
    }

    /**
     * Write an array of short values.
     *
     * @param a array to write.
     * @param dos data output stream.
     * @throws Exception
     */
    public static void writeShortArray(short[] a, DataOutputStream dos) throws Exception {
        // A null array is written as length -1, which readShortArray turns back into null.
        if (a == null) {
            dos.writeInt(-1);
            return;
        }

        int length = a.length;
        dos.writeInt(length);
        for (int i = 0; i < length; i++) {
            dos.writeShort(a[i]);
        }
    }

    /**
     * Calculates a <code>double</code> value through a set of numbers. The operation is specified by <code>code</code>.
     *
     * @param a first parameter.
     * @param code an <code>int</code> which codifies the operation to be executed.
     *        <p>
     *        Values are: <br>
     *        <ul>
     *        <li>0: a + b
     *        <li>1: a - b
     *        <li>2: a * b
     *        <li>3: a / b
     *        <li>4: a % b
     *        <li>5: a * b / 100
     *        <li>6: a * 100 / b
     *        <li>7: |a + b|
     *        <li>8: |a - b|
     *        <li>9: |a * b|
     *        <li>10: |a / b|
     *        <li>11: |a % b|
     *        <li>12: |a * b / 100|
     *        <li>13: |a * 100 / b|
     *        <li>14: random value from the smaller parameter up to the larger one plus 1
     *        <li>15: b - a
     *        <li>16: b / a
     *        <li>17: b % a
     *        <li>18: b * 100 / a
     *        <li>19: |b / a|
     *        <li>20: |b % a|
     *        <li>21: |b * 100 / a|
     *        </ul>
     * @param b second parameter.
     * @return the result of the operation specified, or 0 for an unknown code.
     */
    public static double calculateDouble(double a, int code, double b) {
        switch (code) {
            case 0: // a + b
                return a + b;
            case 1: // a - b
                return a - b;
            case 2: // a * b
                return a * b;
            case 3: // a / b
                return a / b;
            case 4: // a % b
                return a % b;
            case 5: // b percent of a
                return a * b / 100;
            case 6: // a as percent of b
                return a * 100 / b;
            case 7: // |a + b|
                return Math.abs(a + b);
            case 8: // |a - b|
                return Math.abs(a - b);
            case 9: // |a * b|
                return Math.abs(a * b);
            case 10: // |a / b|
                return Math.abs(a / b);
            case 11: // |a % b|
                return Math.abs(a % b);
            case 12: // |b percent of a|
                return Math.abs(a * b / 100);
            case 13: // |a as percent of b|
                return Math.abs(a * 100 / b);
            // This mirrors the integer version but keeps the fraction, so the result lies in [min,
            // max + 1).
            case 14: // (rand) [min, max + 1)
                double min = Math.min(a, b);
                double max = Math.max(a, b);
                return Math.random() * (max - (min - 1)) + min;
            case 15: // b - a
                return b - a;
            case 16: // b / a
                return b / a;
            case 17: // b % a
                return b % a;
            case 18: // b as percent of a
                return b * 100 / a;
            case 19: // |b / a|
                return Math.abs(b / a);
            case 20: // |b % a|
                return Math.abs(b % a);
            case 21: // |b as percent of a|
                return Math.abs(b * 100 / a);

            default: // unknown code
                return 0;
        }
    }

    /**
     * Read an array of integer values.
     *
     * @param dis data input stream.
     * @return array of integer values, or null if the stored length is -1.
     * @throws Exception
     */
    public static int[] readIntArray(DataInputStream dis) throws Exception {
        // A length of -1 maps back to null. Any other negative length makes the array allocation
        // throw.
        int length = dis.readInt();
        if (length == -1)
            return null;

        int[] a = new int[length];
        for (int i = 0; i < length; i++) {
            a[i] = dis.readInt();
        }

        return a;
    }

    /**
     * Get the angle of the vector (x, y), with 256 units per full turn.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     * @return angle of the vector, or 0 for the zero vector.
     */
    public static final int atan2Angle(int x, int y) {
        if ((x == 0) && (y == 0)) {
            return 0;
        } else {
            int a, b;
            int i, j;

            if (x >= 0)
                a = x;
            else
                a = -x;

            if (y >= 0)
                b = y;
            else
                b = -y;

            // The ratio of the smaller to the larger leg, scaled by 4096, stays within the table's
            // 0..4096 range. For example, x = 1 and y = 1 give 4096, index 32, which is 45
            // degrees.
            if (a >= b) {
                i = (b << 12) / a;
                j = binarySearchAngle(i);
            } else {
                // For steep vectors the ratio is taken the other way and mirrored about 64, a
                // quarter turn.
                i = (a << 12) / b;
                j = 64 - binarySearchAngle(i);
            }

            // The first-quadrant angle is reflected into the quadrant given by the signs of x and
            // y, so the result lies in 0..256.
            if (x >= 0) {
                if (y >= 0) {
                    ; // Angle is between 0 and 90 degrees.
                } else {
                    j = 256 - j; // Angle is between 270 and 360 degrees.
                }
            } else {
                if (y >= 0) {
                    j = 128 - j; // Angle is between 90 and 180 degrees.
                } else {
                    j = 128 + j; // Angle is between 180 and 270 degrees.
                }
            }

            return j;
        }
    }

    /**
     * Scale a value by the sine of an angle.
     *
     * @param angle an integer which represents the angle, with 256 units per full turn.
     * @param value an integer which represents the value to scale.
     * @return <code>value</code> multiplied by the sine of the angle.
     */
    public static final int scaledCos(int angle, int value) {
        // The angle is folded into 0..64 the same way as in scaledSin, but this method indexes
        // sinTable.
        int cosIndex = angle;

        if (cosIndex >= 128)
            cosIndex = 256 - cosIndex;
        if (cosIndex > 64)
            cosIndex = 128 - cosIndex;

        // For example, angle 64 gives index 64 and the entry 4096, so the value is returned
        // unchanged.
        int retval = value * MathUtil.sinTable[cosIndex] >> 12;

        // Every angle above 128 negates the result.
        if (angle <= 128) {
            return retval;
        }

        return -retval;
    }

    /**
     * Compares two <code>int</code> values.
     *
     * @param a first int value.
     * @param code an <code>int</code> which codifies the operation to be executed.
     *        <p>
     *        Values are: <br>
     *        <ul>
     *        <li>0, 'Greater than': First parameter is bigger than the second.
     *        <li>1, 'Greater or equal':
     *        <li>2,'Equals to':
     *        <li>3, 'Less or equal to':
     *        <li>4, 'Less than':
     *        <li>5, 'Not equals to':
     *        </ul>
     * @param b second int value.
     * @return <code>true</code> or <code>false</code>, depending on the expression that matches.
     */
    public static boolean compareInt(int a, int code, int b) {
        // Unknown codes return false rather than throwing.
        switch (code) {
            case 0:
                return a > b;
            case 1:
                return a >= b;
            case 2:
                return a == b;
            case 3:
                return a <= b;
            case 4:
                return a < b;
            case 5:
                return a != b;

            default: // unknown code
                return false;
        }
    }

    /**
     * Compares two <code>double</code> values.
     *
     * @param a first double value.
     * @param code an <code>int</code> which codifies the operation to be executed.
     *        <p>
     *        Values are: <br>
     *        <ul>
     *        <li>0, 'Greater than': First parameter is bigger than the second.
     *        <li>1, 'Greater or equal':
     *        <li>2,'Equals to':
     *        <li>3, 'Less or equal to':
     *        <li>4, 'Less than':
     *        <li>5, 'Not equals to':
     *        </ul>
     * @param b second double value.
     * @return <code>true</code> or <code>false</code>, depending on the expression that matches.
     */
    public static boolean compareDouble(double a, int code, double b) {
        switch (code) {
            case 0:
                return a > b;

            case 1:
                return a >= b;

            case 2:
                return a == b;

            case 3:
                return a <= b;

            case 4:
                return a < b;

            case 5:
                return a != b;

            default: // unknown code
                return false;
        }
    }

    /**
     * Intersects two boxes.
     *
     * @param x1 First box x value.
     * @param y1 First box y value.
     * @param w1 First box width.
     * @param h1 First box height.
     * @param x2 Second box x value.
     * @param y2 Second box y value.
     * @param w2 Second box width.
     * @param h2 Second box height.
     * @return boolean.
     */
    public static boolean boxesIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges are exclusive, so boxes that only touch do not intersect.
        return x2 < (w1 + x1) && x1 < (x2 + w2) && y2 < (h1 + y1) && y1 < (y2 + h2);
    }

    /**
     * Quick and dirty algorithm to compute the approximate length of the hypotenuse of the right triangle whose legs are x and y.
     *
     * @param x - first parameter.
     * @param y - second parameter.
     * @return approximation for the hypotenuse.
     */
    public static final int approxHypot(int x, int y) {
        if (x < 0)
            x = -x;
        if (y < 0)
            y = -y;
        int hi, lo;
        if (x > y) {
            hi = x;
            lo = y;
        } else {
            hi = y;
            lo = x;
        }
        // The formula is hi plus about 0.375 times lo. For example, legs 3 and 4 give 4 + 3 - 1 -
        // 0 + 0 = 6, against an exact 5.
        return hi + lo - (lo >> 1) - (lo >> 2) + (lo >> 3);
    }

    // Converts two ints into a long, with the 'lo' being in the lower 32 bits and 'hi' being in the higher 32 bits.
    public static long packInts(int lo, int hi) {
        // lo is masked so its sign extension cannot overwrite hi. For example, lo = -1 and hi = 0
        // give 0x00000000FFFFFFFF.
        return (((long) hi) << 32) & 0xFFFFFFFF00000000L | lo & 0x00000000FFFFFFFFL;
    }

    /** Get the low int value.  */
    public static int unpackLow(long n) {
        return (int) (n & 0x00000000FFFFFFFFL);
    }

    /** Get the low short value.  */
    public static short toLowShort(int n) {
        return (short) (n & 0xFFFF);
    }

    /** Get the high short value.  */
    public static short toHighShort(int n) {
        // For example, 0x12345678 gives 0x1234. The cast to short restores the sign of the upper
        // half.
        return (short) ((n & 0xFFFF0000) >> 16);
    }

    /** Get the high int value.  */
    public static int unpackHigh(long n) {
        // The cast to int keeps the upper 32 bits, including their sign.
        return (int) ((n & 0xFFFFFFFF00000000L) >> 32);
    }

    /** Creates a number formed by a low short and a high short value.  */
    public static int packShorts(short lo, short hi) {
        // lo is masked so a negative low short does not fill the high half with ones.
        return (lo & 0xFFFF) | ((hi << 16) & 0xFFFF0000);
    }

    /** Test if the given point is contained in the specified rectangle.  */
    public static boolean rectContains(int x, int y, int rx, int ry, int rwidth, int rheight) {
        // The left and top edges are inside the rectangle, and the right and bottom edges are
        // outside.
        return rx <= x && x < rx + rwidth && ry <= y && y < ry + rheight;
    }
}
