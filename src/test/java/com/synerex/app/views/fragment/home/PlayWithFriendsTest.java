/*
 * Drives the room flow behind "Play online" through Robolectric, with a local game server and
 * SecondDevice objects acting as the other users through server calls. Each test gets the server
 * and starts the providers in startServer. It then logs in and opens the room's table list through
 * tables(). The other device creates, joins, starts or fills tables and polls its pushes. The
 * app's reaction is awaited with waitFor, which repeats a condition until it holds. The static
 * login session and ServerConfig are shared across tests in the process, so stopServer resets both
 * after every test.
 */
package com.synerex.app.views.fragment.home;

import static com.synerex.AppDriver.clickText;
import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.tap;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static com.synerex.SecondDevice.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrolin.vdframework_android.data.ServerConfig;
import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.activity.MainActivity;
import com.synerex.activity.PlayOnlineActivity;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import gameserver.GameServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Play with friends from Home against the game server stand-in: the room's tables, new table, join, the game's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayWithFriendsTest {
    /**
     * Set fresh in startServer for each test and stopped in stopServer; tests read accounts from
     * it, such as the owner's full name.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // The server is obtained before the providers start; every helper below then talks to it.
        server = AppDriver.server();
        AppDriver.startProviders();
    }

    @After
    public void stopServer() {
        server.stop();
        // The login session is a static singleton; without this reset, the next test would start
        // already logged in as this test's user.
        SessionLogin.mInstance = null;
        // the ad config fetched from the server outlives the test in this process
        ServerConfig.setServerConfig(new ServerConfig());
    }

    /** A second device sitting at a new table of the room with the bet. */
    private static SecondDevice tableOf(String room, String bet) throws Exception {
        // The room is joined before newtable, so the table opens in that room; the first test
        // relies on this to see the room-1 table and not the room-2 one.
        SecondDevice owner = new SecondDevice();
        owner.call("chess/joinroom", "room_id", room);
        owner.call("chess/newtable", "filter", bet);
        return owner;
    }

    /** Home, logged in, once the server's points have picked the user's room (the level's stars); then "Play online". */
    private static MainActivity tables() {
        MainActivity main = facebookLogin();
        ImageView star2 = main.findViewById(R.id.menu_imgStart2);
        // The second star turning into ic_star shows that the user's points have arrived and the
        // room is chosen; tapping "Play online" earlier could open the list before that.
        waitFor("the user's level", () -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.ic_star);
        assertTrue(clickText(main.getWindow().getDecorView(), LanguageController.getValue("_T_MENU_ONLINE")));
        // (?s) lets . span newlines. The list counts as loaded once "New match" appears and is
        // later followed by a line holding only 1 or by "No data", which covers both a filled room
        // and an empty one.
        waitFor("the room's tables", () -> texts(shown(main)).matches("(?s).*New match.*(\n1\n|No data).*"));
        return main;
    }

    private static View shown(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps "New match": the bets of chess/listcoinfilter. */
    private static AlertDialog bets(MainActivity main) {
        assertTrue(clickText(shown(main), LanguageController.getValue("_T_ONLINE_NEWMATCH")));
        // The bets come from a server call, so the dialog appears asynchronously; the latest
        // AlertDialog is polled until one exists.
        waitFor("the bets", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ChessBoard board(Activity play) {
        // The board view is the first child of content_board; the cast fails if that layout
        // changes.
        return (ChessBoard) ((ViewGroup) play.findViewById(R.id.content_board)).getChildAt(0);
    }

    /** Waits for a push of the type to the second device; the pushes it got until then. */
    private static List<Map<String, String>> waitForPush(SecondDevice d, int type) {
        // Batches from every poll are added to seen, so pushes that arrived before the wanted one
        // stay in the returned list; callers such as the join test read the table id from its
        // first entry.
        List<Map<String, String>> seen = new ArrayList<>();
        waitFor("push " + type, () -> {
            try {
                seen.addAll(d.pushes());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Types are compared as strings, so the int type is turned into text with "" + type.
            return seen.stream().anyMatch(p -> p.get("type").equals("" + type));
        });
        return seen;
    }

    private static String detail(SecondDevice d, String table) {
        try {
            // The IOException is wrapped as an unchecked AssertionError so this can be called
            // inside waitFor's lambda.
            return d.call("chess/detailtable", "table_id", table);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the move on this device's board until the table's game on the server has it (the board takes moves once the game started here). */
    private static void playUntilTheServerHasIt(ChessBoard board, SecondDevice d, String table, int fx, int fy, int tx, int ty) {
        // Both taps are repeated on every poll because the board ignores them until the game has
        // started on this device; e.g. for 0,3 to 0,4 the loop stops once detailtable's answer
        // contains "move":"0,3,0,4".
        waitFor("the move " + fx + "," + fy + "," + tx + "," + ty + " on the server", () -> {
            tap(board, fx, fy);
            tap(board, tx, ty);
            return detail(d, table).contains("\"move\":\"" + fx + "," + fy + "," + tx + "," + ty + "\"");
        });
    }

    @Test
    public void theUsersRoomListsItsTablesAndANewTableOffersTheServersBets() throws Exception {
        // One table is in room 1 at bet 500 and one in room 2 at bet 1000; only the first belongs
        // in the user's list.
        tableOf("1", "500");
        tableOf("2", "1000");
        MainActivity main = tables();
        String list = texts(main.findViewById(R.id.fragment_table));
        assertTrue(list, list.contains("500\n") && !list.contains("1000\n"));

        AlertDialog bets = bets(main);
        // The bet dialog lists five entries, and the fifth, at position 4, is 10000.
        assertEquals(5, bets.getListView().getCount());
        assertEquals("10000", bets.getListView().getItemAtPosition(4));
    }

    @Test
    public void aNewTableStartsItsGameWhenTheOpponentSitsDown() throws Exception {
        MainActivity main = tables();
        // Choosing the 100 bet creates the user's own table and opens the game screen.
        assertTrue(clickText(bets(main).getWindow().getDecorView(), "100"));
        Activity play = next(main);
        assertEquals(PlayOnlineActivity.class, play.getClass());

        SecondDevice opponent = new SecondDevice();
        opponent.call("chess/joinroom", "room_id", "1");
        // The first id in the room-1 table list is taken to be the user's new table.
        String table = field(opponent.call("chess/tablelist", "roomId", "1", "pageId", "1", "limit", "20"), "id");
        // Sitting down has to answer with status 1 before the test goes on to wait for the match
        // start.
        assertEquals("1", field(opponent.call("chess/jointable", "table_id", table), "status"));
        // The move is only tried after the match-start push, so the server's game already exists.
        waitForPush(opponent, PushNotificationType.MatchStartType);
        // the board takes the move once the server's answer to chess/start has started the game here
        playUntilTheServerHasIt(board(play), opponent, table, 0, 3, 0, 4);
        // The table's creator plays red: red_user on the server is this device's user.
        assertEquals(SessionLogin.getInstance(play).getUserId(), field(detail(opponent, table), "red_user"));
    }

    @Test
    public void sittingAtAnOpponentsTablePlaysBlackOnceTheOwnerStarts() throws Exception {
        SecondDevice owner = tableOf("1", "500");
        MainActivity main = tables();
        // Tapping the 500 row sits the user at the owner's table; the owner learns of it through a
        // joinTableType push that carries the table id.
        assertTrue(clickText(main.findViewById(R.id.fragment_table), "500"));
        String table = waitForPush(owner, PushNotificationType.joinTableType).get(0).get("table_id");
        // The owner starts the game, and its game_id is needed for the owner's move below.
        String game = field(owner.call("chess/start", "table_id", table), "game_id");
        Activity play = next(main);
        // The default true makes the assertion fail if the isRed extra is missing; joining someone
        // else's table has to give black.
        assertFalse(play.getIntent().getBooleanExtra("isRed", true));
        String me = SessionLogin.getInstance(play).getUserId();
        // The title line "(Black) vs " plus the owner's full name shows the game has loaded on
        // this device.
        waitFor("the table's game on this device", () -> texts(shown(play)).contains("(Black) vs " + server.account(owner.id).fullname));
        // The move is recorded on the server, then sent to this device as a MatchMoveType push;
        // the board only changes through the push.
        owner.call("chess/move", "game_id", game, "move", "0,3,0,4");
        owner.call("noti/sendcommand", "type", "" + PushNotificationType.MatchMoveType, "receiver_id", me, "move", "0,3,0,4");
        ChessBoard board = board(play);
        // Boards are [row][col], so [4][0] == 7 means red's pawn now stands at column 0, row 4,
        // after 0,3 to 0,4.
        waitFor("red's move on this device", () -> board.getgSetQuanCo()[4][0] == 7);
        // Black answers by moving its column-0 pawn from row 6 to row 5.
        playUntilTheServerHasIt(board, owner, table, 0, 6, 0, 5);
    }

    @Test
    public void aTableThatFilledMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        tableOf("1", "500");
        MainActivity main = tables();
        SecondDevice other = new SecondDevice();
        other.call("chess/joinroom", "room_id", "1");
        // The other device's findtable seats it at the only open table, the 500 one, after the
        // user's list was loaded; the list still shows the table as open.
        other.call("chess/findtable");
        assertTrue(clickText(main.findViewById(R.id.fragment_table), "500"));
        // The server's refusal text reaches the user as a toast.
        waitFor("the refusal", () -> "The table is full.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused join starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
