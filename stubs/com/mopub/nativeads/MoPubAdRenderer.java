// Stand-in for com.mopub.nativeads.MoPubAdRenderer of the MoPub SDK; not the real SDK. Builds and fills the view of a
// native ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, NativeAd ad);
}
