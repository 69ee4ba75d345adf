/* Stand-in for Play in-app review (not served by a registry): the token of one review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {
}
