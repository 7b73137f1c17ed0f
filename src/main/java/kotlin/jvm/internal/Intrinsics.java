/*
 * Static helpers for null checks, equality, ordering and throwing errors. Nearly every throw
 * passes its exception through sanitize, which cuts the stack trace so it starts below the last
 * Intrinsics frame. throwUnsupportedOperation is the exception and keeps its full trace. The
 * parameter message reads the caller from a fixed stack depth, so it depends on the exact chain of
 * helper calls.
 */
package kotlin.jvm.internal;

import errors.KotlinRuntimeError;
import errors.NotImplementedError;

import java.util.Arrays;

/**
 * Intrinsic instruction replacements.
 */
public class Intrinsics {
    private Intrinsics() {
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            throwParameterIsNull(paramName);
        }
    }

    private static <T extends Throwable> T sanitize(final T throwable) {
        // Drops every frame up to and including the last Intrinsics frame, so the trace starts at
        // the code that called the check.
        return Intrinsics.sanitizeStackTrace(throwable, Intrinsics.class.getName());
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throwParameterNull(paramName);
        }
    }

    public static void throwNotImplemented() {
        throw Intrinsics.sanitize(new NotImplementedError());
    }

    private static String parameterNotNullMessage(final String name) {
        // The fixed index assumes a set call chain from checkNotNullParameter or
        // checkParameterIsNotNull down to here. Adding or removing a helper in between changes
        // which method the message names.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return stringPlus(stringPlus(stringPlus(stringPlus(stringPlus("Parameter specified as non-null is null: method ",
                caller.getClassName()), "."), caller.getMethodName()), ", parameter "), name);
    }

    public static String stringPlus(final String self, final Object other) {
        // String.valueOf turns a null self into "null", so stringPlus(null, 1) gives "null1".
        return String.valueOf(self) + other;
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            throw Intrinsics.sanitize(new NullPointerException(stringPlus(message, " must not be null")));
        }
    }

    public static void checkNotNullState(Object value, String message) {
        if (value == null) {
            throw Intrinsics.sanitize(new IllegalStateException(stringPlus(message, " must not be null")));
        }
    }

    public static void throwUnsupportedOperation(String message) {
        // Not sanitized, so the trace keeps the Intrinsics frames.
        throw new UnsupportedOperationException(message);
    }

    static <T extends Throwable> T sanitizeStackTrace(final T throwable, final String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;

        // Stays -1 when no frame matches, so the copy keeps the whole trace. For frames
        // [Intrinsics, Intrinsics, Caller, Main], it ends at 1 and the trace becomes [Caller,
        // Main].
        int lastIntrinsic = -1;
        for (int i = 0; i < size; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        StackTraceElement[] newStackTrace = Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size);
        throwable.setStackTrace(newStackTrace);
        return throwable;
    }

    public static void throwUndefinedForReified(final int undefinedForInlineFunction, final String name) {
        // Both arguments are ignored; it always throws UnsupportedOperationException.
        Intrinsics.throwCallReifiedDirectly();
    }

    public static void throwUninitializedPropertyAccess(String accessedVariableName) {
        Intrinsics.throwWithMessage(stringPlus(stringPlus("lateinit property ", accessedVariableName), " has not been initialized"));
    }

    private static void throwParameterIsNull(String paramName) {
        throw Intrinsics.sanitize(new IllegalArgumentException(Intrinsics.parameterNotNullMessage(paramName)));
    }

    public static boolean areEqual(Object a, Object b) {
        // null equals only null; otherwise a's equals method decides.
        return a == null ? b == null : a.equals(b);
    }

    public static void throwWithMessage(final String s) {
        throw Intrinsics.sanitize(new KotlinRuntimeError(s));
    }

    public static void throwCallReifiedDirectly() {
        Intrinsics.throwUnsupportedOperation("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    public static boolean areEqualBoxed(Double a, double b) {
        // False when a is null. Otherwise a is unboxed and compared with ==, so NaN never matches
        // and 0.0 equals -0.0.
        return !(null == a) && a == b;
    }

    public static void throwNpe() {
        throw Intrinsics.sanitize(new NullPointerException());
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            Intrinsics.throwNpe();
        }
    }

    private static void throwParameterNull(String paramName) {
        throw Intrinsics.sanitize(new NullPointerException(parameterNotNullMessage(paramName)));
    }

    public static int compareLong(long lhs, long rhs) {
        // Comparison rather than subtraction, so compareLong(Long.MIN_VALUE, 1) still returns -1
        // instead of overflowing.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compareInt(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
