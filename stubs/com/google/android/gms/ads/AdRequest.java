// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (pre-v20 API); not the real SDK.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(builder.testDevices));
    }

    List<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
