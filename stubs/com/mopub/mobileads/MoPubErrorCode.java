// Stand-in for com.mopub.mobileads.MoPubErrorCode of the MoPub SDK; not the real SDK. The stand-in's test ads
// always fill, so the code only sees this type in listener signatures.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
