/*
 * Checked exception that carries a message and, optionally, an underlying cause.
 */
package com.google.android.gms.Ptu;

public final class BHuXuie extends Exception {
    public BHuXuie(String message) {
        super(message);
    }

    public BHuXuie(String message, Throwable cause) {
        super(message, cause);
    }
}
