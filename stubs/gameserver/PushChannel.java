/*
 * Part of the game server's stand-in (stubs/gameserver): the push channel that stands in for Firebase
 * Cloud Messaging. The server queues each device's pushes under the FCM token that device gave it;
 * the messaging stand-in on the device (com.google.firebase.messaging.PushFetcher) fetches its own.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The pushes waiting for each device, by its FCM token. */
public class PushChannel {
    private final Map<String, List<Map<String, String>>> queues = new HashMap<>();

    public PushChannel() {
    }

    /** GET /push/TOKEN: the pushes queued for TOKEN, oldest first, each handed out once. */
    public void register(HttpServer server) {
        server.createContext("/push/", this::fetch);
    }

    /** Queues a push of data (its "type" and the fields of that type) for the device fcmToken. */
    public synchronized void push(String fcmToken, Map<String, String> data) {
        queues.computeIfAbsent(fcmToken, token -> new ArrayList<>()).add(new LinkedHashMap<>(data));
    }

    /** One push a line, form-encoded (key=value&amp;...); no body when none waits. */
    private void fetch(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestURI().getPath().substring("/push/".length());
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            for (Map<String, String> data : queues.getOrDefault(token, new ArrayList<>())) {
                String separator = "";
                for (Map.Entry<String, String> e : data.entrySet()) {
                    body.append(separator).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                    separator = "&";
                }
                body.append('\n');
            }
            queues.remove(token);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
