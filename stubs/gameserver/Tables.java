/*
 * Part of the game server's stand-in (stubs/gameserver): rooms, tables, games, invitations to a match
 * and auto-match (the REST calls chess/* and noti/sendcommand), with the pushes each one implies.
 */
package gameserver;

import com.synerex.online.data.model.PushNotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static gameserver.GameServer.map;
import static gameserver.GameServer.ok;
import static gameserver.GameServer.parse;
import static gameserver.GameServer.refused;
import static gameserver.GameServer.strings;

/** Called with the server's lock held. */
class Tables {
    /** Coins a user needs to enter each room (1..5), the tiers RoomListAdapter shows. */
    private static final int[] ROOM_COINS = {0, 1000, 10000, 30000, 70000};
    /** The bets a new table may have (chess/listcoinfilter). */
    private static final List<String> BETS = List.of("100", "500", "1000", "5000", "10000");
    /** Points the winner of a game gains and the loser loses (not below 0). */
    private static final int WIN_POINTS = 10;
    private static final String FULL = "The table is full.";

    private final GameServer server;
    private final Map<Integer, Table> tables = new LinkedHashMap<>();
    private final Map<Integer, Game> games = new HashMap<>();
    private final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    /** The room each user joined last (chess/joinroom). */
    private final Map<GameServer.Account, Integer> rooms = new HashMap<>();
    /** Users waiting for an auto-match, each with the token of its own wait. */
    private final Map<GameServer.Account, Object> waiting = new LinkedHashMap<>();
    private Timer timer;
    private int nextId = 1;

    private static final class Table {
        final int id, roomId, bet;
        final String createBy;
        final long createTime = System.currentTimeMillis();
        GameServer.Account red, black;
        /** The game being played at the table, or null. */
        Game game;

        Table(int id, int roomId, int bet, GameServer.Account owner) {
            this.id = id;
            this.roomId = roomId;
            this.bet = bet;
            this.createBy = owner.id;
        }
    }

    private static final class Game {
        final int id;
        final Table table;
        final GameServer.Account red, black;
        final long time = System.currentTimeMillis();
        final List<Map<String, Object>> moves = new ArrayList<>();
        boolean finished;
        String winer = "0", wintype = "0";

        Game(int id, Table table) {
            this.id = id;
            this.table = table;
            this.red = table.red;
            this.black = table.black;
        }
    }

    private static final class Invitation {
        final int id;
        final GameServer.Account from, to;
        final Table table;

        Invitation(int id, GameServer.Account from, GameServer.Account to, Table table) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.table = table;
        }
    }

    Tables(GameServer server) {
        this.server = server;
    }

    /** The envelope for a call of a logged-in user, or null for a call that is not one of these. */
    Object answer(String path, Map<String, String> p, GameServer.Account me) {
        switch (path) {
            case "chess/roomlist": {
                List<Object> list = new ArrayList<>();
                for (int i = 1; i <= ROOM_COINS.length; i++) list.add(map("id", "" + i));
                return map("status", 1, "data", list, "error", null);
            }
            case "chess/joinroom": {
                int room = parse(p.get("room_id"));
                if (room < 1 || room > ROOM_COINS.length) return refused("No such room");
                if (me.coin < ROOM_COINS[room - 1]) return refused("This room needs " + ROOM_COINS[room - 1] + " coins");
                rooms.put(me, room);
                return ok(true);
            }
            case "chess/listcoinfilter":
                return ok(BETS);
            case "chess/tablelist":
                return tableList(parse(p.get("roomId")), parse(p.get("pageId")), parse(p.get("limit")));
            case "chess/newtable": {
                if (!BETS.contains(p.get("filter"))) return refused("No such bet");
                int bet = parse(p.get("filter"));
                if (me.coin < bet) return refused("You need " + bet + " coins for this table");
                return ok(map("id", "" + newTable(me, bet).id));
            }
            case "chess/jointable": {
                Table t = tables.get(parse(p.get("table_id")));
                if (t == null) return refused("This table no longer exists");
                String refusal = join(me, t);
                return refusal != null ? refused(refusal) : ok(tableInfo(t));
            }
            case "chess/findtable": {
                // "play now": the user sits at a table of the room with one player waiting (no envelope)
                for (Table t : tables.values()) {
                    if (t.roomId == rooms.getOrDefault(me, 1) && t.red != null && t.black == null && t.red != me
                            && join(me, t) == null) return tableInfo(t);
                }
                return map();
            }
            case "chess/lefttable": {
                Table t = tables.get(parse(p.get("table_id")));
                if (t == null || (t.red != me && t.black != me)) return refused("You are not at this table");
                leave(me, t);
                return ok(true);
            }
            case "chess/detailtable":
                return detailTable(tables.get(parse(p.get("table_id"))));
            case "chess/start":
                return start(me, tables.get(parse(p.get("table_id"))));
            case "chess/move":
                return move(me, games.get(parse(p.get("game_id"))), p.get("move"));
            case "chess/finish":
                return finish(me, games.get(parse(p.get("game_id"))), String.valueOf(p.get("winer")), p.get("wintype"));
            case "noti/sendcommand":
                return sendCommand(me, p);
            case "chess/automatch":
                return autoMatch(me);
            case "chess/cancelautomatch":
                waiting.remove(me);
                return ok(true);
            case "chess/invitefriend":
                return inviteFriend(me, server.account(p.get("friend_id")));
            case "chess/getrequest":
                return getRequest(me);
            case "chess/respondrequest":
                return respondRequest(me, invitations.get(parse(p.get("requestId"))), parse(p.get("respond")));
            default:
                return null;
        }
    }

    // ---- tables

    private Object tableList(int room, int page, int limit) {
        if (limit <= 0) limit = 20;
        List<Object> rows = new ArrayList<>();
        int skip = (Math.max(page, 1) - 1) * limit, count = 0;
        for (Table t : tables.values()) {
            if (t.roomId != room) continue;
            if (count >= skip && count < skip + limit) rows.add(row(t));
            count++;
        }
        return ok(map("datas", rows, "next_page", count > skip + limit));
    }

    /** A new table of the user's room with the user at it as red (the owner), leaving any other table. */
    private Table newTable(GameServer.Account owner, int bet) {
        leaveOthers(owner, null);
        Table t = new Table(nextId++, rooms.getOrDefault(owner, 1), bet, owner);
        t.red = owner;
        tables.put(t.id, t);
        return t;
    }

    /** Seats the user as black (the red player owns the table and starts its games), or says why not. */
    private String sit(GameServer.Account a, Table t) {
        if (t.red == a || t.black == a) return null;
        if (t.black != null) return FULL;
        if (t.red == null) return "The table's owner has left";
        if (a.coin < t.bet) return "You need " + t.bet + " coins for this table";
        leaveOthers(a, t);
        t.black = a;
        return null;
    }

    /** Seats the user and tells the owner (joinTableType; an inviter of the user to the table, AcceptMatchType too), or says why not. */
    private String join(GameServer.Account a, Table t) {
        String refusal = sit(a, t);
        if (refusal == null && t.red != a) push(t.red, PushNotificationType.joinTableType, t, a);
        for (Invitation i : new ArrayList<>(invitations.values())) {
            if (refusal == null && i.to == a && i.table == t) accepted(invitations.remove(i.id));
        }
        return refusal;
    }

    /** The user leaves every table but the given one. */
    private void leaveOthers(GameServer.Account a, Table kept) {
        for (Table t : new ArrayList<>(tables.values())) {
            if (t != kept && (t.red == a || t.black == a)) leave(a, t);
        }
    }

    /** The user leaves the table; the other player is told, and an empty table goes away with its invitations. */
    private void leave(GameServer.Account a, Table t) {
        if (t.red == a) t.red = null;
        if (t.black == a) t.black = null;
        t.game = null;
        GameServer.Account other = t.red != null ? t.red : t.black;
        if (other != null) {
            push(other, PushNotificationType.leaveTableType, t, a);
        } else {
            tables.remove(t.id);
            invitations.values().removeIf(i -> i.table == t);
        }
    }

    private Object detailTable(Table t) {
        if (t == null) return refused("This table no longer exists");
        Game g = t.game;
        return ok(map("game", g == null ? null : gameInfo(g), "moves", g == null ? List.of() : g.moves,
                "user_red", player(t.red, g), "user_black", player(t.black, g), "table", row(t)));
    }

    // ---- games

    /** The table's owner (red) starts a game once a second player sits; the opponent is told. */
    private Object start(GameServer.Account me, Table t) {
        if (t == null) return refused("This table no longer exists");
        if (t.red != me) return refused("Only the red player starts the game");
        if (t.black == null) return refused("Wait for a second player");
        if (t.game == null) {
            t.game = newGame(t);
            push(t.black, PushNotificationType.MatchStartType, t, me);
        }
        return ok(map("game_id", "" + t.game.id));
    }

    private Game newGame(Table t) {
        Game g = new Game(nextId++, t);
        games.put(g.id, g);
        return g;
    }

    /** Records a move of the side to move (red moves first). */
    private Object move(GameServer.Account me, Game g, String move) {
        if (g == null || g.finished) return refused("This game is not being played");
        if (me != g.red && me != g.black) return refused("You do not play in this game");
        if ((g.moves.size() % 2 == 0) != (me == g.red)) return refused("It is not your turn");
        long now = System.currentTimeMillis();
        g.moves.add(map("game_id", "" + g.id, "move", move, "lastmovetime", "" + now));
        return ok(map("game_id", "" + g.id, "lastmovetime", "" + now));
    }

    /**
     * The result of a game, posted by either player: winer is the user id of the winner, "0" for a draw;
     * wintype 1 = won on the board, 2 = the loser left or gave up. The winner gains the table's bet in coins
     * and WIN_POINTS points, the loser loses them (not below 0); a draw counts a tide for both.
     */
    private Object finish(GameServer.Account me, Game g, String winer, String wintype) {
        if (g == null) return refused("No such game");
        if (me != g.red && me != g.black) return refused("You do not play in this game");
        if (g.finished) return refused("This game has already finished");
        if (!winer.equals("0") && !winer.equals(g.red.id) && !winer.equals(g.black.id)) {
            return refused("The winner does not play in this game");
        }
        g.finished = true;
        g.winer = winer;
        g.wintype = String.valueOf(wintype);
        if (g.table.game == g) g.table.game = null;
        if (winer.equals("0")) {
            g.red.tide++;
            g.black.tide++;
        } else {
            GameServer.Account winner = winer.equals(g.red.id) ? g.red : g.black, loser = winner == g.red ? g.black : g.red;
            int coins = Math.min(g.table.bet, loser.coin);
            winner.win++;
            winner.coin += coins;
            winner.point += WIN_POINTS;
            loser.lose++;
            loser.coin -= coins;
            loser.point = Math.max(0, loser.point - WIN_POINTS);
        }
        return ok(true);
    }

    /** Relays a command of a game (move, draw, resign...) as a push of its type to receiver_id. */
    private Object sendCommand(GameServer.Account me, Map<String, String> p) {
        GameServer.Account to = server.account(p.get("receiver_id"));
        if (to == null) return refused("No such user");
        Map<String, String> data = new LinkedHashMap<>(p);
        data.put("sender_id", me.id);
        if (data.getOrDefault("sender_name", "").isEmpty()) data.put("sender_name", me.fullname);
        server.push(to, data);
        return ok(true);
    }

    // ---- auto-match

    /**
     * Queues the user; two waiting users get a new table of the first one's room (the first plays red) and a
     * started game, each told by AutoMatchType; one left waiting past GameServer.autoMatchWaitMillis gets
     * AutoMatchType with table_id "0" (no opponent found).
     */
    private Object autoMatch(GameServer.Account me) {
        if (waiting.containsKey(me)) return ok(true);
        if (!waiting.isEmpty()) {
            GameServer.Account other = waiting.keySet().iterator().next();
            waiting.remove(other);
            Table t = newTable(other, Integer.parseInt(BETS.get(0)));
            leaveOthers(me, t);
            t.black = me;
            t.game = newGame(t);
            autoMatched(other, me, t, "1");
            autoMatched(me, other, t, "0");
            return ok(true);
        }
        Object token = new Object();
        waiting.put(me, token);
        if (timer == null) timer = new Timer("auto-match waits", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    if (waiting.get(me) != token) return;
                    waiting.remove(me);
                    server.push(me, strings("type", PushNotificationType.AutoMatchType, "table_id", "0", "receiver_id", me.id));
                }
            }
        }, server.autoMatchWaitMillis);
        return ok(true);
    }

    private void autoMatched(GameServer.Account to, GameServer.Account other, Table t, String isRed) {
        server.push(to, strings("type", PushNotificationType.AutoMatchType, "receiver_id", to.id, "is_red", isRed,
                "table_id", t.id, "game_id", t.game.id, "sender_id", other.id, "sender_name", other.fullname,
                "sender_fcm_token", other.fcmToken == null ? "" : other.fcmToken, "room_id", t.roomId));
    }

    // ---- invitations to a match

    /** Invites a user to the inviter's own table (a new one with the lowest bet when the inviter owns none). */
    private Object inviteFriend(GameServer.Account me, GameServer.Account friend) {
        if (friend == null || friend == me) return refused("No such user");
        Table table = null;
        for (Table t : tables.values()) {
            if (t.red == me) table = t;
        }
        if (table == null) table = newTable(me, Integer.parseInt(BETS.get(0)));
        if (table.black != null) return refused(FULL);
        Invitation i = new Invitation(nextId++, me, friend, table);
        invitations.put(i.id, i);
        server.push(friend, strings("type", PushNotificationType.InviteToMatchType, "request_id", i.id, "table_id", table.id,
                "sender_id", me.id, "sender_name", me.fullname, "sender_avatar", me.avatar, "coin", table.bet,
                "room_id", table.roomId, "receiver_id", friend.id));
        return ok(true);
    }

    private Object getRequest(GameServer.Account me) {
        List<Object> list = new ArrayList<>();
        for (Invitation i : invitations.values()) {
            if (i.to == me) list.add(map("id", "" + i.id, "user_name", i.from.fullname, "avatar", i.from.avatar));
        }
        return ok(map("datas", list, "next_page", false));
    }

    /** respond 1 seats the invitee at the inviter's table as black and tells the inviter (AcceptMatchType); 0 refuses. */
    private Object respondRequest(GameServer.Account me, Invitation i, int respond) {
        if (i == null || i.to != me) return refused("No such invitation");
        invitations.remove(i.id);
        if (respond != 1) return ok(null);
        if (!tables.containsKey(i.table.id)) return refused("This table no longer exists");
        String refusal = sit(me, i.table);
        if (refusal != null) return refused(refusal);
        accepted(i);
        return ok(tableInfo(i.table));
    }

    /** Tells the inviter that the invitee sat down at the table (AcceptMatchType opens the inviter's game). */
    private void accepted(Invitation i) {
        server.push(i.from, strings("type", PushNotificationType.AcceptMatchType, "table_id", i.table.id,
                "sender_id", i.to.id, "sender_name", i.to.fullname, "sender_avatar", i.to.avatar, "coin", i.table.bet,
                "room_id", i.table.roomId));
    }

    // ---- answers and pushes

    /** A table in the shape of JoinTable. */
    private static Map<String, Object> tableInfo(Table t) {
        return map("id", "" + t.id, "room_id", "" + t.roomId, "black_user", t.black == null ? "0" : t.black.id,
                "red_user", t.red == null ? "0" : t.red.id, "status", t.game == null ? "0" : "1", "type", "0",
                "title", "Table " + t.id, "description", "", "filter", "" + t.bet, "create_by", t.createBy,
                "create_time", "" + t.createTime, "modify_by", t.createBy, "modify_time", "" + t.createTime);
    }

    /** A row of chess/tablelist (TableList). */
    private static Map<String, Object> row(Table t) {
        return map("id", "" + t.id, "room_id", "" + t.roomId, "filter", "" + t.bet,
                "total_user", (t.red == null ? 0 : 1) + (t.black == null ? 0 : 1),
                "red_point", t.red == null ? 0 : t.red.point, "black_point", t.black == null ? 0 : t.black.point);
    }

    private static Map<String, Object> player(GameServer.Account a, Game g) {
        if (a == null) return null;
        return map("avatar", a.avatar, "coin", "" + a.coin, "fullname", a.fullname, "game_id", g == null ? "0" : "" + g.id,
                "id", a.id, "phone", a.phone, "point", "" + a.point);
    }

    private static Map<String, Object> gameInfo(Game g) {
        Map<String, Object> last = g.moves.isEmpty() ? map("move", "", "lastmovetime", "" + g.time) : g.moves.get(g.moves.size() - 1);
        return map("id", "" + g.id, "red_user", g.red.id, "black_user", g.black.id, "gamesetting", "", "time", "" + g.time,
                "status", g.finished ? "2" : "1", "winer", g.winer, "wintype", g.wintype, "lastmove", last.get("move"),
                "lastmovetime", last.get("lastmovetime"));
    }

    /** A push about a table from a user: table, room and sender. */
    private void push(GameServer.Account to, int type, Table t, GameServer.Account from) {
        server.push(to, strings("type", type, "table_id", t.id, "room_id", t.roomId, "sender_id", from.id,
                "sender_name", from.fullname, "sender_avatar", from.avatar, "receiver_id", to.id));
    }
}
