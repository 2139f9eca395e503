package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels for the code-built layouts. initResource fills them and may run on a
 * worker thread; they stay 0 until it has run.
 */
public class ResourceManager {

    private static ResourceManager instance;

    /**
     * Size of the display area the app draws in, e.g. 1080 x 1920.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Height of the system status bar, which MainActivity takes off screenHeight. 24 dp when the
     * system does not name it.
     */
    public int statusbarHeight;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void initResource(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusbarHeight = resources.getDimensionPixelSize(statusBarId);
        } else {
            statusbarHeight = Math.round(24 * metrics.density);
        }
    }
}
