package com.synerex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import com.somestudio.ccmonline.R;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;

import org.robolectric.Robolectric;

/** Drives the app in tests the way the system would: runs what is posted, starts what the app starts. */
public final class AppDriver {
    private AppDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started. */
    public static Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Splash, then "play without logging in" on the login chooser: MainActivity with its tabs. */
    public static MainActivity mainWithoutLogin() {
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnPlayOffline).performClick();
        return (MainActivity) next(login);
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /** Runs each service the app started, as the system would, with its start intent. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is posted and what the app starts until condition holds (what other threads bring may take a while). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            idle();
            runStartedServices();
        }
    }
}
