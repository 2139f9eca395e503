// Stand-in for com.facebook.ads.AdSettings of Facebook Audience Network; not the real SDK. Keeps the test device
// hashes; the stand-in serves test ads to every device anyway.
package com.facebook.ads;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void addTestDevices(Collection<String> deviceHashes) {
        testDevices.addAll(deviceHashes);
    }

    public static boolean isTestDevice(String deviceHash) {
        return testDevices.contains(deviceHash);
    }
}
