/*
 * Argument-free callbacks for an Adxcorp native ad: loaded, failed, clicked.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

public interface INativeAdxcorp {
    void onNativeAdxcorpLoaded();
    void onNativeAdxcorpFail();
    void onClickNativeAdxcorp();
}
