/*
 * Holds the one prefix constant. The private constructor keeps the class from being instantiated.
 */
package t9;

/**
 * Prefixes of the texts the scanner acts on. A QR code whose text starts with DATA_PREFIX carries
 * Base64 data after it (see Blanket.loadEncodedResult).
 */
public final class PayloadPrefixes {

    public static final String DATA_PREFIX = "DATA:";

    private PayloadPrefixes() {
    }
}
