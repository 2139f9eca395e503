// Stand-in for com.facebook.ads.MediaView of Facebook Audience Network; not the real SDK. A plain FrameLayout; a
// registered native ad shows its test cover/icon in it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private ImageView content;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void showTestContent(int color) {
        if (content == null) {
            content = new ImageView(getContext());
            content.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.setImageDrawable(new ColorDrawable(color));
    }
}
