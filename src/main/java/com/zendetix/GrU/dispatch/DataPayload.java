/*
 * Final class with no members; here only its type matters, as the cast target in DataHandler.
 */
package com.zendetix.GrU.dispatch;

public final class DataPayload {
}
