// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer of the MoPub SDK; not the real SDK. Inflates the
// ViewBinder's layout and puts the ad's title, text, call to action and images into the bound views.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Images become flat fills in the ad's fixed colors, while the public MoPub renderer loads the
 * ad's image URLs into these views.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeAd ad) {
        setText(view, viewBinder.titleId, ad.title);
        setText(view, viewBinder.textId, ad.text);
        setText(view, viewBinder.callToActionId, ad.callToAction);
        setImage(view, viewBinder.mainImageId, ad.mainImageColor);
        setImage(view, viewBinder.privacyInformationIconImageId, ad.privacyIconColor);
    }

    private static void setText(View root, int id, String text) {
        if (id == 0) {
            return;
        }
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    private static void setImage(View root, int id, int color) {
        if (id == 0) {
            return;
        }
        View v = root.findViewById(id);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(new ColorDrawable(color));
        }
    }
}
