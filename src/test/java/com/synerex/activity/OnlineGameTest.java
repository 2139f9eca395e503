/*
 * Drives PlayOnlineActivity, and for auto-match PlayBattleOnlineActivity, against the GameServer
 * from AppDriver, with a SecondDevice acting as the opponent by calling the same server endpoints
 * directly. start() logs the app's user in and resolves that user's server account, and stop()
 * stops the server and clears the session singleton. Each table test first goes through
 * redAtATableTheOtherJoins, which opens a table, launches the activity, seats the second device
 * and records tableId and gameId. The other helpers (push, otherMoves, command) read and write
 * through those ids. Assertions then check the shown board, clocks and dialogs, and the account
 * fields held by the server.
 */
package com.synerex.activity;

import static com.synerex.AppDriver.facebookLogin;
import static com.synerex.AppDriver.move;
import static com.synerex.AppDriver.next;
import static com.synerex.AppDriver.shownMessage;
import static com.synerex.AppDriver.tap;
import static com.synerex.AppDriver.texts;
import static com.synerex.AppDriver.waitFor;
import static com.synerex.activity.OlderMenuTest.find;
import static com.synerex.SecondDevice.field;
import static com.synerex.SecondDevice.readTree;
import static com.synerex.SecondDevice.writeTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.somestudio.ccmonline.R;
import com.synerex.AppDriver;
import com.synerex.SecondDevice;
import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.ChatObject;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The online game against a second user of the stand-in game server, played by requests as a second device
 * would (chess/move and noti/sendcommand with "fx,fy,tx,ty", as PlayOnlineActivity sends): moves and clocks,
 * a move out of turn, an opponent without a full name, a move and a finish that the server refuses, the table chat,
 * a draw, resigning, the result, leaving, and the battle screen of auto-match.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /**
     * A whole shown line such as "00 : 01 : 05"; String.matches needs the full line to fit, so a
     * clock inside longer text is not counted.
     */
    private static final String CLOCK = "\\d\\d : \\d\\d : \\d\\d";
    private GameServer server;
    private MainActivity main;
    private GameServer.Account me;
    private SecondDevice other;
    /**
     * Buffers pushes already fetched from the second device, so that a push of another type
     * fetched while waiting for one type is still there for a later push() call.
     */
    private final List<Map<String, String>> otherPushes = new ArrayList<>();
    private Activity game;
    /**
     * Set by redAtATableTheOtherJoins, or in the auto-match test from the AutoMatchType push;
     * command() and otherMoves() put them in every request.
     */
    private long tableId, gameId;

    @Before
    public void start() throws Exception {
        server = AppDriver.server();
        AppDriver.startProviders();
        main = facebookLogin();
        // The account is looked up after login by the session's user id, so tests can assert its
        // point, coin, lose and tide fields as the server updates them.
        me = server.account(SessionLogin.getInstance(ApplicationProvider.getApplicationContext()).getUserId());
        other = new SecondDevice();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the static session instance so the next test's login does not find this one.
        SessionLogin.mInstance = null;
    }

    /** The app's user opens a table (chess/newtable) as red, the second device sits down (chess/jointable) and the app starts the game. */
    private ChessBoard redAtAStartedTable() throws Exception {
        ChessBoard board = redAtATableTheOtherJoins();
        // The header only reads "(Red) vs <name>" once the app has taken the match start, so
        // returning here means the game is running on both sides.
        waitFor("the game on the app", () -> texts(game.getWindow().getDecorView()).contains("(Red) vs " + otherName()));
        return board;
    }

    private ChessBoard redAtATableTheOtherJoins() throws Exception {
        String secret = SessionLogin.getInstance(main).getApiSecret();
        // The table id comes back as a string in the response data and is parsed to a long for the
        // intent extra and later requests.
        tableId = Long.parseLong(AppUtils.postSoService().newTable(secret, "100").execute().body().getData().getId());
        Intent intent = new Intent(main, PlayOnlineActivity.class).putExtra("api_secret", secret).putExtra("table_id", tableId)
                .putExtra("isRed", true).putExtra("idRoom", 1L);
        game = Robolectric.buildActivity(PlayOnlineActivity.class, intent).setup().visible().get();
        // The join must come after the activity is up; the wait for MatchStartType then confirms
        // that the server started the game.
        other.call("chess/jointable", "table_id", "" + tableId);
        push(PushNotificationType.MatchStartType);
        // The game id is read from the table detail only after the start push, and is then used by
        // every move and finish request.
        gameId = Long.parseLong(field(other.call("chess/detailtable", "table_id", "" + tableId), "game_id"));
        return find(game.getWindow().getDecorView(), ChessBoard.class);
    }

    private String otherName() {
        return server.account(other.id).fullname;
    }

    /** Waits for the second device's next push of the type. */
    private Map<String, String> push(int type) {
        // A one-element array lets the waiting lambda hand its match back to the method.
        Map<String, String>[] found = new Map[1];
        waitFor("push " + type + " on the second device", () -> {
            try {
                // Each poll adds any new pushes to the buffer; the checked exception is rethrown
                // as an AssertionError because the lambda cannot throw it.
                otherPushes.addAll(other.pushes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // If several buffered pushes share the type, the loop keeps the last one in the list.
            for (Map<String, String> p : otherPushes) {
                if (p.get("type").equals("" + type)) found[0] = p;
            }
            // Removing the match keeps a later wait for the same type from returning it again.
            otherPushes.remove(found[0]);
            return found[0] != null;
        });
        return found[0];
    }

    /** The second device plays a move as PlayOnlineActivity does: chess/move, then noti/sendcommand to the app. */
    private String otherMoves(String move) throws Exception {
        // The command to the app is sent only if the server answered with "status":1, so a refused
        // move never reaches the app.
        String answer = other.call("chess/move", "game_id", "" + gameId, "move", move);
        if (answer.contains("\"status\":1")) command(PushNotificationType.MatchMoveType, "move", move);
        return answer;
    }

    private void command(int type, String... more) throws Exception {
        // Alternating key and value strings; for example command(MatchMoveType, "move", "4,6,4,5")
        // sends these ten strings and then the two extras, twelve in all.
        String[] fields = {"type", "" + type, "sender_id", other.id, "receiver_id", me.id, "table_id", "" + tableId, "game_id", "" + gameId};
        String[] all = new String[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        other.call("noti/sendcommand", all);
    }

    /** The red and the black clock as shown. */
    private String[] clocks() {
        List<String> shown = new ArrayList<>();
        // Clocks come out in the order texts() lists them, which the callers take as red first,
        // then black.
        for (String line : texts(game.getWindow().getDecorView()).split("\n")) {
            if (line.matches(CLOCK)) shown.add(line);
        }
        return shown.toArray(new String[0]);
    }

    private String resultShown() {
        // Waits for a dialog whose message contains "Score", so an earlier dialog such as the draw
        // offer is not taken as the result.
        waitFor("the result", () -> ShadowAlertDialog.getLatestAlertDialog() != null && shownMessage().contains("Score"));
        return shownMessage();
    }

    @Test
    public void movesGoBothWaysWhileTheClocksRun() throws Exception {
        ChessBoard board = redAtAStartedTable();
        // Before any move only red's clock runs. After red's move, black's clock starts and red's
        // stays frozen; comparing strings works because every field has two digits.
        waitFor("red's clock running", () -> !clocks()[0].equals("00 : 00 : 00"));
        move(board, 4, 3, 4, 4);
        assertEquals("4,3,4,4", push(PushNotificationType.MatchMoveType).get("move"));
        waitFor("black's clock running", () -> !clocks()[1].equals("00 : 00 : 00"));
        String[] shown = clocks();
        waitFor("black's clock going on", () -> clocks()[1].compareTo(shown[1]) > 0);
        assertEquals(shown[0], clocks()[0]);

        otherMoves("4,6,4,5");
        // The board array is indexed [row][col]: the black piece at col 4 must arrive at row 5,
        // and row 6 must be empty.
        waitFor("black's move on the board", () -> board.getgSetQuanCo()[5][4] == 14 && board.getgSetQuanCo()[6][4] == 0);
        move(board, 4, 4, 4, 5);
        assertEquals("4,4,4,5", push(PushNotificationType.MatchMoveType).get("move"));
        // The table detail on the server must list red's second move.
        assertTrue(other.call("chess/detailtable", "table_id", "" + tableId).contains("\"move\":\"4,4,4,5\""));
    }

    @Test
    public void aMoveOutOfTurnIsRefused() throws Exception {
        ChessBoard board = redAtAStartedTable();
        move(board, 4, 3, 4, 4);
        push(PushNotificationType.MatchMoveType);
        // It is black's turn after red's first move, so this tap pair must not move anything and
        // the cell at row 3, col 0 keeps its value 7.
        tap(board, 0, 3);
        tap(board, 0, 4);
        assertEquals(7, board.getgSetQuanCo()[3][0]);
    }

    @Test
    public void anOpponentWithoutAFullNameIsPlayed() throws Exception {
        server.account(other.id).fullname = null;
        // Uses the joining helper without the header wait, because that wait looks for the
        // opponent's full name in the text; red's clock is the start signal instead.
        ChessBoard board = redAtATableTheOtherJoins();
        waitFor("red's clock running", () -> !clocks()[0].equals("00 : 00 : 00"));
        move(board, 4, 3, 4, 4);
        assertEquals("4,3,4,4", push(PushNotificationType.MatchMoveType).get("move"));
    }

    /** The other side resigned at the server (its push not here yet): the server refuses the app's move. */
    @Test
    public void aMoveTheServerRefusesIsTakenBack() throws Exception {
        ChessBoard board = redAtAStartedTable();
        waitFor("red's clock running", () -> !clocks()[0].equals("00 : 00 : 00"));
        // The opponent finishes the game at the server before the app knows, so the app's next
        // move is rejected.
        other.call("chess/finish", "game_id", "" + gameId, "winer", me.id, "wintype", "2");
        tap(board, 4, 3);
        tap(board, 4, 4);
        // After the refusal toast, the move must be undone and the board must have stopped
        // animating before the cells are checked.
        waitFor("the refusal", () -> "This game is not being played".equals(ShadowToast.getTextOfLatestToast()) && !board.isEffect());
        assertEquals(7, board.getgSetQuanCo()[3][4]);
        assertEquals(0, board.getgSetQuanCo()[4][4]);
        String[] shown = clocks();
        // The refused move keeps it red's turn: red's clock keeps rising while black's stays as
        // shown.
        waitFor("red's clock going on", () -> clocks()[0].compareTo(shown[0]) > 0);
        assertEquals(shown[1], clocks()[1]);
    }

    /** The other side resigned at the server (its push not here yet), and the app's user resigns too: the server refuses the second finish. */
    @Test
    public void aFinishTheServerRefusesLeavesTheGameGoing() throws Exception {
        ChessBoard board = redAtAStartedTable();
        waitFor("red's clock running", () -> !clocks()[0].equals("00 : 00 : 00"));
        other.call("chess/finish", "game_id", "" + gameId, "winer", me.id, "wintype", "2");
        // The resign button sends a second finish, which the server refuses because the game has
        // already ended.
        game.findViewById(R.id.play_footer_thua).performClick();
        waitFor("the refusal", () -> "This game has already finished".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(board.isgGameFinished());
    }

    @Test
    public void bothSidesSeeTheTableChat() throws Exception {
        redAtAStartedTable();
        EditText edit = find(game.getWindow().getDecorView(), EditText.class);
        edit.setText("good luck");
        game.findViewById(R.id.playonline_btn_chat).performClick();
        // The chat tree is read as tab-separated key and value lines with quoted values, so the
        // test looks for the sent text in that form.
        waitFor("the message on the server", () -> readTree("chat_rooms/" + tableId + "/chat").contains("message\t\"good luck\""));
        // Writes an opponent message straight into the table's chat tree, as the second device
        // would; the app must pick it up and list it.
        writeTree("chat_rooms/" + tableId + "/chat", "5000/sender\t\"" + otherName() + "\"\n5000/senderUid\t\"false\"\n5000/message\t\"thanks\"\n");
        ListView list = find(game.getWindow().getDecorView(), ListView.class);
        waitFor("the other side's message", () -> {
            // Each adapter item is rebuilt as "nickname: message" and compared with the opponent's
            // name and text.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ChatObject c = (ChatObject) list.getAdapter().getItem(i);
                if ((c.getNickName() + ": " + c.getMessage()).equals(otherName() + ": thanks")) return true;
            }
            return false;
        });
    }

    @Test
    public void aDrawIsOfferedAndAccepted() throws Exception {
        redAtAStartedTable();
        game.findViewById(R.id.play_footer_hoa).performClick();
        // The app's own draw offer reaches the second device first; the opponent then sends its
        // own draw request, which the app shows as a dialog naming it.
        push(PushNotificationType.MatchRequestDrawType);

        command(PushNotificationType.MatchRequestDrawType);
        waitFor("the draw offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shownMessage().contains(otherName()));
        // Accepting must send MatchAcceptDrawType to the opponent, and the result dialog shows a
        // score of 0 and 1000 coins.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        push(PushNotificationType.MatchAcceptDrawType);
        assertTrue(resultShown().contains("Score: 0\n1000 coins"));
        assertEquals(1, me.tide);
    }

    @Test
    public void resigningLosesTheGameOnTheServer() throws Exception {
        redAtAStartedTable();
        game.findViewById(R.id.play_footer_thua).performClick();
        // The lose push names the opponent as winner; the server has counted one loss for the
        // app's user and the coin totals show 1100 for the opponent and 900 for the app.
        assertEquals(other.id, push(PushNotificationType.MatchRequestLoseType).get("win_user_id"));
        assertEquals(1, me.lose);
        assertEquals(1100, server.account(other.id).coin);
        assertTrue(resultShown().contains("900 coins"));
    }

    @Test
    public void theResultShowsThePointsAndCoinsOfTheServer() throws Exception {
        redAtAStartedTable();
        // The result comes from the server's finish with the app's user as winner, and then the
        // lose command tells the app of it.
        other.call("chess/finish", "game_id", "" + gameId, "winer", me.id, "wintype", "2");
        command(PushNotificationType.MatchRequestLoseType, "win_user_id", me.id);
        String result = resultShown();
        assertEquals("Congratulations", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The message is built exactly from the server's point and coin values, here 10 and 1100.
        assertEquals("Score: " + me.point + "\n" + me.coin + " coins.", result);
        assertEquals(10, me.point);
        assertEquals(1100, me.coin);
    }

    @Test
    public void leavingGoesThroughServiceLeftTable() throws Exception {
        redAtAStartedTable();
        game.findViewById(R.id.play_footer_thoat).performClick();
        // The exit button closes the activity at once; the leave push, the "exit" chat line and
        // the loss and win counts then follow through the server.
        assertTrue(game.isFinishing());
        push(PushNotificationType.leaveTableType);
        waitFor("the exit in the chat", () -> readTree("chat_rooms/" + tableId + "/chat").contains("message\t\"exit\""));
        assertEquals(1, me.lose);
        assertEquals(1, server.account(other.id).win);
    }

    @Test
    public void autoMatchOpensTheBattleScreen() throws Exception {
        // The second device queues first, so the app's autoMatch call pairs the two and starts the
        // battle screen with the app playing black.
        other.call("chess/automatch");
        AppUtils.postSoService().autoMatch(SessionLogin.getInstance(main).getApiSecret()).execute();
        waitFor("the battle screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        game = next(main);
        assertTrue(game instanceof PlayBattleOnlineActivity);
        assertTrue(texts(game.getWindow().getDecorView()).contains("(Black) vs " + otherName()));
        ChessBoard board = find(game.getWindow().getDecorView(), ChessBoard.class);
        Map<String, String> matched = push(PushNotificationType.AutoMatchType);
        // The second device learns the table and game ids only from the AutoMatchType push, so
        // they are set here before any move.
        tableId = Long.parseLong(matched.get("table_id"));
        gameId = Long.parseLong(matched.get("game_id"));
        otherMoves("4,3,4,4");
        // The opponent plays red's first move; the battle board shows 7 at row 4, col 4 before the
        // app answers as black.
        waitFor("red's move on the battle board", () -> board.getgSetQuanCo()[4][4] == 7);
        move(board, 4, 6, 4, 5);
        assertEquals("4,6,4,5", push(PushNotificationType.MatchMoveType).get("move"));
    }
}
