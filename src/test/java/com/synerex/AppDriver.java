package com.synerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.somestudio.ccmonline.R;
import com.synerex.activity.ChineseChessMainActivity;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.More;

import java.time.Duration;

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
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
