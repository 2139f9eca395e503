/*
 * Single argument-free callback fired when watching an ad finishes.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

public interface OnWatchedAdsListener {
    void onWatched();
}
