package com.synerex;

import com.synerex.online.data.remote.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A second player in a test: another user of the stand-in game server, logged in with Facebook and driven
 * by plain requests to the app's REST base and push channel, as a second device would.
 */
public final class SecondDevice {
    public final String id;
    public final String apiSecret;
    public final String fcmToken = "second-device-" + UUID.randomUUID();

    /** Logs a new user in (the server names it "Player ID"). */
    public SecondDevice() throws IOException {
        String answer = call("user/loginbysignal", "appKey", "app", "accessToken",
                "local-fb-local-" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L) + "." + UUID.randomUUID(),
                "signal", "facebook", "fcm_token", fcmToken);
        apiSecret = field(answer, "api_secret");
        id = field(answer, "id");
    }

    /** POSTs a REST call with this user's session and the given form fields; the answer's JSON. */
    public String call(String path, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keysAndValues[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtils.BASE_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("api_secret", apiSecret == null ? "YOUR_API_SECRET" : apiSecret);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The pushes the server sent this device since the last fetch, oldest first. */
    public List<Map<String, String>> pushes() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://push.standin.example/push/" + fcmToken).openConnection();
        List<Map<String, String>> pushes = new ArrayList<>();
        try (InputStream in = c.getInputStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.isEmpty()) continue;
                Map<String, String> data = new LinkedHashMap<>();
                for (String pair : line.split("&")) {
                    String[] kv = pair.split("=", 2);
                    data.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                pushes.add(data);
            }
        }
        return pushes;
    }

    /** The leaves under path in the server's chat tree (the Realtime Database's stand-in), one "path TAB value" a line. */
    public static String readTree(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://db.standin.example/db/" + path).openConnection();
            return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes leaves ("key TAB JSON value" lines) at path of the server's chat tree. */
    public static void writeTree(String path, String leaves) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://db.standin.example/db/" + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(leaves.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("chat tree answered " + c.getResponseCode());
    }

    /** The first string or number value of a key in a JSON text, or null. */
    public static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?[0-9.]+|true|false)").matcher(json);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }
}
