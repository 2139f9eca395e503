// Stand-in for com.mopub.common.SdkInitializationListener of the MoPub SDK; not the real SDK.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
