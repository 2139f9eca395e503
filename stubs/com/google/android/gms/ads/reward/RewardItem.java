// Stand-in for com.google.android.gms.ads.reward.RewardItem of Google Mobile Ads (pre-v20 API); not
// the real SDK.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
