/*
 * Declares a final class with no fields or methods, so instances carry nothing.
 */
package com.android.billingclient.api;

public final class Placeholder {

}
