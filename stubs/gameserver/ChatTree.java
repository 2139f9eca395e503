/*
 * Part of the game server's stand-in (stubs/gameserver): the Firebase Realtime Database tree of the
 * table chat (chat_rooms/<table_id>/{Player,chat}), kept on the server so that every device sees the
 * same tree. The database stand-in on the device (com.google.firebase.database.DatabaseStore) mirrors
 * it: it writes by path and fetches the tree again whenever another device changed it.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tree as its leaves: the path of each (keys joined by '/') to its value as a JSON literal (a
 * string, number or boolean). A node is there while a leaf is under it. Each write counts up the
 * version, which names this server (random) and the count.
 */
public class ChatTree {
    private final String epoch = Long.toHexString(Double.doubleToLongBits(Math.random()));
    private long count;
    private final TreeMap<String, String> leaves = new TreeMap<>();

    public ChatTree() {
    }

    /**
     * GET /db/PATH[?since=VERSION]: the version, then each leaf under PATH as a line "relative
     * path TAB literal"; no body (204) when the tree is still at VERSION. PUT /db/PATH with such lines
     * replaces the value at PATH (no lines delete it) and answers the new version.
     */
    public void register(HttpServer server) {
        server.createContext("/db/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/db/".length());
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                String lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                write(path, lines);
                body.append(version()).append('\n');
            } else if (!("since=" + version()).equals(exchange.getRequestURI().getQuery())) {
                body.append(version()).append('\n');
                for (Map.Entry<String, String> leaf : leaves.entrySet()) {
                    if (leaf.getKey().equals(path) || path.isEmpty() || leaf.getKey().startsWith(path + "/")) {
                        String relative = leaf.getKey().substring(Math.min(leaf.getKey().length(),
                                path.isEmpty() ? 0 : path.length() + 1));
                        body.append(relative).append('\t').append(leaf.getValue()).append('\n');
                    }
                }
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(bytes.length == 0 ? 204 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Drops what was at path, above it as a leaf or under it, then adds the new leaves. */
    private void write(String path, String lines) {
        leaves.keySet().removeIf(key -> path.isEmpty() || key.equals(path) || key.startsWith(path + "/")
                || path.startsWith(key + "/"));
        for (String line : lines.split("\n")) {
            int tab = line.indexOf('\t');
            if (tab < 0) {
                continue;
            }
            String relative = line.substring(0, tab);
            String key = path.isEmpty() ? relative : relative.isEmpty() ? path : path + "/" + relative;
            leaves.put(key, line.substring(tab + 1));
        }
        count++;
    }

    private String version() {
        return epoch + ":" + count;
    }
}
