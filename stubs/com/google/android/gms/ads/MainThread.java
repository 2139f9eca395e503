// Stand-in for Google Mobile Ads (com.google.android.gms.ads, the pre-v20 API); not the real SDK.
// Helper of the stand-in: SDK callbacks are delivered on the main thread, as the real SDK does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
    private static Handler handler;

    private MainThread() {
    }

    static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
