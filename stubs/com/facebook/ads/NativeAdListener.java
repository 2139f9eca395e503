// Stand-in for com.facebook.ads.NativeAdListener of Facebook Audience Network; not the real SDK.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
