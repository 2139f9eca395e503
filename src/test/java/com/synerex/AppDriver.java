package com.synerex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;
import com.synerex.session.SessionLogin;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Runs what is posted, and what comes back from the network, until done holds (ten seconds at most). */
    public static boolean idleUntil(BooleanSupplier done) {
        return idleUntil(done, 10000);
    }

    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** Starts the activity the given one started (waiting for the server's answer that starts it). */
    public static Activity next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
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

    /**
     * A game server stand-in on a free loopback port, with the app's hosts pointed at it by the setting
     * (README); a session that an earlier test left in SessionLogin is dropped.
     */
    public static GameServer server() throws IOException {
        GameServer server = new GameServer(0);
        server.start();
        useServer(server.getPort());
        SessionLogin.mInstance = null;
        return server;
    }

    /** The setting (README): every connection of the app goes to the game server on this port. */
    public static void useServer(int port) {
        System.setProperty("socksProxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("socksProxyPort", String.valueOf(port));
    }

    /** Splash, then Facebook on the login chooser: MainActivity, logged in. */
    public static MainActivity facebookLogin() {
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnLoginFacebook).performClick();
        return (MainActivity) next(login);
    }

    /** The message of the alert shown last. */
    public static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the shown text views under v. */
    public static List<String> texts(View v) {
        List<String> found = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof TextView) found.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return found;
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
            if (intent.getComponent() == null) continue; // another app's service (Play billing, which MainActivity binds): none here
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
    public static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("waited in vain for " + what, idleUntil(() -> {
            runStartedServices();
            return condition.getAsBoolean();
        }, 15000));
    }
}
