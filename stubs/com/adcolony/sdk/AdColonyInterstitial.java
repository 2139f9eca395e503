// Stand-in for com.adcolony.sdk.AdColonyInterstitial of the AdColony SDK; not the real SDK. A filled test video:
// show calls onOpened and then onClosed (the test video ends at once) on the main thread. It can be
// shown once; after that, or after cancel, it counts as expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (used) {
            return false;
        }
        used = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ad] AdColony video shown");
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ad] AdColony video closed");
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean cancel() {
        used = true;
        return true;
    }

    public boolean isExpired() {
        return used;
    }
}
