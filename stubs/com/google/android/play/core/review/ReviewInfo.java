package com.google.android.play.core.review;

/**
 * Stand-in for Play Review's handle of one review flow: holds nothing.
 */
public class ReviewInfo {
}
