/*
 * Application subclass that installs MultiDex and builds a shared Gson when the base context
 * attaches. In onCreate it stores the application context, calls GarveVoMobile.initialize, creates
 * the shared ADTInterstitial, registers itself with ProcessLifecycleOwner and calls
 * FirebaseCrashlytics.getInstance. The static instance is assigned in attachBaseContext, so
 * getInstance returns the running application from that point on. The process lifecycle callbacks
 * flip isInBackground, which tells whether the whole app, not a single activity, is in front.
 */
package com.synerex;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.garvevo.adtechmobile.ADTInterstitial;
import com.garvevo.adtechmobile.GarveVoMobile;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synerex.util.MyLogger;

public class MainApplication extends MultiDexApplication implements LifecycleObserver {
    private String TAG = MainApplication.class.getSimpleName();
    private static MainApplication instance;
    private Context mContext;
    private Gson mGSon;

    public ADTInterstitial adtInterAd;

    /**
     * Double-checked accessor; once the system has attached the application, it returns the object
     * stored by attachBaseContext.
     */
    public static MainApplication getInstance() {
        if (instance == null) {
            synchronized (MainApplication.class) {
                if (instance == null) {
                    instance = new MainApplication();
                }
            }
        }
        return instance;
    }

    /**
     * Written only by the two process lifecycle callbacks below, and false until the first
     * ON_PAUSE arrives.
     */
    public boolean isInBackground;

    //it happen when app went to background
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        MyLogger.d(TAG, "In Background");
        isInBackground = true;
    }

    //it happen when app went to foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        MyLogger.d(TAG, "In Foreground");
        isInBackground = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        instance = this;
        // serializeNulls makes null fields appear as JSON nulls instead of being dropped, so every
        // user of getGSon sees the same set of keys.
        mGSon = new GsonBuilder()
                .serializeNulls()
                .create();
    }

    /**
     * Returns null until onCreate has run, because mContext is only assigned there.
     */
    public Context getContext() {
        return mContext;
    }

    public Gson getGSon() {
        return mGSon;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        GarveVoMobile.initialize(this);
        // Built once per process in onCreate and shared through the public adtInterAd field.
        adtInterAd = new ADTInterstitial(this);

        //Process Lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FirebaseCrashlytics.getInstance();//firebase
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
