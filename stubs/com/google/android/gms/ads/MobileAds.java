// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (pre-v20 API); not the real
// SDK. Initialization completes at once (on the main thread); the rewarded video instance serves a
// plain test video without network: loadAd calls onRewardedVideoAdLoaded; show calls opened, started,
// completed, onRewarded (1 "coins"), closed, in that order, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static TestRewardedVideoAd rewardedVideoAd;
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        initialized = true;
        if (listener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationComplete(new InitializationStatus() {
                    });
                }
            });
        }
    }

    /** The SDK shares one rewarded video instance per process. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new TestRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("Null passed to setRequestConfiguration.");
        }
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    static boolean isInitialized() {
        return initialized;
    }

    private static final class TestRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;
        private boolean destroyed;

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            destroyed = false;
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    loaded = true;
                    if (listener != null) {
                        System.out.println("[ad] AdMob rewarded video loaded");
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            // Every callback up to onRewarded runs in one main-thread turn, with no playback or
            // viewer. In the SDK, completion and the reward come only after the video has actually
            // played.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener l = listener;
                    if (l == null) {
                        return;
                    }
                    System.out.println("[ad] AdMob rewarded video shown");
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewardedVideoCompleted();
                    System.out.println("[ad] AdMob rewarded video rewarded");
                    // The reward is always 1 of type "coins" in this stub, whatever the ad unit.
                    // In the SDK, its type and amount come from the ad unit's reward settings.
                    l.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "coins";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
            });
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        System.out.println("[ad] AdMob rewarded video closed");
                        listener.onRewardedVideoAdClosed();
                    }
                }
            });
        }

        @Override
        public void destroy(Context context) {
            destroyed = true;
            loaded = false;
        }

        /**
         * Both are empty in this stub, while the SDK's pause and resume also pause and resume the
         * ad's own processing along with the activity.
         */
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }
    }
}
