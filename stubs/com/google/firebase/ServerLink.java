/*
 * Part of the Firebase stand-ins (messaging, database; not usable without Google's servers), also used by
 * the stand-in of the maker's framework (com.norrolin.vdframework_android) to fetch its ad config. Not a
 * class of the real libraries.
 */
package com.google.firebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * How the stand-ins reach the game server's stand-in: plain HTTP to host names of their own under
 * .example, which the JVM's proxy setting routes to the server.
 */
public final class ServerLink {
    private static final long RETRY_MS = 2000;

    /** What a poll does each time; false ends the polling. */
    public interface Fetch {
        boolean fetch() throws IOException;
    }

    private ServerLink() {
    }

    /** The body of the answer to one request (body null: none sent); null for 204 No Content. */
    public static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod(method);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Runs fetch on a daemon thread again and again, pauseMs apart, longer while the server cannot be reached. */
    public static void poll(String name, final long pauseMs, final Fetch fetch) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    long pause = pauseMs;
                    try {
                        if (!fetch.fetch()) {
                            return;
                        }
                    } catch (IOException e) {
                        pause = RETRY_MS;
                    }
                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }
}
