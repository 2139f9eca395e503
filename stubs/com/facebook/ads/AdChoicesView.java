// Stand-in for com.facebook.ads.AdChoicesView of Facebook Audience Network (deprecated in 5.x); not the real SDK.
// The code only keeps a field of this type; a plain FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd) {
        super(context);
    }
}
