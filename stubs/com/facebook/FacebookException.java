package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: a login that failed.
 */
public class FacebookException extends RuntimeException {
}
