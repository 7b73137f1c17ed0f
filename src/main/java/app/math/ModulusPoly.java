/*
 * Polynomial whose coefficient arithmetic is delegated to a ModulusGF field, stored highest degree
 * first. The constructor strips leading zeros, so only the zero polynomial has a zero first entry;
 * isZero, getDegree and getCoefficient all rely on that. The arithmetic methods return new or
 * existing instances without changing stored coefficients. add, subtract and multiply by a
 * polynomial reject operands from different fields.
 */
package app.math;

final class ModulusPoly {

    private final ModulusGF field;
    /**
     * Index 0 holds the leading term, and getCoefficient(d) counts from the end.
     */
    private final int[]     coefficients;

    ModulusPoly(ModulusGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Example: {0, 0, 3, 1} becomes {3, 1}, meaning 3x + 1, and {0, 0} becomes {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // When there are no leading zeros, the caller's array is kept as is rather than
            // copied.
            this.coefficients = coefficients;
        }
    }

    ModulusPoly multiply(ModulusPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees add, so lengths a and b give a product of length a + b - 1.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                // Each pair of terms i and j lands at i + j and is accumulated with field
                // addition. For example, {1, 2} times {1, 3} gives {1, 2+3, 2·3}, with each step
                // taken by the field.
                product[i + j] = field.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new ModulusPoly(field, product);
    }

    ModulusPoly multiply(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        if (scalar == 1) {
            // Multiplying by 1 returns this same instance.
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new ModulusPoly(field, product);
    }

    ModulusPoly subtract(ModulusPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        // Subtraction adds the field negation of each of the other polynomial's coefficients.
        return add(other.negate());
    }

    boolean isZero() {
        // This is valid because the constructor leaves a zero leading entry only in {0}.
        return coefficients[0] == 0;
    }

    int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    ModulusPoly negate() {
        int size = coefficients.length;
        int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
            negativeCoefficients[i] = field.subtract(0, coefficients[i]);
        }
        return new ModulusPoly(field, negativeCoefficients);
    }

    int evaluate(int a) {
        if (a == 0) {
            // Just return the x^0 coefficient
            return getCoefficient(0);
        }
        int result;
        if (a == 1) {
            // Just the sum of the coefficients
            result = 0;
            for (int coefficient : coefficients) {
                result = field.add(result, coefficient);
            }
            return result;
        }
        // Horner's rule: {2, 3, 4} at a = 5 takes 2, then 2·5+3 = 13, then 13·5+4 = 69, with each
        // step done by the field's multiply and add.
        result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++) {
            result = field.add(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    ModulusPoly add(ModulusPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            // A zero operand returns the other operand itself.
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        // The arrays are aligned at their low-degree ends: for {1, 2, 3} plus {4, 5}, the 1 is
        // copied, while 2+4 and 3+5 are summed.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        // If the leading terms cancel, the constructor strips the zeros again.
        return new ModulusPoly(field, sumDiff);
    }

    @Override
    public String toString() {
        // Terms print from the highest degree down, and zero terms are skipped, so the zero
        // polynomial prints as an empty string. A coefficient of 1 is omitted except on the
        // constant, so {1, 0, 5} prints as x^2 + 5.
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

    int getDegree() {
        // The zero polynomial reports degree 0.
        return coefficients.length - 1;
    }

    ModulusPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int size = coefficients.length;
        // The extra degree slots stay zero at the low end, which shifts every term up: {1, 2} with
        // degree 2 and coefficient 3 gives {3, 6, 0, 0}, that is 3x^3 + 6x^2.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new ModulusPoly(field, product);
    }

}
