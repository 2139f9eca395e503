/*
 * Part of the game server's stand-in (stubs/gameserver): rooms, tables, games, invitations to a match
 * and auto-match (the REST calls chess/* and noti/sendcommand), with the pushes each one implies.
 */
package gameserver;

import java.util.Map;

/** Called with the server's lock held. */
class Tables {
    private final GameServer server;

    Tables(GameServer server) {
        this.server = server;
    }

    /** The envelope for a call of a logged-in user, or null for a call that is not one of these. */
    Object answer(String path, Map<String, String> p, GameServer.Account me) {
        return null;
    }
}
