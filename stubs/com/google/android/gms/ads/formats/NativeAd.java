// Stand-in for com.google.android.gms.ads.formats.NativeAd of Google Mobile Ads (pre-v20 API); not the
// real SDK. Base of the app-install and content native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** An image asset of a native ad. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
