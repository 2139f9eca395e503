// Stand-in for com.google.android.gms.ads.formats.MediaView of Google Mobile Ads (pre-v20 API); not the
// real SDK. A plain FrameLayout (the stand-in's test ads have no video to play in it).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
