/*
 * Exercises the More tab of an app started offline from the splash screen, with no server.
 * moreTab() walks Splash, the login screen's offline button and the More tab button. Each settings
 * test flips a switch in one MainActivity, then builds a new game from a fresh moreTab(), so only
 * the stored value can carry the change across. shown() finds visible fragments in the fragment
 * tree. find() finds visible views in the view tree. touch() turns board points into pixels,
 * honouring the board's rotation.
 */
package com.synerex.app.views.fragment.more;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.tapMoreRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.somestudio.ccmonline.R;
import com.synerex.activity.MainActivity;
import com.synerex.activity.SplashActivity;
import com.synerex.app.views.fragment.HomeFragment;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.More;
import com.synerex.util.customview.SwitchButton;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The More tab from the app's start: settings, languages, help, about, feedback and rating. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /** The app's start: Splash, "play without logging in", then the More tab. */
    private static MainActivity moreTab() {
        // next returns the activity the previous one started, here the login screen that Splash
        // opens.
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnPlayOffline).performClick();
        MainActivity main = (MainActivity) next(login);
        main.findViewById(R.id.menu_btSetting).performClick();
        // Lets the fragment transaction posted by the tab click run before the caller looks for
        // the tab's views.
        idle();
        return main;
    }

    /** Taps the row of the More list that shows the given title. */
    private static void tapRow(MainActivity main, String title) {
        tapMoreRow(main.findViewById(R.id.lv_more), title);
    }

    /**
     * Searches the activity's top-level fragments in order and returns the first match found
     * depth-first, or null.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            T found = shown(f, cls);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Fragment> T shown(Fragment f, Class<T> cls) {
        // A hidden or detached fragment is skipped together with its children, so a fragment left
        // behind a hidden tab is never returned.
        if (f.isHidden() || !f.isAdded()) return null;
        if (cls.isInstance(f)) return cls.cast(f);
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = shown(child, cls);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children that are not VISIBLE (INVISIBLE or GONE) are skipped with their whole
                // subtree.
                T found = g.getChildAt(i).getVisibility() == View.VISIBLE ? find(g.getChildAt(i), cls) : null;
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens Settings from the More tab and switches one of its switches off. */
    private static void switchOff(int switchId) {
        MainActivity main = moreTab();
        tapRow(main, "Settings");
        // Throws a NullPointerException if Settings is not the visible fragment after the tap.
        SwitchButton button = shown(main, SettingsFragment.class).getView().findViewById(switchId);
        // The switch must be on at the start, or flipping it would not test switching off.
        assertTrue("on by default", button.isChecked());
        button.performClick();
        assertFalse(button.isChecked());
    }

    /** Home, New game, a name, Play: the board of the game against the computer. */
    private static ChessBoard newGame() {
        MainActivity main = moreTab();
        main.findViewById(R.id.menu_btHome).performClick();
        idle();
        // The Home grid is the first visible RecyclerView inside the tab container.
        RecyclerView grid = find(main.findViewById(R.id.fl_tab_container), RecyclerView.class);
        // A RecyclerView creates its view holders only after measure and layout; 480 by 800 gives
        // it room, so the holder for position 0 exists for the click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ((EditText) main.findViewById(R.id.edtPlay)).setText("Me");
        main.findViewById(R.id.btn_play_game).performClick();
        Activity play = next(main);
        return find(play.getWindow().getDecorView(), ChessBoard.class);
    }

    /** Touches a point of the board (file, rank as the game numbers them) and lets the move run. */
    private static void touch(ChessBoard board, int col, int row) {
        boolean rotated = board.getChessController().isYouRed();
        // The board has 9 columns and 10 rows; when the player is red the drawing is mirrored, so
        // the point is flipped. Example: column 4, row 3 with rotation gives x = (8-4+0.5)*w/9 =
        // 4.5w/9 and y = (9-3+0.5)*h/10 = 6.5h/10.
        float x = ((rotated ? 8 - col : col) + 0.5f) * board.getWidth() / 9;
        float y = ((rotated ? 9 - row : row) + 0.5f) * board.getHeight() / 10;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs main-looper tasks posted up to one second ahead, so a move and its effects finish
        // before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The marks the board adds for the legal moves of a selected piece. */
    private static int legalMoveMarks(ChessBoard board) {
        int marks = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            // Only children of exactly the class View are counted, so subclasses of View are left
            // out of the count.
            marks += board.getChildAt(i).getClass() == View.class ? 1 : 0;
        }
        return marks;
    }

    /** Whether drawing the board draws a line (the trace of the last move). */
    private static boolean drawsTrace(ChessBoard board) {
        final boolean[] drawn = {false};
        // The board is drawn onto an offscreen bitmap canvas whose drawPath records whether any
        // non-empty path was drawn, then still draws it.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn[0] |= !path.isEmpty();
                super.drawPath(path, paint);
            }
        });
        return drawn[0];
    }

    @Test
    public void afterTheScreenIsRebuiltOnTheMoreTabHomeTakesItsPlace() {
        MainActivity main = moreTab();
        Bundle state = new Bundle();
        // The More tab's state is saved as it would be when the activity is destroyed, then fed to
        // a new MainActivity built with the same intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).visible().get();
        idle();
        rebuilt.findViewById(R.id.menu_btHome).performClick();
        idle();
        assertNotNull(shown(rebuilt, HomeFragment.class));
        // Home must replace the More tab's fragment rather than show on top of a restored one.
        assertNull(shown(rebuilt, MoreSettingsFragment.class));
    }

    @Test
    public void soundSwitchedOffIsKeptAndMovesPlayNoSound() {
        final int[] players = {0};
        // Every MediaPlayer created bumps the counter, so a played sound shows up as a count above
        // zero.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        ChessBoard board = newGame();
        // Reset after newGame, so only players created by the move are counted.
        players[0] = 0;
        // Moves red's middle pawn from column 4, row 3 to row 4, using the start position's
        // coordinates.
        touch(board, 4, 3);
        touch(board, 4, 4);
        assertTrue("a move plays its sound", players[0] > 0);

        // switchOff builds its own MainActivity; the next newGame starts again from Splash, so the
        // setting must have been stored.
        switchOff(R.id.soundSwitch);
        board = newGame();
        players[0] = 0;
        touch(board, 4, 3);
        touch(board, 4, 4);
        assertEquals("after a restart with sound off: silence", 0, players[0]);
    }

    @Test
    public void legalMovesSwitchedOffIsKeptAndNoMarksShow() {
        ChessBoard board = newGame();
        // Column 1, row 2 holds red's cannon in the start position; selecting it adds marks for
        // its legal moves.
        touch(board, 1, 2);
        assertTrue("a selected cannon shows where it may go", legalMoveMarks(board) > 0);

        switchOff(R.id.legalMoveSwitch);
        board = newGame();
        touch(board, 1, 2);
        assertEquals(0, legalMoveMarks(board));
    }

    @Test
    public void lastMoveTraceSwitchedOffIsKeptAndNotDrawn() {
        ChessBoard board = newGame();
        touch(board, 4, 3);
        touch(board, 4, 4);
        assertTrue("the last move is traced", drawsTrace(board));

        // Flips the last-move trace switch through its view id.
        switchOff(R.id.lastMoveSwith);
        board = newGame();
        touch(board, 4, 3);
        touch(board, 4, 4);
        assertFalse(drawsTrace(board));
    }

    @Test
    public void choosingVietnameseRelabelsTheAppAndIsKept() {
        MainActivity main = moreTab();
        tapRow(main, "Settings");
        shown(main, SettingsFragment.class).getView().findViewById(R.id.itemLanguages).performClick();
        idle();
        // Picking Vietnamese in the languages fragment should take effect at once in the Settings
        // fragment, in the tab title, in the More list and in the Home button.
        shown(main, LanguagesFragment.class).getView().findViewById(R.id.tvVietNam).performClick();
        idle();

        View settings = shown(main, SettingsFragment.class).getView();
        assertEquals("Âm thanh", text(settings, R.id.tvTurnOffSound));
        assertEquals("Tiếng Việt", text(settings, R.id.tvLanguages));
        assertEquals("Mở rộng", text(main.getWindow().getDecorView(), R.id.tvTitle));
        // Position 5 of the More list is the feedback row.
        assertEquals("Góp ý", ((More) ((ListView) main.findViewById(R.id.lv_more)).getAdapter().getItem(5)).getName());
        assertEquals("Đăng nhập", text(main.getWindow().getDecorView(), R.id.btLoginHome));

        // A fresh start from Splash must keep Vietnamese.
        main = moreTab();
        assertEquals("kept after a restart", "Mở rộng", text(main.getWindow().getDecorView(), R.id.tvTitle));
        // The More list is relabelled too: the Settings row is now reached by its Vietnamese
        // title.
        tapRow(main, "Cài đặt");
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        MainActivity main = moreTab();
        tapRow(main, "Help");
        HelpFragment help = shown(main, HelpFragment.class);
        WebView page = find(help.getView(), WebView.class);
        // The help fragment's WebView loads the bundled help.htm asset.
        assertEquals("file:///android_asset/help.htm", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = main.getAssets().open("help.htm")) {
            // The \A delimiter makes the Scanner read the whole asset as one token, which must
            // contain "Controls".
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Controls"));
        }
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        MainActivity main = moreTab();
        tapRow(main, "About");
        View about = shown(main, AboutFragment.class).getView();
        assertEquals("Chinese Chess Master", text(about, R.id.ab_tvName));
        assertEquals("Version 4.1.1 (24)", text(about, R.id.ab_tvVersion));
    }

    @Test
    public void feedbackStartsTheMailIntent() {
        MainActivity main = moreTab();
        tapRow(main, "Feedback");
        // Feedback starts a chooser wrapping the mail intent, not the mail intent itself.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type limits the choices to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("android version 4.1.1"));
    }

    @Test
    public void rateStartsTheStoreIntent() {
        MainActivity main = moreTab();
        tapRow(main, "Rate the app");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rating opens the store page of the app's own package through the market: scheme.
        assertEquals("market://details?id=com.somestudio.ccmonline", store.getDataString());
    }
}
