/*
 * Runs the app from SplashActivity through offline play to the Home grid, where item 1 opens the
 * puzzle list and item 6 the position editor. Helpers lay out lists and grids so their rows exist,
 * find the shown top fragment and visible views, and turn column and row numbers into taps on the
 * board. settle() pumps the main looper with short real sleeps until the board is idle. The tests
 * solve and fail a puzzle, compose a position and play it in PlayActivity, and check that an
 * invalid position is refused.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.recordOutput;
import static com.synerex.AppDriver.tap;
import static com.synerex.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.app.views.fragment.home.PostureFragment;
import com.synerex.app.views.fragment.home.composedgame.ProblemFragment;
import com.synerex.app.views.fragment.home.composedgame.ProblemSolveFragment;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.Global;
import com.synerex.layout.PostureBoardView;
import com.synerex.util.LanguageController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Puzzles (Home item Problems) and set-up positions (Home item Posture), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesTest {

    /** Splash, "play without logging in", then the Home item at this grid position. */
    private static MainActivity openHomeItem(int position) throws Exception {
        // The splash's next activity is the login screen, and its offline button leads on to
        // MainActivity.
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.btnPlayOffline).performClick();
        MainActivity main = (MainActivity) next(login);
        RecyclerView grid = find(main.findViewById(R.id.fl_tab_container), RecyclerView.class);
        // A RecyclerView that has never been measured and laid out has no view holders, so without
        // this the holder lookup returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return main;
    }

    /**
     * Takes the last fragment in the manager's list that is added, not hidden and has a view, and
     * asserts that it is of the expected type.
     */
    private static <T extends Fragment> T top(MainActivity main, Class<T> cls) {
        Fragment last = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) last = f;
        }
        assertTrue("shown: " + last, cls.isInstance(last));
        return cls.cast(last);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) return (T) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T r = g.getChildAt(i).getVisibility() == View.VISIBLE ? find(g.getChildAt(i), cls) : null;
                if (r != null) return r;
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
    }

    private static ListView problemList(MainActivity main) {
        ListView list = find(top(main, ProblemFragment.class).getView(), ListView.class);
        // The list is laid out so that getChildAt returns row views for the taps and checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static ChessBoard openPuzzle(MainActivity main, int row) {
        ListView list = problemList(main);
        list.performItemClick(list.getChildAt(row), row, 0);
        idle();
        return top(main, ProblemSolveFragment.class).getChessBoard();
    }

    private static void move(ChessBoard board, int fromCol, int fromRow, int toCol, int toRow) throws InterruptedException {
        // The board's width and height in pixels: for contentW 480, w = 456 and h = 506 (9120 /
        // 18, truncated).
        int w = Global.contentW * 19 / 20, h = Global.contentW * 19 / 18;
        tap(board, w, h, fromCol, fromRow);
        tap(board, w, h, toCol, toRow);
        settle(board);
    }

    /** Lets the animations, the computer's search and its reply run until the board is free. */
    private static void settle(ChessBoard board) throws InterruptedException {
        // Each round moves the main looper on 100 ms and then sleeps 20 ms of real time for work
        // off the main thread. The board must be idle and either past round 5 or finished; after
        // 30 s the test fails.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!board.isEffect() && (i > 5 || board.isgGameFinished())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("the board stays busy");
    }

    /** The two cells the hint marks: {from col, from row, to col, to row}. */
    private static int[] hint(ChessBoard board) {
        // Hint marks are the board's children whose class is exactly View; only the first two are
        // read.
        int w = Global.contentW * 19 / 20, h = Global.contentW * 19 / 18, n = 0;
        int[] cells = new int[4];
        for (int i = 0; i < board.getChildCount(); i++) {
            View v = board.getChildAt(i);
            if (v.getClass() == View.class && n < 4) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Margins map to cells mirrored: with w = 456, a left margin of 253 gives
                // round(4.99) = 5, so column 8 - 5 = 3; a top margin of 0 gives row 9.
                cells[n++] = 8 - Math.round(lp.leftMargin * 9f / w);
                cells[n++] = 9 - Math.round(lp.topMargin * 10f / h);
            }
        }
        // n is capped at 4, so this fails only when fewer than two marks are found.
        assertEquals("two hint marks", 4, n);
        return cells;
    }

    @Test
    public void solveAPuzzle() throws Exception {
        MainActivity main = openHomeItem(1);
        ListView list = problemList(main);
        assertEquals(3, list.getCount());
        assertEquals("2. Two chariots", ((TextView) list.getChildAt(1).findViewById(R.id.tvCoThe)).getText().toString());
        ChessBoard board = openPuzzle(main, 1);
        assertTrue("the puzzle's text", texts(latestPopup().getContentView()).contains("Red to move and mate in two."));
        View screen = top(main, ProblemSolveFragment.class).getView();
        // Waits up to about five seconds for red's clock to reach one second.
        for (int i = 0; i < 50 && !texts(screen).contains("00 : 00 : 01"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("red's clock runs", texts(screen).contains("00 : 00 : 01"));

        // hint: the only first move that mates in two
        main.findViewById(R.id.play_footer_hint).performClick();
        settle(board);
        int[] h = hint(board);
        assertArrayEquals(new int[] {3, 4, 3, 9}, h);
        move(board, 3, 4, 3, 9);
        // After the computer's reply the history turn is 1; undo returns it to -1, and redo brings
        // back both moves.
        assertEquals("the computer answered", 1, board.getChessController().getHistory().getTurn());
        main.findViewById(R.id.play_footer_undo).performClick();
        settle(board);
        assertEquals(-1, board.getChessController().getHistory().getTurn());
        main.findViewById(R.id.play_footer_redo).performClick();
        settle(board);
        assertEquals(1, board.getChessController().getHistory().getTurn());

        main.findViewById(R.id.play_footer_hint).performClick();
        settle(board);
        h = hint(board);
        // Stdout is recorded from here on, so the ad line checked below must come from this
        // winning move.
        ByteArrayOutputStream printed = recordOutput();
        move(board, h[0], h[1], h[2], h[3]);
        assertTrue(board.isgGameFinished());
        assertTrue(texts(latestPopup().getContentView()).contains(LanguageController.getValue("_T_MAINBOARD_ALERT_WIN_TITLE")));
        assertTrue("the interstitial after the game", printed.toString().contains("[ad] AdMob interstitial shown"));
        // Solving stores a true flag under the key for row 1, which the list then shows as an
        // image on that row and not on row 0.
        assertTrue(Global.setup.getBoolean(Global.Problem + 1, false));

        main.findViewById(R.id.play_footer_home).performClick();
        idle();
        list = problemList(main);
        assertNotNull("solved mark", ((ImageView) list.getChildAt(1).findViewById(R.id.imgCoThe)).getDrawable());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgCoThe)).getDrawable());
    }

    @Test
    public void failAPuzzle() throws Exception {
        MainActivity main = openHomeItem(1);
        ChessBoard board = openPuzzle(main, 0);
        // black threatens mate; a quiet chariot move lets it through
        move(board, 0, 8, 0, 7);
        assertTrue(board.isgGameFinished());
        assertFalse(board.getRedWin());
        assertTrue(texts(latestPopup().getContentView()).contains(LanguageController.getValue("_T_MAINBOARD_ALERT_LOSE_TITLE")));
        assertFalse(Global.setup.getBoolean(Global.Problem + 0, false));
    }

    private static PostureBoardView openPosture(MainActivity main, boolean red) {
        AlertDialog side = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the side is asked for", side);
        // Red is the dialog's negative button and black its positive one.
        side.getButton(red ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return find(top(main, PostureFragment.class).getView(), PostureBoardView.class);
    }

    /** Marks the cell on the board, then takes the piece from its tray. */
    private static void place(MainActivity main, PostureBoardView board, int trayId, int col, int row) {
        // The editor board's size comes from Global.screenWidth, not contentW as on the play
        // board.
        tap(board, Global.screenWidth * 19 / 20, Global.screenWidth * 19 / 18, col, row);
        main.findViewById(trayId).performClick();
        idle();
    }

    private static void play(MainActivity main) {
        View toolbar = top(main, PostureFragment.class).getView().findViewById(R.id.id_layout_toolbar);
        ((ViewGroup) toolbar).getChildAt(2).performClick();
        idle();
    }

    @Test
    public void composeAndPlayAPosition() throws Exception {
        MainActivity main = openHomeItem(6);
        PostureBoardView board = openPosture(main, true);
        place(main, board, R.id.posture_red_king, 4, 0);
        // A tray button goes out of view once all its pieces are placed: one king, two chariots.
        assertEquals("one king a side", View.GONE, main.findViewById(R.id.posture_red_king).getVisibility());
        place(main, board, R.id.posture_black_king, 3, 9);
        place(main, board, R.id.posture_red_chariot, 0, 3);
        place(main, board, R.id.posture_red_chariot, 8, 3);
        assertEquals(View.GONE, main.findViewById(R.id.posture_red_chariot).getVisibility());
        // remove one chariot: its tray piece comes back
        tap(board, Global.screenWidth * 19 / 20, Global.screenWidth * 19 / 18, 8, 3);
        main.findViewById(R.id.posture_btn_delete).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.posture_red_chariot).getVisibility());
        place(main, board, R.id.posture_black_pawn, 4, 6);
        assertEquals(0, board.getBoard()[3][8]);

        play(main);
        Activity game = next(main);
        assertEquals(PlayActivity.class, game.getClass());
        ChessBoard chess = find(game.getWindow().getDecorView(), ChessBoard.class);
        assertTrue("you play red", chess.getChessController().isYouRed());
        // The two kings' cells, row 0 col 4 and row 9 col 3, carry the placed values over into
        // PlayActivity, as do the chariot at row 3 col 0 and the pawn at row 6 col 4.
        assertEquals(9, chess.getgSetQuanCo()[0][4] + chess.getgSetQuanCo()[9][3]);
        assertEquals(4, chess.getgSetQuanCo()[3][0]);
        assertEquals(14, chess.getgSetQuanCo()[6][4]);
        move(chess, 0, 3, 0, 4);
        assertEquals("the computer answered", 1, chess.getChessController().getHistory().getTurn());
    }

    @Test
    public void refuseAnInvalidPosition() throws Exception {
        MainActivity main = openHomeItem(6);
        PostureBoardView board = openPosture(main, true);
        place(main, board, R.id.posture_red_king, 4, 0);
        place(main, board, R.id.posture_black_king, 4, 9);
        // With only the two kings on column 4, play shows the invalid-board dialog and starts no
        // activity.
        play(main);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused.isShowing());
        assertEquals(LanguageController.getValue("_T_POSTURE_INVALID_BOARD"), shadowOf(refused).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Makes sure the compared message is not empty, so the message check above cannot pass on
        // two empty strings.
        assertNotEquals("", LanguageController.getValue("_T_POSTURE_INVALID_BOARD"));
    }
}
