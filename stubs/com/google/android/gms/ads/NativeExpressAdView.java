// Stand-in for com.google.android.gms.ads.NativeExpressAdView of Google Mobile Ads; not the real SDK.
// The code only declares a field of this type.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
