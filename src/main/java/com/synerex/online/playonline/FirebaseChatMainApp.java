/*
 * Keeps one process-wide flag telling whether a chat screen is open, read and written through
 * static accessors; onCreate adds nothing beyond the base Application.
 */
package com.synerex.online.playonline;

import android.app.Application;

public class FirebaseChatMainApp extends Application {
    private static boolean sIsChatActivityOpen = false;

    public FirebaseChatMainApp() {

    }

    public static boolean isChatActivityOpen() {
        return sIsChatActivityOpen;
    }

    public static void setChatActivityOpen(boolean isChatActivityOpen) {
        sIsChatActivityOpen = isChatActivityOpen;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
