/*
 * Robolectric tests that play offline Chinese chess through the app's own screens and check the
 * board array, the move history, dialogs, toasts and files under ChessCommon.dataPath. Helpers
 * open the Home new-game screen or the More tab's Load game screen, press a button, and take the
 * activity that press started. The ChessBoard is then found by searching the visible view tree,
 * and the tests tap or move on it before asserting. Several tests write save files into
 * ChessCommon.dataPath first and read them back through the app. The order matters: the new-game
 * screen must be open before play, and the load screen before pick and loadPlay. The latest
 * dialog, popup and toast are read from Robolectric shadows, so each check has to follow the
 * action that produced it.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.move;
import static com.synerex.AppDriver.settle;
import static com.synerex.AppDriver.tap;
import static com.synerex.AppDriver.mainWithoutLogin;
import static com.synerex.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.somestudio.ccmonline.R;
import com.synerex.app.views.fragment.more.LoadGameFragment;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.History;
import com.synerex.chess_engine.Move;
import com.synerex.chess_engine.Player;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.Statistics;
import com.synerex.util.CommonUtils;
import com.synerex.util.FileChooser.FileItemAdapter;
import com.synerex.util.LanguageController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline play from the Home tab's "New game" item and the More tab's "Load game": games against
 * the computer and the face-down variant, undo/redo, hint, saving, loading, resuming and the file
 * actions, driven through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayTest {
    /**
     * Piece codes as the board array stores them. The assertions here treat red pieces as codes
     * below 8 and black pieces as codes from 8 up.
     */
    private static final int R_KING = 1, R_ROOK = 4, R_PAWN = 7, B_KING = 8, B_PAWN = 14;

    /**
     * Class.forName yields an untyped Class, so the cast to an Activity subclass is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name its component explicitly, as the callers do with setClass;
        // otherwise getComponent returns null and this line throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so views get laid out and have real sizes; the
        // header-height test depends on this.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Runs the tasks the activity posted while starting, so callers see a settled screen.
        idle();
        return activity;
    }

    private static MainActivity main() {
        // Every test starts from a MainActivity that is not logged in.
        return mainWithoutLogin();
    }

    /** The Home tab's "New game" item, with the player's name typed in. */
    private static MainActivity newGameScreen() throws Exception {
        return newGameScreen(main());
    }

    /**
     * Opens the first grid item and types the name "Tester", which later tests read back as the
     * red player's name and stats key.
     */
    private static MainActivity newGameScreen(MainActivity main) throws Exception {
        RecyclerView grid = find(main.findViewById(R.id.fl_tab_container), RecyclerView.class);
        // RecyclerView creates no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ((EditText) main.findViewById(R.id.edtPlay)).setText("Tester");
        return main;
    }

    private static ChessBoard play(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_play_game).performClick();
        // next(main) hands back the activity the play button started; the caller gets its board,
        // not the activity.
        return board(next(main));
    }

    private static ChessBoard board(Activity play) throws Exception {
        ChessBoard board = find(play.getWindow().getDecorView(), ChessBoard.class);
        // Every board handed to a test has already gone through settle with -1.
        settle(board, -1);
        return board;
    }

    private static void footer(Activity play, int id) {
        // Each footer tap is followed by idle() so the undo, redo, hint, save or home action has
        // finished before the caller asserts.
        play.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        // Fails with a ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the OK button is visible before clicking it, because performClick would
        // still fire on a hidden button.
        assertEquals("the OK button shows", View.VISIBLE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Turns each row into a string so whole boards compare by content. Arrays.asList over int[][]
     * would compare the rows by reference, and the string copy also freezes the position before
     * later moves change the array.
     */
    private static String[] rows(int[][] board) {
        String[] s = new String[board.length];
        for (int i = 0; i < board.length; i++) s[i] = Arrays.toString(board[i]);
        return s;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T r = g.getChildAt(i).getVisibility() == View.VISIBLE ? find(g.getChildAt(i), cls) : null;
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The More tab's "Load game" screen. */
    private static View loadGameScreen(MainActivity main) throws Exception {
        // Opens the More tab, whose list has Load game at position 1.
        main.findViewById(R.id.menu_btSetting).performClick();
        idle();
        ListView more = main.findViewById(R.id.lv_more);
        // Clicks the list item with a null view, at position 1 with id 1.
        more.performItemClick(null, 1, 1);
        idle();
        return fragment(main, LoadGameFragment.class).getView();
    }

    /**
     * Searches every top-level fragment and its children, depth first, and fails the test rather
     * than return null.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Fragment found = fragment(f, cls);
            if (found != null) return found;
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static Fragment fragment(Fragment f, Class<? extends Fragment> cls) {
        // Only an added, non-hidden instance counts, so a retained but hidden copy of the same
        // fragment class is skipped.
        if (cls.isInstance(f) && f.isAdded() && !f.isHidden()) return f;
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            Fragment found = fragment(child, cls);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row of the file list that shows this name. */
    private static void pick(ListView list, String name) {
        FileItemAdapter adapter = (FileItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getLabel().equals(name)) {
                adapter.getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Opens the file-action menu next to the list and taps one action. */
    private static void fileAction(View menuButton, int action) {
        menuButton.performClick();
        idle();
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown anywhere in the app.
        PopupWindow popup = shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        idle();
    }

    private static View loadMenuButton(View screen) {
        // The menu button is taken to be the sibling right after the file list. If the list were
        // the last child, getChildAt would return null and the caller's click would throw.
        ListView list = find(screen, ListView.class);
        ViewGroup parent = (ViewGroup) list.getParent();
        return parent.getChildAt(parent.indexOfChild(list) + 1);
    }

    private static void loadPlay(View screen) {
        ViewGroup toolbar = screen.findViewById(R.id.id_layout_toolbar);
        // The toolbar child at index 2 is the button that opens the picked file; the save dialog's
        // toolbar uses the same index to confirm.
        toolbar.getChildAt(2).performClick();
        idle();
    }

    /**
     * Builds a 10-row by 9-column board. Each piece is {code, column, row} and is stored at
     * b[row][column]; for example {R_KING, 4, 0} sets b[0][4] = 1. A later piece on the same point
     * overwrites an earlier one.
     */
    private static int[][] emptyBoard(int[]... pieces) {
        int[][] b = new int[10][9];
        for (int[] p : pieces) b[p[2]][p[1]] = p[0];
        return b;
    }

    @Test
    public void aGameAgainstTheComputerShowsLegalMovesAndGetsAnAnswer() throws Exception {
        MainActivity main = newGameScreen();
        main.findViewById(R.id.tvLevelSelected).performClick();
        idle();
        // The level list sits in a bottom-sheet fragment, found by the same recursive fragment
        // search.
        RecyclerView levels = fragment(main, com.synerex.online.LevelBottomSheetFragment.class).getView().findViewById(R.id.rv_level);
        // The list is measured and laid out for the same reason as the Home grid: otherwise it has
        // no view holders to click.
        levels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        levels.layout(0, 0, 480, 800);
        levels.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(LanguageController.getValue("_T_NEWGAME_LEVEL1"), ((android.widget.TextView) main.findViewById(R.id.tvLevelSelected)).getText().toString());
        ChessBoard board = play(main);
        // The player picks adapter position 1, which shows the LEVEL1 label, and the black side's
        // time is then 2.
        assertEquals("level 2: depth 2, 2 seconds", 2, board.getChessController().getBlackTime());
        assertTrue("the human holds red and sees it at the bottom", board.getChessController().isYouRed() && board.isRotate());
        int before = board.getChildCount();
        // tap takes column then row, so the cannon tapped at (1, 2) and moved to (4, 2) lands in
        // getgSetQuanCo()[2][4].
        tap(board, 1, 2);
        // Legal-point markers are added to the board as child views, so the child count rises.
        assertTrue("the cannon's legal points are marked", board.getChildCount() > before + 5);
        tap(board, 4, 2);
        settle(board, 1);
        assertEquals("the central cannon moved", 5, board.getgSetQuanCo()[2][4]);
        // Index 0 holds the human's move and index 1 the computer's reply, which settle(board, 1)
        // waited for.
        Move reply = board.getChessController().getHistory().getMove(1);
        assertTrue("the computer moved a black piece", reply.getPiece() >= 8);
        assertTrue(board.getChessController().isHumanTurn());
    }

    @Test
    public void anIllegalMoveIsRefused() throws Exception {
        ChessBoard board = play(newGameScreen());
        String[] before = rows(board.getgSetQuanCo());
        // Each pair of taps asks for a move the rules forbid. The second pair asks a pawn at (0,
        // 3) to go two points to (0, 5).
        tap(board, 0, 0);
        tap(board, 1, 1);
        tap(board, 0, 3);
        tap(board, 0, 5);
        settle(board, -1);
        // A turn of -1 means the history is empty, as it also is after the undo in the undo test.
        assertEquals(-1, board.getChessController().getHistory().getTurn());
        assertEquals(Arrays.asList(before), Arrays.asList(rows(board.getgSetQuanCo())));
    }

    @Test
    public void aMateEndsTheGameWithTheWinnerAndIsCounted() throws Exception {
        // Black (the computer) to move has one move, the pawn; then the human's rook mates.
        int[][] desk = emptyBoard(new int[] {R_KING, 4, 0}, new int[] {R_ROOK, 0, 8}, new int[] {R_ROOK, 8, 5},
                new int[] {B_KING, 3, 9}, new int[] {B_PAWN, 0, 6});
        // Red is the human "Tester", so the win below is counted against that name.
        ChessController game = new ChessController(new Player("Tester", Player.PlayerType.HUMAN),
                new Player("Computer", Player.PlayerType.COMPUTER), 7, 1, true, 0, 0);
        History history = new History();
        // Board squares are row * 9 + column here. The move goes from 7 * 9 = 63 (row 7, column 0)
        // to 72 (row 8, column 0), which is where the desk holds the red rook, so the saved game
        // has black to move.
        history.addMove(new Move(R_ROOK, 7 * 9, 8 * 9, 0));
        game.setHistory(history);
        MainActivity main = main();
        // The game is written under the app's last-game file name, so the Resume button on the
        // new-game screen loads it.
        ChessCommon.SaveGame(new File(ChessCommon.dataPath, CommonUtils.getNameLastGameHumanVsApp(main)), game, desk);
        newGameScreen(main);
        main.findViewById(R.id.btnResumeHumanVsApp).performClick();
        Activity play = next(main);
        ChessBoard board = board(play);
        settle(board, 1);
        // The black pawn went from row 6 to row 5 in column 0.
        assertEquals("the computer's only move", B_PAWN, board.getgSetQuanCo()[5][0]);
        // The rook at column 8 goes up to row 9, the black king's row, while the other rook holds
        // row 8.
        move(board, 8, 5, 8, 9);
        assertTrue(board.isgGameFinished());
        assertTrue(board.getRedWin());
        // The game-over message is shown in a popup window, not a dialog, so it is read from the
        // application shadow.
        PopupWindow popup = shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(find(popup.getContentView(), android.widget.TextView.class).getText().toString()
                .contains(LanguageController.getValue("_T_MAINBOARD_ALERT_GAMEOVER_REDWIN")));
        Statistics stats = ChessCommon.loadGameStatistics();
        // Statistics are keyed by the player's name, and the first vs entry must record exactly
        // one win.
        int tester = stats.getPlayerList().indexOf("Tester");
        assertEquals(1, stats.getPlayerVs(tester).get(0).getWin());
    }

    @Test
    public void undoAndRedoTakeBackTheComputersAnswerToo() throws Exception {
        ChessBoard board = play(newGameScreen());
        // move waits only for the human's move, so settle(board, 1) waits for the computer's
        // answer before the position is taken.
        move(board, 0, 3, 0, 4);
        settle(board, 1);
        String[] after = rows(board.getgSetQuanCo());
        Activity play = (Activity) board.getContext();
        // One undo removes both the human move and the reply: the turn drops from 1 to -1 and the
        // red pawn (code 7) is back at row 3.
        footer(play, R.id.play_footer_undo);
        assertEquals(-1, board.getChessController().getHistory().getTurn());
        assertEquals(7, board.getgSetQuanCo()[3][0]);
        assertFalse("the board is free again", board.isEffect());
        // One redo restores both moves, giving turn 1 and the exact saved position.
        footer(play, R.id.play_footer_redo);
        assertEquals(1, board.getChessController().getHistory().getTurn());
        assertEquals(Arrays.asList(after), Arrays.asList(rows(board.getgSetQuanCo())));
        // A further move gets its answer too, so the turn goes from 1 to 3.
        move(board, 4, 3, 4, 4);
        assertEquals(3, board.getChessController().getHistory().getTurn());
    }

    @Test
    public void theHintMarksTwoPoints() throws Exception {
        ChessBoard board = play(newGameScreen());
        int before = board.getChildCount();
        footer((Activity) board.getContext(), R.id.play_footer_hint);
        settle(board, -1);
        // The hint adds exactly two child views to the board and adds no move to the history.
        assertEquals(before + 2, board.getChildCount());
        assertEquals("the hint plays nothing", -1, board.getChessController().getHistory().getTurn());
    }

    @Test
    public void leavingSavesTheGameAndResumeGivesItBackToTheSameSides() throws Exception {
        MainActivity main = newGameScreen();
        // The switch gives red to the computer, so the computer opens and the human plays black.
        main.findViewById(R.id.switchVsCom).performClick();
        ChessBoard board = play(main);
        settle(board, 0);
        assertFalse("the computer opened as red", board.getChessController().isYouRed());
        move(board, 0, 6, 0, 5);
        // After the computer's opening (0), the human's move (1) and its reply, the last index is
        // 2.
        settle(board, 2);
        String[] position = rows(board.getgSetQuanCo());
        Activity play = (Activity) board.getContext();
        footer(play, R.id.play_footer_home);
        // Going home asks for confirmation; after it the play screen finishes and the game has
        // been saved for resume.
        confirm();
        assertTrue(play.isFinishing());
        View resume = main.findViewById(R.id.btnResumeHumanVsApp);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        ChessBoard resumed = board(next(main));
        // Resume keeps the sides as they were, computer red and human black, and it is the human's
        // turn again.
        assertEquals(Player.PlayerType.COMPUTER, resumed.getChessController().getRedType());
        assertEquals(Player.PlayerType.HUMAN, resumed.getChessController().getBlackType());
        assertEquals(2, resumed.getChessController().getHistory().getTurn());
        assertEquals(Arrays.asList(position), Arrays.asList(rows(resumed.getgSetQuanCo())));
        assertTrue(resumed.getChessController().isHumanTurn());
    }

    @Test
    public void aSavedGameLoadsFromTheLoadGameScreen() throws Exception {
        MainActivity main = newGameScreen();
        ChessBoard board = play(main);
        // The red cannon moves from (7, 2) to (4, 2); the reply is awaited so the saved position
        // holds turn 1.
        move(board, 7, 2, 4, 2);
        settle(board, 1);
        String[] position = rows(board.getgSetQuanCo());
        footer((Activity) board.getContext(), R.id.play_footer_save);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.id_editText_save)).setText("central cannon");
        ((ViewGroup) save.findViewById(R.id.id_layout_toolbar)).getChildAt(2).performClick();
        idle();
        assertEquals(LanguageController.getValue("_T_GAME_SAVED"), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(ChessCommon.dataPath, "central cannon.sav").exists());

        View screen = loadGameScreen(main);
        pick(find(screen, ListView.class), "central cannon.sav");
        loadPlay(screen);
        ChessBoard loaded = board(next(main));
        // Loading restores the position, the turn, the red player's name and the computer as
        // black.
        assertEquals(Arrays.asList(position), Arrays.asList(rows(loaded.getgSetQuanCo())));
        assertEquals(1, loaded.getChessController().getHistory().getTurn());
        assertEquals("Tester", loaded.getChessController().getRedName());
        assertEquals(Player.PlayerType.COMPUTER, loaded.getChessController().getBlackType());
    }

    @Test
    public void theFileActionsCopyCutPasteRenameAndDelete() throws Exception {
        MainActivity main = main();
        File folder = new File(ChessCommon.dataPath, "games");
        // mkdir returns false if the folder already exists, so this test needs a data path without
        // a "games" folder.
        assertTrue(folder.mkdir());
        File game = new File(ChessCommon.dataPath, "one.sav");
        ChessCommon.SaveGame(game, new ChessController(), ChessCommon.getStartDesk());
        View screen = loadGameScreen(main);
        ListView list = find(screen, ListView.class);
        View menu = loadMenuButton(screen);

        fileAction(menu, R.id.file_action_btn_paste);
        // Paste with nothing copied or cut only shows a toast.
        assertEquals("nothing copied", LanguageController.getValue("_T_NO_CHOOSE_FILE"), ShadowToast.getTextOfLatestToast());

        pick(list, "one.sav");
        fileAction(menu, R.id.file_action_btn_copy);
        pick(list, "games");
        // Picking "games" opens it, so the paste puts the copy inside the folder while the
        // original stays at the top level.
        fileAction(menu, R.id.file_action_btn_paste);
        assertTrue(new File(folder, "one.sav").exists());
        assertTrue(game.exists());

        pick(list, "one.sav");
        // The rename acts on the copy inside "games", because that folder is the one now listed.
        fileAction(menu, R.id.file_action_btn_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("two");
        // The new name is typed without an extension, and the file keeps ".sav".
        confirm();
        assertTrue(new File(folder, "two.sav").exists());

        pick(list, "two.sav");
        fileAction(menu, R.id.file_action_btn_cut);
        // ".." goes back to the top level, where the cut file is pasted and from which it is then
        // gone in "games".
        pick(list, "..");
        fileAction(menu, R.id.file_action_btn_paste);
        assertTrue(new File(ChessCommon.dataPath, "two.sav").exists());
        assertFalse(new File(folder, "two.sav").exists());

        pick(list, "one.sav");
        // Back at the top level, the original one.sav is picked and deleted after confirmation.
        fileAction(menu, R.id.file_action_btn_delete);
        assertEquals("the delete question", "Delete the selected files?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        assertFalse(game.exists());
    }

    @Test
    public void aDamagedOrEmptySaveIsNotLoaded() throws Exception {
        MainActivity main = main();
        File damaged = new File(ChessCommon.dataPath, "damaged.sav");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            // A file of 300 zero bytes: loading it from the list must show the cannot-load toast
            // and start no activity.
            out.write(new byte[300]);
        }
        View screen = loadGameScreen(main);
        pick(find(screen, ListView.class), "damaged.sav");
        loadPlay(screen);
        assertEquals(LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);

        File empty = new File(ChessCommon.dataPath, "empty.sav");
        assertTrue(empty.createNewFile());
        // An empty file opened by an outside view intent reports the same error, this time in an
        // alert dialog on the play screen.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(empty)).setClass(main, PlayActivity.class));
        assertEquals(LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aSaveOpenedFromOutsidePlaysInTheGameScreen() throws Exception {
        MainActivity main = main();
        int[][] desk = ChessCommon.getStartDesk();
        // Both players are human, so the two moves below need no computer answer, and the turn
        // index is 1.
        ChessController game = new ChessController(new Player("Ann", Player.PlayerType.HUMAN), new Player("Bob", Player.PlayerType.HUMAN), 7, 7, true, 2, 0);
        File file = new File(ChessCommon.dataPath, "from outside.sav");
        ChessCommon.SaveGame(file, game, desk);
        // The play screen starts straight from a file URI, as when another app opens a save.
        ChessBoard board = board(start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(main, PlayActivity.class)));
        assertEquals("Ann", board.getChessController().getRedName());
        move(board, 0, 3, 0, 4);
        move(board, 0, 6, 0, 5);
        assertEquals(1, board.getChessController().getHistory().getTurn());
    }

    @Test
    public void aSaveOpenedFromOutsideAsTheAppStartsShowsThePlayersHeader() throws Exception {
        MainActivity main = main();
        File file = new File(ChessCommon.dataPath, "cold start.sav");
        ChessCommon.SaveGame(file, new ChessController(new Player("Ann", Player.PlayerType.HUMAN), new Player("Bob", Player.PlayerType.HUMAN), 7, 7, true, 2, 0), ChessCommon.getStartDesk());
        Global.screenWidth = 0; // the app's process starts with the file: no screen has measured the display yet
        Activity play = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(main, PlayActivity.class));
        // A height above zero shows the header was sized without a width measured by an earlier
        // screen.
        assertTrue(play.findViewById(R.id.play_offline_info_header).getHeight() > 0);
    }

    @Test
    public void aFaceDownGamePlaysSavesAndReloadsFaceDown() throws Exception {
        MainActivity main = newGameScreen();
        // The switch turns on the face-down variant, which opens a different play activity with
        // game mode 1.
        main.findViewById(R.id.switchCoUp).performClick();
        main.findViewById(R.id.btn_play_game).performClick();
        Activity play = next(main);
        assertEquals(PlayCoUpOfflineActivity.class, play.getClass());
        ChessBoard board = board(play);
        assertEquals(1, board.getChessController().getGameMode());
        int hidden = board.getgSetQuanCo()[3][0];
        // A face-down piece is stored as a negative code, and moving it turns it face up as the
        // matching positive code.
        assertTrue("the pieces start face down", hidden < 0);
        move(board, 0, 3, 0, 4);
        assertEquals("the moved piece turns up", -hidden, board.getgSetQuanCo()[4][0]);
        settle(board, 1);
        String[] position = rows(board.getgSetQuanCo());

        footer(play, R.id.play_footer_save);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.id_editText_save)).setText("face down");
        ((ViewGroup) save.findViewById(R.id.id_layout_toolbar)).getChildAt(2).performClick();
        idle();

        View screen = loadGameScreen(main);
        // The save dialog added ".sav" to the typed name.
        pick(find(screen, ListView.class), "face down.sav");
        loadPlay(screen);
        Activity reloaded = next(main);
        assertEquals(PlayCoUpOfflineActivity.class, reloaded.getClass());
        ChessBoard again = board(reloaded);
        assertEquals(1, again.getChessController().getGameMode());
        assertEquals(Arrays.asList(position), Arrays.asList(rows(again.getgSetQuanCo())));
        move(again, 2, 3, 2, 4);
        // A red piece moved after reloading turns face up to a red code between 1 and 7.
        assertTrue("still played face down", again.getgSetQuanCo()[4][2] > 0 && again.getgSetQuanCo()[4][2] < 8);
    }
}
