// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd of Google Mobile Ads (pre-v20 API);
// not the real SDK. The instance comes from MobileAds.getRewardedVideoAdInstance.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest adRequest);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();

    void destroy(Context context);

    void pause(Context context);

    void resume(Context context);
}
