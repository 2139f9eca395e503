/*
 * Part of the game server's stand-in (stubs/gameserver): friends, friend requests and rankings (the REST
 * calls of users to add, friend lists, user/invitefriend, getrequest, respondrequest, unfriend and
 * room/statistic*), with the pushes each one implies.
 */
package gameserver;

import java.util.Map;

/** Called with the server's lock held. */
class Friends {
    private final GameServer server;

    Friends(GameServer server) {
        this.server = server;
    }

    /** The envelope for a call of a logged-in user, or null for a call that is not one of these. */
    Object answer(String path, Map<String, String> p, GameServer.Account me) {
        return null;
    }
}
