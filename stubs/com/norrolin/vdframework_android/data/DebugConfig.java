// Stand-in for the maker's framework library com.norrolin.vdframework_android (not in this repository
// and not served by any registry): a small working replacement with only the members the code calls.
package com.norrolin.vdframework_android.data;

/**
 * Debug switch of the framework. When true, the ad helpers explain in dialogs why an interstitial
 * was not shown. Off in this build.
 */
public class DebugConfig {

    public static boolean isDebugMode = false;
}
