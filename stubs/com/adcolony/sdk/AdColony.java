// Stand-in for com.adcolony.sdk.AdColony of the AdColony SDK (3.x/4.x package); not the real SDK. Without network:
// configure records the app and its zones; requestInterstitial fills a plain test video for the zone
// and calls onRequestFilled on the main thread (nothing, like a refused request, before configure).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdColony {
    private static volatile boolean configured;
    private static volatile String appId;
    private static volatile List<String> zoneIds = Collections.emptyList();
    private static Handler handler;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (activity == null) {
            return false;
        }
        AdColony.appId = appId;
        AdColony.zoneIds = Collections.unmodifiableList(Arrays.asList(zoneIds));
        configured = true;
        return true;
    }

    /**
     * The request is answered on the main thread; a request made on another thread right after a
     * configure posted to the main thread is therefore answered after that configure.
     */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (configured) {
                    System.out.println("[ad] AdColony video loaded");
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        });
        return true;
    }

    static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
