package com.synerex;

import static org.junit.Assert.assertFalse;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.activity.ChineseChessMainActivity;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.More;
import com.synerex.session.SessionLogin;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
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

    /** Creates the manifest's content providers, as the system does when the app's process starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /**
     * Runs each service of the app that it started, as the system would, with its start intent (Robolectric
     * lists bound services here too; one of another app, such as Play billing's, has no class here).
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(ApplicationProvider.<Application>getApplicationContext()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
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

    /** The older menu from its launcher entry, as the system starts it: no extras. */
    public static ChineseChessMainActivity olderMenu() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.somestudio.ccmonline", ChineseChessMainActivity.class.getName());
        ChineseChessMainActivity menu = Robolectric.buildActivity(ChineseChessMainActivity.class, launcher).setup().visible().get();
        idle();
        return menu;
    }

    /**
     * Clicks the shown view whose text is the given words: a row of a list as the list's item click,
     * any other view as a click on it or on its nearest clickable parent. Then runs what is posted.
     */
    public static boolean clickText(View v, String words) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(words)) {
            for (View at = v; at.getParent() instanceof View; at = (View) at.getParent()) {
                if (at.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                    idle();
                    return true;
                }
            }
            for (View at = v; at.getParent() instanceof View; at = (View) at.getParent()) {
                if (at.isClickable()) {
                    at.performClick();
                    idle();
                    return true;
                }
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), words)) return true;
            }
        }
        return false;
    }

    /** Runs animations and the computer's search until the board is free and the turn reached. */
    public static void settle(ChessBoard b, int turn) throws Exception {
        for (int i = 0; i < 300 && (b.isEffect() || b.getChessController().getHistory().getTurn() < turn); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertFalse("the board stays locked", b.isEffect());
    }

    /** Taps the point (col, row) of the board as the player sees it. */
    public static void tap(ChessBoard b, int col, int row) {
        int c = b.isRotate() ? 8 - col : col, r = b.isRotate() ? 9 - row : row;
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (c + 0.5f) * b.getWidth() / 9, (r + 0.5f) * b.getHeight() / 10, 0));
        idle();
    }

    public static void move(ChessBoard b, int fromCol, int fromRow, int toCol, int toRow) throws Exception {
        int turn = b.getChessController().getHistory().getTurn();
        tap(b, fromCol, fromRow);
        tap(b, toCol, toRow);
        settle(b, turn + 1);
    }

    /** A tap on the cell (col, row) of a board drawn from red's side, red's row 0 at the bottom. */
    public static void tap(View board, int width, int height, int col, int row) {
        float x = (8 - col + 0.5f) * width / 9, y = (9 - row + 0.5f) * height / 10;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        board.dispatchTouchEvent(down);
        down.recycle();
        idle();
    }

    /** Taps the row of a More list (rows of More) that shows the given title. */
    public static void tapMoreRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((More) list.getAdapter().getItem(i)).getName().equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The texts shown under v, one a line. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
