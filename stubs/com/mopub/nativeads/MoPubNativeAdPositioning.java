// Stand-in for com.mopub.nativeads.MoPubNativeAdPositioning of the MoPub SDK; not the real SDK. Server positioning
// would ask MoPub's server where ads go in a list; without network the stand-in's server positioning
// places one ad, after the first item of the list.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    public static class MoPubServerPositioning {
        /** Where the one ad goes: list position 1, or 0 in an empty list. */
        int firstAdPosition(int itemCount) {
            return Math.min(1, itemCount);
        }
    }
}
