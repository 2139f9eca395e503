// Stand-in for com.mopub.nativeads.NativeErrorCode of the MoPub SDK; not the real SDK.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /** A request was made before any ad renderer was registered. */
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
