/*
 * XOR-style test: compare(2, 2, true) is false and compare(2, 3, true) is true.
 */
package input;

/**
 * Equality test of two small codes, optionally negated (ComparisonCondition's).
 */
public final class Comparison {

    private Comparison() {
    }

    /**
     * True when a equals b, or, when negated, when they differ.
     */
    public static boolean compare(int a, int b, boolean negated) {
        return (a == b) != negated;
    }
}
