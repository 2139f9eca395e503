// Stand-in for the MoPub SDK (com.mopub.mobileads); not the real SDK. Helper of the stand-in: SDK callbacks
// are delivered on the main thread, as the real SDK does.
package com.mopub.mobileads;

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
