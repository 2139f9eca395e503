// Stand-in for com.mopub.nativeads.MoPubAdAdapter of the MoPub SDK; not the real SDK. A ListAdapter around the app's
// adapter that, once loadAds has loaded a test native ad (main thread, onAdLoaded(position)), shows it
// as one extra row at the position the server positioning gives; every other row is the app's own.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * Inserts at most one ad, at the position positioning.firstAdPosition gives for the wrapped
 * adapter's row count, and makes no server request for positions; requestParameters is ignored.
 * With no renderer registered, loadAds loads nothing and onAdLoaded is never called. Each loadAds
 * first drops the current ad through onAdRemoved, and only the latest request takes effect. Rows
 * after the ad are shifted by one: with five rows and the ad at 2, the count is 6 and row 4 is
 * original row 3. The ad row's view type is the wrapped adapter's view type count.
 */
public class MoPubAdAdapter extends BaseAdapter {
    private final Activity activity;
    private final Adapter originalAdapter;
    private final MoPubNativeAdPositioning.MoPubServerPositioning positioning;
    private MoPubAdRenderer renderer;
    private MoPubNativeAdLoadedListener adLoadedListener;
    private NativeAd ad;
    private int adPosition = -1;
    private boolean destroyed;
    private int requestSerial;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MoPubAdAdapter(Activity activity, Adapter originalAdapter,
                          MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        this.activity = activity;
        this.originalAdapter = originalAdapter;
        this.positioning = positioning;
        originalAdapter.registerDataSetObserver(observer);
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    /** Drops the ad shown so far and loads a new one. */
    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        if (destroyed) {
            return;
        }
        removeAd();
        final int serial = ++requestSerial;
        final MoPubAdRenderer r = renderer;
        final NativeAd loaded = r == null ? null : new NativeAd(activity, adUnitId, r);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || serial != requestSerial || loaded == null) {
                    return;
                }
                ad = loaded;
                adPosition = positioning.firstAdPosition(originalAdapter.getCount());
                notifyDataSetChanged();
                if (adLoadedListener != null) {
                    System.out.println("[ad] MoPub native loaded");
                    adLoadedListener.onAdLoaded(adPosition);
                }
            }
        });
    }

    private void removeAd() {
        if (ad == null) {
            return;
        }
        int removed = adPosition;
        ad.destroy();
        ad = null;
        adPosition = -1;
        notifyDataSetChanged();
        if (adLoadedListener != null) {
            adLoadedListener.onAdRemoved(removed);
        }
    }

    public boolean isAd(int position) {
        return ad != null && position == adPosition;
    }

    private int originalPosition(int position) {
        return ad != null && position > adPosition ? position - 1 : position;
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount() + (ad != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? ad : originalAdapter.getItem(originalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -System.identityHashCode(ad) : originalAdapter.getItemId(originalPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return originalAdapter.getViewTypeCount();
        }
        return originalAdapter.getItemViewType(originalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isAd(position)) {
            View view = convertView != null ? convertView : ad.createAdView(activity, parent);
            ad.renderAdView(view);
            ad.prepare(view);
            return view;
        }
        return originalAdapter.getView(originalPosition(position), convertView, parent);
    }

    public void destroy() {
        destroyed = true;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        originalAdapter.unregisterDataSetObserver(observer);
    }
}
