/*
 * Drives the offline path into the famous-games screens and checks game lists, events, matches,
 * replay, move list and search against the bundled database. Each test builds its own MainActivity
 * through gameLists(), which opens the Home item and waits for the list's adapter. openMatch then
 * clicks a list, its first event and a match, and returns the WatchGameFragment singleton. Helpers
 * walk the view tree to find views by type, and click list rows through performItemClick. Time on
 * the main looper moves only when a test idles or advances it, so the wait loops alternate short
 * real sleeps, which let background tasks run, with steps of 100 ms on the app's clock.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.somestudio.ccmonline.R;
import com.synerex.app.views.fragment.home.tourgame.GameListChildFragment;
import com.synerex.app.views.fragment.home.tourgame.GameListFragment;
import com.synerex.app.views.fragment.home.tourgame.MatchListFragment;
import com.synerex.app.views.fragment.home.tourgame.WatchGameFragment;
import com.synerex.chess_engine.History;
import com.synerex.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Famous games from the Home item: game lists, events, matches, the replay, and the search, read
 * from assets/databases/ChineseChessDB.db through the copy MainActivity makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FamousGamesTest {

    private MainActivity main;

    @Before
    public void noGameWatchedYet() {
        // The last watched game lives in a static of CommonUtils, which outlives one test.
        CommonUtils.saveMatchWatchGameLast(null);
    }

    @Test
    public void browsingListsEventsAndMatchesOpensTheMatch() throws Exception {
        // Indexes start at 0: the second game list, its first event and its fourth match.
        WatchGameFragment watch = openMatch(1, 3);
        assertTrue(watch.isVisible());
        // A history of 43 entries at turn -1 is the loaded game before its first move is shown.
        assertEquals(43, history(watch).getSize());
        assertEquals(-1, history(watch).getTurn());
        assertTrue(hasText(watch.getView(), "LE Thien Vi - BI BingJian"));
        assertTrue(hasText(watch.getView(), "World Xiangqi Championships 1997"));
    }

    @Test
    public void replayRunsToTheEndAtTheChosenSpeedAndIsKept() throws Exception {
        WatchGameFragment watch = openMatch(1, 3);
        ((ViewGroup) watch.getView().findViewById(R.id.id_layout_toolbar)).getChildAt(1).performClick();
        click(find(latestPopup().getContentView(), ListView.class), 5);
        AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
        for (EditText field : all(speed.getWindow().getDecorView(), EditText.class)) {
            field.setText("0");
        }
        speed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        History history = history(watch);
        // At most 2000 steps of 100 ms on the app's clock, 200 seconds, for the board to report
        // the game finished.
        for (int i = 0; i < 2000 && !watch.getChessBoard().isgGameFinished(); i++) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Turns run from -1 up to size - 1, so the replay is at its end when the turn is 42 of 43
        // entries.
        assertEquals(history.getSize() - 1, history.getTurn());
        // The last move mates: no resignation message, and the end popup names the winner.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("resigned"));
        PopupWindow end = latestPopup();
        assertTrue(hasText(end.getContentView(), "Red wins!"));
        end.dismiss();
        idle();
        // Confirms the alert left after the end popup. After that the last watched match must be
        // id 9, which reopening Home then shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(9, CommonUtils.getMatchWatchGameLast().getMatchId());
        // Home now opens the kept match directly, with its full 43-entry history, instead of the
        // game lists.
        homeItem();
        watch = WatchGameFragment.getInstance();
        assertTrue(watch.isVisible());
        assertEquals(43, history(watch).getSize());
    }

    @Test
    public void stepsBackAndForwardAndJumpsFromTheMoveList() throws Exception {
        WatchGameFragment watch = openMatch(1, 3);
        View view = watch.getView();
        view.findViewById(R.id.watch_game_btn_replay).performClick();
        History history = history(watch);
        // Two redos after the replay button leave the turn at 1, and one undo brings it back to 0.
        view.findViewById(R.id.play_footer_redo).performClick();
        view.findViewById(R.id.play_footer_redo).performClick();
        idle();
        assertEquals(1, history.getTurn());
        view.findViewById(R.id.play_footer_undo).performClick();
        idle();
        assertEquals(0, history.getTurn());
        view.findViewById(R.id.watch_game_btn_history).performClick();
        idle();
        ListView moves = find(latestPopup().getContentView(), ListView.class);
        // The move list holds 22 rows for these moves, and row 10 jumps to turn 20, two turns a
        // row.
        assertEquals(22, moves.getAdapter().getCount());
        click(moves, 10);
        assertEquals(20, history.getTurn());
    }

    @Test
    public void playResumesTheReplayAfterAStepBackPausedIt() throws Exception {
        WatchGameFragment watch = openMatch(1, 3);
        History history = history(watch);
        // Lets the replay run on its own until it has reached turn 1. The undo after it then takes
        // the turn back, and the replay button must move it forward again.
        for (int i = 0; i < 500 && history.getTurn() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        watch.getView().findViewById(R.id.play_footer_undo).performClick();
        idle();
        int paused = history.getTurn();
        watch.getView().findViewById(R.id.watch_game_btn_replay).performClick();
        for (int i = 0; i < 500 && history.getTurn() <= paused; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the replay goes on", history.getTurn() > paused);
    }

    @Test
    public void searchFindsMatchesByPlayerAndOpensOne() throws Exception {
        ListView found = search("lv qin");
        // The lowercase keyword finds games whose shown names read "Lv Qin", two of them.
        assertEquals(2, found.getAdapter().getCount());
        click(found, 1);
        WatchGameFragment watch = WatchGameFragment.getInstance();
        assertTrue(watch.isVisible());
        assertTrue(hasText(watch.getView(), "Lv Qin - TRENH A Sang"));
        assertEquals(99, history(watch).getSize());
    }

    @Test
    public void searchWithNoResultShowsAnEmptyList() throws Exception {
        ListView found = search("Karpov");
        assertEquals(0, found.getAdapter().getCount());
    }

    // ---------------------------------------------------------------------------------------

    /** From the start to the game list: the Home item opens the empty replay, which opens the list. */
    private ListView gameLists() throws Exception {
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnPlayOffline).performClick();
        main = (MainActivity) next(login);
        homeItem();
        // Advances the clock 1.1 seconds so that what the empty replay posts for later, such as
        // opening the list, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ListView lists = loaded(find(GameListFragment.getInstance().getView(), ListView.class));
        // The database holds three game lists, and openMatch's list index picks one of them.
        assertEquals(3, lists.getAdapter().getCount());
        return lists;
    }

    private void homeItem() {
        RecyclerView grid = find(main.findViewById(R.id.fl_tab_container), RecyclerView.class);
        // RecyclerView makes no view holders until it is measured and laid out. A 480×800 frame
        // gives position 2 a holder whose item view can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
    }

    private WatchGameFragment openMatch(int list, int match) throws Exception {
        click(gameLists(), list);
        ListView events = loaded(find(GameListChildFragment.getInstance().getView(), ListView.class));
        click(events, 0);
        ListView matches = loaded(find(MatchListFragment.getInstance().getView(), ListView.class));
        click(matches, match);
        return WatchGameFragment.getInstance();
    }

    private ListView search(String keyword) throws Exception {
        gameLists();
        Fragment lists = GameListFragment.getInstance();
        View settings = null;
        // The settings control is the shown child of the fragment's root that has a click
        // listener. The last such child wins, and if there is none, performClick throws
        // NullPointerException.
        for (View v : all(lists.getView(), View.class)) {
            if (v.getParent() == lists.getView() && v.hasOnClickListeners() && v.isShown()) settings = v;
        }
        settings.performClick();
        latestPopup().getContentView().findViewById(R.id.tour_popup_btn_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(keyword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return loaded(find(MatchListFragment.getInstance().getView(), ListView.class));
    }

    private static History history(WatchGameFragment watch) {
        return watch.getChessBoard().getChessController().getHistory();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the list's AsyncTask to give it its adapter. */
    private static ListView loaded(ListView list) throws Exception {
        // At most 250 rounds of 20 ms, five seconds. idle() runs the result that the task posts to
        // the main thread.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(list.getAdapter());
        return list;
    }

    private static void click(ListView list, int position) {
        // The row view comes from the adapter with no view to reuse, so the click works even when
        // the list has not laid out its rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static boolean hasText(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (v.getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        java.util.List<T> found = all(root, cls);
        // all() lists a parent before its children, depth first, so the first match is the
        // earliest in tree order, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> java.util.List<T> all(View v, Class<T> cls) {
        java.util.List<T> out = new java.util.ArrayList<>();
        // The root itself is checked too, so all(root, View.class) includes the root.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), cls));
        }
        return out;
    }
}
