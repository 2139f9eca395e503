/*
 * Part of the game server's stand-in (stubs/gameserver): friends, friend requests and rankings (the REST
 * calls of users to add, friend lists, user/invitefriend, getrequest, respondrequest, unfriend and
 * room/statistic*), with the pushes each one implies.
 */
package gameserver;

import static gameserver.GameServer.map;
import static gameserver.GameServer.ok;
import static gameserver.GameServer.parse;
import static gameserver.GameServer.refused;
import static gameserver.GameServer.strings;

import com.synerex.online.data.model.PushNotificationType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Called with the server's lock held. */
class Friends {
    private final GameServer server;
    /** Each user's friends, both ways. */
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** Pending friend requests by id: {sender, receiver}. */
    private final Map<Integer, GameServer.Account[]> requests = new LinkedHashMap<>();
    private int nextRequestId = 1;

    Friends(GameServer server) {
        this.server = server;
    }

    /** The envelope for a call of a logged-in user, or null for a call that is not one of these. */
    Object answer(String path, Map<String, String> p, GameServer.Account me) {
        switch (path) {
            case "chess/usersinroomtoaddfriend": {
                String search = p.getOrDefault("search", "").trim().toLowerCase();
                List<Object> users = new ArrayList<>();
                for (GameServer.Account a : server.accounts()) {
                    if (a != me && !friendsOf(me).contains(a.id) && a.fullname.toLowerCase().contains(search)) {
                        users.add(user(a, request(me, a) != null ? "1" : "0"));
                    }
                }
                return page(users, p, true);
            }
            case "chess/friendsinroom": {
                // mode_get 1: all of my friends (the friends tab); else only those online.
                List<Object> users = new ArrayList<>();
                for (String id : friendsOf(me)) {
                    GameServer.Account a = server.account(id);
                    if (parse(p.get("mode_get")) == 1 || a.apiSecret != null) users.add(user(a, "0"));
                }
                return ok(map("datas", users, "next_page", false));
            }
            case "user/invitefriend": {
                GameServer.Account to = server.account(p.get("friend_id"));
                if (to == null || to == me) return refused("No such user");
                if (friendsOf(me).contains(to.id)) return refused("You are already friends");
                if (request(me, to) != null || request(to, me) != null) return refused("A friend request is already waiting");
                int id = nextRequestId++;
                requests.put(id, new GameServer.Account[]{me, to});
                server.push(to, strings("type", PushNotificationType.RequestFriendType, "title", me.fullname + " wants to be your friend",
                        "request_id", "" + id, "receiver_id", to.id, "sender_id", me.id, "sender_name", me.fullname, "sender_avatar", me.avatar));
                return ok(true);
            }
            case "user/getrequest": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, GameServer.Account[]> r : requests.entrySet()) {
                    GameServer.Account from = r.getValue()[0];
                    if (r.getValue()[1] == me) list.add(map("id", "" + r.getKey(), "user_name", from.fullname, "avatar", from.avatar));
                }
                return ok(map("datas", list, "next_page", false));
            }
            case "user/respondrequest": {
                GameServer.Account[] r = requests.get(parse(p.get("requestId")));
                int respond = parse(p.get("respond"));
                if (r == null || r[1] != me) return refused("No such friend request");
                // RespondRequestType: 0 refuse, 1 agree.
                if (respond != 0 && respond != 1) return refused("Unknown answer to a friend request");
                requests.remove(parse(p.get("requestId")));
                if (respond == 1) {
                    friendsOf(me).add(r[0].id);
                    friendsOf(r[0]).add(me.id);
                    server.push(r[0], strings("type", PushNotificationType.AcceptFriendType, "title", me.fullname + " accepted your friend request"));
                }
                return ok(map());
            }
            case "user/unfriend": {
                GameServer.Account friend = server.account(p.get("friend_id"));
                if (friend == null || !friendsOf(me).remove(friend.id)) return refused("This user is not your friend");
                friendsOf(friend).remove(me.id);
                server.push(friend, strings("type", PushNotificationType.UnfriendType, "title", me.fullname + " is no longer your friend"));
                return ok(true);
            }
            case "room/statisticpoint":
            case "room/statisticcoin": {
                String key = path.endsWith("point") ? "point" : "coin";
                List<GameServer.Account> sorted = new ArrayList<>(server.accounts());
                sorted.sort(Comparator.comparingInt((GameServer.Account a) -> key.equals("point") ? a.point : a.coin).reversed());
                List<Object> rows = new ArrayList<>();
                for (GameServer.Account a : sorted) {
                    rows.add(map("id", a.id, "fullname", a.fullname, "avatar", a.avatar, key, "" + (key.equals("point") ? a.point : a.coin)));
                }
                return page(rows, p, false);
            }
            default:
                return null;
        }
    }

    private Set<String> friendsOf(GameServer.Account a) {
        return friends.computeIfAbsent(a.id, k -> new HashSet<>());
    }

    /** The id of the pending request from one user to another, or null. */
    private Integer request(GameServer.Account from, GameServer.Account to) {
        for (Map.Entry<Integer, GameServer.Account[]> r : requests.entrySet()) {
            if (r.getValue()[0] == from && r.getValue()[1] == to) return r.getKey();
        }
        return null;
    }

    private static Map<String, Object> user(GameServer.Account a, String inviting) {
        return map("id", a.id, "fullname", a.fullname, "avatar", a.avatar, "point", "" + a.point, "coin", "" + a.coin,
                "inviting", inviting, "is_online", a.apiSecret != null);
    }

    /** Page pageId (from 0) of limit rows: {datas, next_page} for a list of users, the bare rows for a ranking. */
    private static Map<String, Object> page(List<Object> rows, Map<String, String> p, boolean withNextPage) {
        int limit = Math.max(parse(p.get("limit")), 0), from = Math.min(Math.max(parse(p.get("pageId")), 0) * limit, rows.size());
        int to = Math.min(from + limit, rows.size());
        List<Object> page = new ArrayList<>(rows.subList(from, to));
        return ok(withNextPage ? map("datas", page, "next_page", to < rows.size()) : page);
    }
}
