package com.synerex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.somestudio.ccmonline.R;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.robolectric.Robolectric;

/** Drives the app in tests the way the system would: runs what is posted, starts what the app starts. */
public final class AppDriver {
    private static final PrintStream STDOUT = System.out;

    private AppDriver() {
    }

    /** From now on, what the app prints to standard output (each stand-in ad prints a line) is also kept here. */
    public static ByteArrayOutputStream recordOutput() {
        final ByteArrayOutputStream kept = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                STDOUT.write(b);
                kept.write(b);
            }
        }, true));
        return kept;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish while the app's clock runs on for the given seconds, as a user waits. */
    public static void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
}
