/*
 * Argument-free callbacks for an Admob native advanced ad: loaded, failed, clicked.
 */
package com.norrolin.ppclinkads.sample.android.delegate;

public interface INativeAdvanceAdmobAd {
    void onNativeAdvanceAdmobLoaded();
    void onNativeAdvanceAdmobFail();
    void onClickNativeAdvanceAdmob();
}
