// Stand-in for com.mopub.nativeads.MoPubNative of the MoPub SDK; not the real SDK. Without network makeRequest loads a
// plain test native ad drawn by the registered renderer and calls onNativeLoad on the main thread
// (onNativeFail if no renderer was registered).
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {
    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;
    private boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest(RequestParameters requestParameters) {
        if (destroyed) {
            return;
        }
        final MoPubAdRenderer r = renderer;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (r == null) {
                    listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
                } else {
                    System.out.println("[ad] MoPub native loaded");
                    listener.onNativeLoad(new NativeAd(context, adUnitId, r));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
