/*
 * Tests the older single-activity menu, which swaps its screens inside a content flipper instead
 * of starting activities, so most checks ask which layout class is shown. Helpers click labels by
 * language key, and find() searches visible views depth-first. moreRow() opens the More tab and
 * taps a row above or inside its list, tapRow() waits until a list has the needed row, and
 * started() takes the next started intent. Tests that need the game server start it themselves and
 * stop it and reset the static server config in finally. Local screens read or write files under
 * ChessCommon.dataPath and the Global.setup store.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.clickText;
import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.idle;
import static com.synerex.AppDriver.idleUntil;
import static com.synerex.AppDriver.move;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.olderMenu;
import static com.synerex.AppDriver.settle;
import static com.synerex.AppDriver.tap;
import static com.synerex.AppDriver.tapMoreRow;
import static com.synerex.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.constant.LanguageType;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.More;
import com.synerex.layout.AccountLayout;
import com.synerex.layout.LanguageLayoutV2;
import com.synerex.layout.LoadGameLayout;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PlayerListLayout;
import com.synerex.layout.PostureBoardView;
import com.synerex.layout.PostureLayout;
import com.synerex.layout.SettingLayoutV2;
import com.synerex.layout.StatisticsLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.game_tour.event.EventLayout;
import com.synerex.layout.game_tour.gamelist.GameTourLayout;
import com.synerex.layout.game_tour.matchlist.MatchListLayout;
import com.synerex.layout.more.AboutLayout;
import com.synerex.layout.more.HelpLayout;
import com.synerex.layout.more.MoreLayout;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.layout.problem.ProblemLayout;
import com.synerex.layout.problem.ProblemSolveLayout;
import com.synerex.online.data.model.User;
import com.synerex.session.SessionLogin;
import com.synerex.util.FileChooser.FileItemAdapter;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older single-activity menu (ChineseChessMainActivity) from its launcher entry: its screens and jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OlderMenuTest {

    /** Each test starts from its own stored login, or none: the session keeps no earlier test's preferences. */
    @Before
    public void forgetTheSession() {
        SessionLogin.mInstance = null;
    }

    private static View shown(ChineseChessMainActivity menu) {
        // The flipper's current child is the screen the user sees, and most assertions check its
        // class.
        return menu.getVfContent().getCurrentView();
    }

    private static View root(ChineseChessMainActivity menu) {
        // Searching from the decor view reaches views outside the flipper too, such as the tab
        // buttons and the header.
        return menu.getWindow().getDecorView();
    }

    private static void back(ChineseChessMainActivity menu) {
        // Advancing the main looper by one second lets work that the back press posts with a delay
        // run before the caller checks the shown screen.
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(ChineseChessMainActivity menu, String key) {
        // Labels are looked up through LanguageController so the test follows the current
        // language; the message names the key that had no shown text.
        assertTrue("no \"" + key + "\" shown", clickText(root(menu), LanguageController.getValue(key)));
    }

    /** A row of the More tab: Statistics and More above the list, or a row of the list. */
    private static void moreRow(ChineseChessMainActivity menu, String key) {
        // The More tab is opened on every call, so the helper works from any screen.
        menu.findViewById(R.id.menu_btSetting).performClick();
        idle();
        String title = LanguageController.getValue(key);
        // Rows shown above the list are found by text first; otherwise the first list on the shown
        // screen is searched for the title.
        if (!clickText(root(menu), title)) tapMoreRow(find(shown(menu), ListView.class), title);
    }

    /** The first shown view of the class under v. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // An invisible or gone view is skipped with all its children, so a hidden screen's list or
        // board is never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A view is checked before its children, so the result is the first match in pre-order.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), cls);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps row i of the first list on the shown screen, once its rows are there. */
    private static void tapRow(ChineseChessMainActivity menu, int i) throws InterruptedException {
        ListView list = null;
        // Polls up to 100 times, sleeping 20 ms and idling each time, until the shown screen has a
        // list with more than i rows; find runs again on each pass because the rows and even the
        // screen can arrive late.
        for (int n = 0; n < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= i); n++) {
            Thread.sleep(20);
            idle();
            list = find(shown(menu), ListView.class);
        }
        assertNotNull("a list with row " + i, list.getAdapter());
        // The row's view comes from the adapter and is passed with its position and id, as a real
        // tap would pass them, so the screen's item-click listener runs.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    private static Intent started(ChineseChessMainActivity menu) {
        // Each call consumes one started intent, so consecutive calls see consecutive starts; null
        // means the last action started nothing.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    @Test
    public void startsWithoutLoginAndBackOnTheMenuAsksToExit() {
        ChineseChessMainActivity menu = olderMenu();
        assertTrue(shown(menu) instanceof MenuLayout);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btLoginHome).getVisibility());
        // Back on the menu itself opens an exit confirmation instead of finishing the activity.
        back(menu);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"), shadowOf(exit).getTitle().toString());
        // The negative button dismisses the question, and the activity must stay alive on the
        // menu.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(menu.isFinishing());
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void startsWithAStoredLoginShowingTheUserAndTheAccount() {
        // The user is built from JSON and stored as the session before the menu is created, so the
        // menu reads it at start.
        User user = new Gson().fromJson("{\"id\":\"7\",\"fullname\":\"Stored Player\",\"phone\":\"0900\",\"avatar\":\"\"}", User.class);
        SessionLogin.getInstance(ApplicationProvider.getApplicationContext())
                .createSession(user, "token", "secret", "refresh", false, true);
        ChineseChessMainActivity menu = olderMenu();
        assertTrue(shown(menu) instanceof MenuLayout);
        assertEquals("Stored Player", ((TextView) menu.findViewById(R.id.menu_tvName)).getText().toString());
        click(menu, "_T_RANKING_TABLE");
        // Ranking is a separate activity, so it is checked through the started intent rather than
        // the flipper.
        assertEquals(RankingActivity.class.getName(), started(menu).getComponent().getClassName());
        // online play asks the game's server (none here yet): the menu stays
        click(menu, "_T_MENU_ONLINE");
        // No server runs in this test, so three seconds of looper time let the online request fail
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(menu) instanceof MenuLayout);
        moreRow(menu, "_T_ACCOUNT");
        assertTrue(shown(menu) instanceof AccountLayout);
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void theLoginButtonGoesThroughTheLoginChooserAndTheNextStartIsLoggedIn() throws Exception {
        // The server must be running before the login button is tapped, since the login calls it.
        GameServer server = AppDriver.server();
        try {
            ChineseChessMainActivity menu = olderMenu();
            menu.findViewById(R.id.btLoginHome).performClick();
            Activity login = next(menu);
            assertEquals(LoginActivity.class, login.getClass());
            login.findViewById(R.id.btnLoginFacebook).performClick();
            // The login from the older menu ends in the newer MainActivity, not back in the older
            // menu.
            assertEquals(MainActivity.class, next(login).getClass());
            String id = SessionLogin.getInstance(login).getUserId();
            // A new older menu built after the login reads the stored session and shows the
            // server's default name, "Player " plus the user id.
            assertEquals("Player " + id, ((TextView) olderMenu().findViewById(R.id.menu_tvName)).getText().toString());
        } finally {
            server.stop();
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void theAccountScreenShowsTheServersProfileAndSavesANameAndAvatar() throws Exception {
        GameServer server = AppDriver.server();
        try {
            String id = SessionLogin.getInstance(facebookLogin()).getUserId();
            // The coin count is changed only on the server, so seeing 4321 proves the account
            // screen loaded the server's profile.
            server.account(id).coin = 4321;
            ChineseChessMainActivity menu = olderMenu();
            moreRow(menu, "_T_ACCOUNT");
            assertTrue(idleUntil(() -> texts(shown(menu)).contains("4321")));
            menu.findViewById(R.id.imgAvatarTK).performClick();
            // A few fixed bytes are written to a temp .jpg file, and the picker's started intent
            // is answered with its file URI as if the user chose it.
            byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
            File photo = File.createTempFile("avatar", ".jpg");
            Files.write(photo.toPath(), image);
            shadowOf(menu).receiveResult(started(menu), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ((EditText) menu.findViewById(R.id.edNameTK)).setText("Lan");
            menu.findViewById(R.id.btHoanTat).performClick();
            // Polls until the server holds the new name and the flipper is back on the menu, since
            // the save is asynchronous.
            assertTrue(idleUntil(() -> "Lan".equals(server.account(id).fullname) && shown(menu) instanceof MenuLayout));
            // The server must store exactly the picked file's bytes.
            assertArrayEquals(image, server.account(id).avatarImage);
            // The Home tab rebuilds the header from the updated session, so the new name shows
            // there.
            menu.findViewById(R.id.menu_btHome).performClick();
            assertEquals("Lan", ((TextView) menu.findViewById(R.id.menu_tvName)).getText().toString());
        } finally {
            server.stop();
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void theAccountScreenSendsTheGenderCodeAndAfterARefusalTheAvatarOnce() throws Exception {
        GameServer server = AppDriver.server();
        try {
            String id = SessionLogin.getInstance(facebookLogin()).getUserId();
            // The gender code is set only on the server, so the account screen can send "1" back
            // only if the session refreshed at the next splash start carried it.
            server.account(id).gender = "1";
            next(Robolectric.buildActivity(SplashActivity.class).setup().get()); // the refreshed login brings it
            ChineseChessMainActivity menu = olderMenu();
            moreRow(menu, "_T_ACCOUNT");
            menu.findViewById(R.id.imgAvatarTK).performClick();
            byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
            File photo = File.createTempFile("avatar", ".jpg");
            Files.write(photo.toPath(), image);
            shadowOf(menu).receiveResult(started(menu), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The handler replaces the update endpoint for a single call: it removes itself first,
            // so the next update reaches the server's normal handler, and it answers status 0 with
            // a message.
            server.server.createContext("/api/user/update", ex -> {
                server.server.removeContext("/api/user/update");
                GameServer.send(ex, 200, "application/json", "{\"status\":0,\"errors\":{\"message\":\"Try again later\"}}".getBytes());
            });
            menu.findViewById(R.id.btHoanTat).performClick();
            // The refused update's message is shown as a toast, and the account screen stays open.
            assertTrue(idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast())));
            // The second finish reaches the normal endpoint, so the gender must still be "1" and
            // the avatar picked before the refusal must be sent.
            menu.findViewById(R.id.btHoanTat).performClick();
            assertTrue(idleUntil(() -> shown(menu) instanceof MenuLayout));
            assertEquals("1", server.account(id).gender);
            assertArrayEquals(image, server.account(id).avatarImage);
        } finally {
            server.stop();
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void onlineItemsAskAGuestToLogIn() {
        ChineseChessMainActivity menu = olderMenu();
        // A guest tapping online play gets a must-login dialog instead of a screen change.
        click(menu, "_T_MENU_ONLINE");
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertEquals(LanguageController.getValue("_T_DIALOG_MUST_LOGIN"), shadowOf(login).getMessage().toString());
    }

    @Test
    public void newGameOpensTheGameAndBackReturnsToTheMenu() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        click(menu, "_T_MENU_NEWGAME");
        assertTrue(shown(menu) instanceof NewGamesLayoutV2);
        ((EditText) menu.findViewById(R.id.edtPlay)).setText("Tester");
        menu.findViewById(R.id.btn_play_game).performClick();
        Activity game = next(menu);
        assertEquals(PlayActivity.class, game.getClass());
        // back in the game asks to leave; leaving keeps the game for the new-game screen's resume
        game.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(shown(menu) instanceof NewGamesLayoutV2);
        // After leaving, the new-game screen offers to resume the kept game.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnResumeHumanVsApp).getVisibility());
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void setUpPositionAsksTheSideAndOpensTheGame() {
        ChineseChessMainActivity menu = olderMenu();
        click(menu, "_T_MENU_POSTURE");
        assertTrue(shown(menu) instanceof PostureLayout);
        // The side question appears after a delay, so the looper is advanced one second before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog side = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the side is asked for", side);
        side.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PostureBoardView board = find(shown(menu), PostureBoardView.class);
        // Each entry holds a piece button id, a board column and a row. The board cell is tapped
        // first and the button then places that piece there, for example the red king at column 4,
        // row 0.
        int[][] pieces = {{R.id.posture_red_king, 4, 0}, {R.id.posture_black_king, 3, 9}, {R.id.posture_red_chariot, 0, 3}};
        for (int[] p : pieces) {
            tap(board, board.getWidth(), board.getHeight(), p[1], p[2]);
            shown(menu).findViewById(p[0]).performClick();
        }
        // The board array is indexed by row and then column, so [0][4] is the red king's cell,
        // expected to hold 1.
        assertEquals(1, board.getBoard()[0][4]);
        ((ViewGroup) shown(menu).findViewById(R.id.id_layout_toolbar)).getChildAt(2).performClick();
        idle();
        Intent game = started(menu);
        assertEquals(PlayActivity.class.getName(), game.getComponent().getClassName());
        // The match passed to PlayActivity is serialized as a string that must name "You" as a
        // player.
        assertTrue(game.getStringExtra("ChineseChessMatch").contains("You"));
    }

    @Test
    public void solvingAProblemMarksItSolved() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        click(menu, "_T_MENU_PROBLEM");
        assertTrue(shown(menu) instanceof ProblemLayout);
        // Row 0 is the first problem; the move from column 8, row 3 to column 8, row 9 is expected
        // to finish it.
        tapRow(menu, 0);
        assertTrue(shown(menu) instanceof ProblemSolveLayout);
        ChessBoard board = find(shown(menu), ChessBoard.class);
        move(board, 8, 3, 8, 9);
        assertTrue(board.isgGameFinished());
        // The solved flag is stored under Global.Problem joined with the problem's index, here 0.
        assertTrue(Global.setup.getBoolean(Global.Problem + 0, false));
        back(menu);
        assertTrue(shown(menu) instanceof ProblemLayout);
        ListView list = find(shown(menu), ListView.class);
        // The list row is built again from the adapter, and its mark image must now have a
        // drawable.
        assertNotNull("solved mark", ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgCoThe)).getDrawable());
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void loadGameOpensASavedGame() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        // A starting position is saved as opening.sav before the Load screen opens, so the file
        // list has a known row.
        ChessCommon.SaveGame(new File(ChessCommon.dataPath, "opening.sav"), new ChessController(), ChessCommon.getStartDesk());
        moreRow(menu, "_T_MENU_LOADGAME");
        assertTrue(shown(menu) instanceof LoadGameLayout);
        ListView list = find(shown(menu), ListView.class);
        FileItemAdapter files = (FileItemAdapter) list.getAdapter();
        for (int i = 0; i < files.getCount(); i++) {
            // Every row labelled opening.sav is clicked through its adapter-built view, which
            // selects that file for the toolbar's open button.
            if (files.getItem(i).getLabel().equals("opening.sav")) files.getView(i, null, list).performClick();
        }
        ((ViewGroup) shown(menu).findViewById(R.id.id_layout_toolbar)).getChildAt(2).performClick();
        idle();
        assertEquals(PlayActivity.class.getName(), started(menu).getComponent().getClassName());
    }

    @Test
    public void statisticsListPlayersAndTheirResults() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        // The statistics file is written before its screen opens: a 256-byte header, a count of 2,
        // the two names, an int of 1, then five more ints.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(ChessCommon.dataPath, "Statistics.dat")))) {
            out.write(new byte[256]);
            out.writeInt(2);
            out.writeUTF("Tester");
            out.writeUTF("Computer");
            out.writeInt(1);
            for (int v : new int[] {0, 1, 2, 1, 0}) out.writeInt(v);
        }
        moreRow(menu, "_T_STATISTIC_TITLE");
        assertTrue(shown(menu) instanceof PlayerListLayout);
        tapRow(menu, 0);
        assertTrue(shown(menu) instanceof StatisticsLayout);
        String texts = texts(shown(menu));
        // The screen's whole text is the failure message, and it must show both names and a 2.
        assertTrue(texts, texts.contains("Tester") && texts.contains("Computer") && texts.contains("2"));
        back(menu);
        assertTrue(shown(menu) instanceof PlayerListLayout);
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void watchGamesFromTheListsToAReplay() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        click(menu, "_T_MENU_GAMETOUR");
        assertTrue(shown(menu) instanceof WatchGameLayout);
        // The watch screen is shown first and, after two seconds of looper time, gives way to the
        // tour list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(menu) instanceof GameTourLayout);
        // Each row 0 goes one level deeper: tour list, event, match list, then the replay screen.
        tapRow(menu, 0);
        assertTrue(shown(menu) instanceof EventLayout);
        tapRow(menu, 0);
        assertTrue(shown(menu) instanceof MatchListLayout);
        tapRow(menu, 0);
        assertTrue(shown(menu) instanceof WatchGameLayout);
        ChessBoard board = find(shown(menu), ChessBoard.class);
        // After one redo step and the board settling, the history turn is expected to be 0.
        shown(menu).findViewById(R.id.play_footer_redo).performClick();
        settle(board, 0);
        assertEquals(0, board.getChessController().getHistory().getTurn());
        back(menu);
        // Leaving a replay asks for confirmation, and the positive answer returns to the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(menu) instanceof MenuLayout);
        // the next visit opens the last watched game
        click(menu, "_T_MENU_GAMETOUR");
        // A later visit opens the last watched game directly, with its moves already loaded.
        assertTrue(find(shown(menu), ChessBoard.class).getChessController().getHistory().getSize() > 0);
    }

    @Test
    public void aStepForwardPausesTheReplayAndOnePressOfPlayResumesIt() throws Exception {
        ChineseChessMainActivity menu = olderMenu();
        click(menu, "_T_MENU_GAMETOUR");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapRow(menu, 0);
        tapRow(menu, 0);
        tapRow(menu, 0);
        ChessBoard board = find(shown(menu), ChessBoard.class);
        // the replay starts once its vs popup closes by itself
        assertTrue(idleUntil(() -> {
            // Each poll advances the looper 100 ms, so idleUntil's checks also move time forward
            // until the board starts its effect.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return board.isEffect();
        }));
        shown(menu).findViewById(R.id.play_footer_redo).performClick();
        settle(board, 0);
        // The turn is recorded after a single step forward, and the step pauses the replay.
        int turn = board.getChessController().getHistory().getTurn();
        shown(menu).findViewById(R.id.watch_game_btn_replay).performClick();
        assertTrue("the replay goes on", idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The turn must pass the recorded one, so a single press of replay resumes play.
            return board.getChessController().getHistory().getTurn() > turn;
        }));
    }

    @Test
    public void aLanguageChosenInSettingsShowsOnTheMenu() {
        ChineseChessMainActivity menu = olderMenu();
        moreRow(menu, "_T_MENU_SETTINGS");
        assertTrue(shown(menu) instanceof SettingLayoutV2);
        menu.findViewById(R.id.itemLanguages).performClick();
        idle();
        assertTrue(shown(menu) instanceof LanguageLayoutV2);
        // The Vietnamese entry both switches the language and returns to settings.
        menu.findViewById(R.id.tvVietNam).performClick();
        idle();
        assertTrue(shown(menu) instanceof SettingLayoutV2);
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
        // LanguageController now returns the Vietnamese label, so finding that text proves the
        // More tab was relabelled.
        assertTrue("the More tab relabelled", texts(shown(menu)).contains(LanguageController.getValue("_T_STATISTIC_TITLE")));
        menu.findViewById(R.id.menu_btHome).performClick();
        idle();
        click(menu, "_T_MENU_NEWGAME");
        assertTrue("the Home grid relabelled", shown(menu) instanceof NewGamesLayoutV2);
        // The choice is stored under "Language"; the default of -1 makes a missing value fail.
        assertEquals(LanguageType.Vietnamese.getId(), Global.setup.getInt("Language", -1));
    }

    @Test
    public void helpAboutAndTheMoreScreenRows() {
        ChineseChessMainActivity menu = olderMenu();
        moreRow(menu, "_T_MENU_HELP");
        assertTrue(shown(menu) instanceof HelpLayout);
        back(menu);
        moreRow(menu, "_T_MENU_ABOUT");
        assertTrue(shown(menu) instanceof AboutLayout);
        back(menu);
        moreRow(menu, "_T_MENU_MORE");
        assertTrue(shown(menu) instanceof MoreLayout);
        click(menu, "_T_MENU_HELP");
        assertTrue(shown(menu) instanceof HelpLayout);
        back(menu);
        assertTrue(shown(menu) instanceof MoreLayout);
        click(menu, "_T_MORE_RATE");
        // Rating opens a view intent, and the next line expects feedback to start some activity as
        // well.
        assertEquals(Intent.ACTION_VIEW, started(menu).getAction());
        click(menu, "_T_MORE_FEEDBACK");
        assertNotNull(started(menu));
        back(menu);
        assertTrue(shown(menu) instanceof MenuLayout);
    }

    @Test
    public void moreAppsOpensTheAppsTheConfigurationNames() {
        // The static server config is given one more-app entry with notification id 4 and is reset
        // in finally.
        ServerConfig.setServerConfig(new Gson().fromJson("{\"listMoreApp\":[{\"notificationId\":4,\"title\":\"Go\",\"adImage\":\"\"}]}", ServerConfig.class));
        try {
            ChineseChessMainActivity menu = olderMenu();
            click(menu, "_T_MENU_MORE_APP");
            Intent apps = started(menu);
            assertEquals(MoreAppActivity.class.getName(), apps.getComponent().getClassName());
            // The chosen entry travels as the serializable "more" extra and keeps its notification
            // id.
            assertEquals(4, ((More) apps.getSerializableExtra("more")).getNotificationId());
        } finally {
            ServerConfig.setServerConfig(new ServerConfig());
        }
    }

    @Test
    public void rateAndFeedbackFromTheMoreTab() {
        ChineseChessMainActivity menu = olderMenu();
        // The same rate and feedback rows are reached through the More tab's list, using moreRow's
        // fallback.
        moreRow(menu, "_T_MORE_RATE");
        assertEquals(Intent.ACTION_VIEW, started(menu).getAction());
        moreRow(menu, "_T_MORE_FEEDBACK");
        assertNotNull(started(menu));
    }
}
