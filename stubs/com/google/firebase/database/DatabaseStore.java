/*
 * Part of the stand-in for the Firebase Realtime Database (com.google.firebase.database, not served
 * by Maven Central and not usable without Google's servers). Not a class of the real library.
 */
package com.google.firebase.database;

import android.util.Log;

import com.google.firebase.ServerLink;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data tree. It is kept on the game server's stand-in (its chat tree, gameserver.ChatTree, at
 * db.standin.example), so that every device sees the same tree; this process holds a copy. A write goes to the server and into the copy; a thread fetches the
 * tree again whenever another device changed it. After each change, whoever made it, the observer is
 * told. When the server cannot be reached, writes stay in the copy.
 */
final class DatabaseStore {
    private static final String TAG = "DatabaseStore";
    private static final String SERVER = "http://db.standin.example/db/";
    private static final long POLL_MS = 200;
    private static final Gson GSON = new Gson();

    /** Told the path of each change; called with the store's lock held. */
    interface Observer {
        void onChanged(List<String> path);
    }

    private Object mRoot;
    private Observer mObserver;
    /** The server's version of the copy held here ("server:count"), "" before the first fetch. */
    private String mVersion = "";
    /** The version of this device's last write on the server: no older tree replaces the copy. */
    private String mWritten = "";

    DatabaseStore() {
        ServerLink.poll("database-sync", POLL_MS, new ServerLink.Fetch() {
            @Override
            public boolean fetch() throws IOException {
                String since;
                synchronized (DatabaseStore.this) {
                    since = mVersion;
                }
                List<String> lines = request("GET", Collections.<String>emptyList(), null, since);
                if (!lines.isEmpty()) {
                    replace(lines);
                }
                return true;
            }
        });
    }

    synchronized void setObserver(Observer observer) {
        mObserver = observer;
    }

    /** A copy of the node at path, null when there is none. */
    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = mRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return Values.copy(node);
    }

    /** Replaces the node at path with value (a stored form; null removes it). */
    synchronized void write(List<String> path, Object value) {
        try {
            StringBuilder lines = new StringBuilder();
            leaves(value, "", lines);
            String written = request("PUT", path, lines.toString(), "").get(0);
            if (isNext(mVersion, written)) {
                mVersion = written;
            }
            mWritten = written;
        } catch (IOException e) {
            Log.w(TAG, "write kept on this device only: " + e);
        }
        mRoot = put(mRoot, path, 0, Values.copy(value));
        if (mObserver != null) {
            mObserver.onChanged(path);
        }
    }

    /** Takes a fetched tree (its version, then its leaves) unless this device wrote after it. */
    private synchronized void replace(List<String> lines) {
        String version = lines.get(0);
        if (sameServer(version, mWritten) && count(version) < count(mWritten)) {
            return;
        }
        Object root = null;
        for (String line : lines.subList(1, lines.size())) {
            int tab = line.indexOf('\t');
            List<String> path = new ArrayList<String>();
            for (String key : line.substring(0, tab).split("/")) {
                if (!key.isEmpty()) {
                    path.add(key);
                }
            }
            root = put(root, path, 0, Values.fromJson(JsonParser.parseString(line.substring(tab + 1))));
        }
        mVersion = version;
        mRoot = root;
        if (mObserver != null) {
            mObserver.onChanged(Collections.<String>emptyList());
        }
    }

    /** Each leaf under node as a line "path TAB JSON literal", the path relative to node. */
    @SuppressWarnings("unchecked")
    private static void leaves(Object node, String path, StringBuilder lines) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                leaves(e.getValue(), path.isEmpty() ? e.getKey() : path + "/" + e.getKey(), lines);
            }
        } else if (node != null) {
            lines.append(path).append('\t').append(GSON.toJson(node)).append('\n');
        }
    }

    /** One request to the server's tree; the lines of the answer (none for 204). */
    private static List<String> request(String method, List<String> path, String body, String since)
            throws IOException {
        StringBuilder url = new StringBuilder(SERVER);
        for (String key : path) {
            url.append(url.length() > SERVER.length() ? "/" : "").append(URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
        }
        if (!since.isEmpty()) {
            url.append("?since=").append(URLEncoder.encode(since, "UTF-8"));
        }
        String answer = ServerLink.request(method, url.toString(), body);
        return answer == null ? Collections.<String>emptyList() : new ArrayList<String>(Arrays.asList(answer.split("\n")));
    }

    private static boolean sameServer(String a, String b) {
        return a.contains(":") && b.contains(":") && a.substring(0, a.indexOf(':')).equals(b.substring(0, b.indexOf(':')));
    }

    private static long count(String version) {
        return Long.parseLong(version.substring(version.indexOf(':') + 1));
    }

    /** Whether next is the version right after version on the same server. */
    private static boolean isNext(String version, String next) {
        return sameServer(version, next) && count(next) == count(version) + 1;
    }

    /** A value under a leaf turns the leaf into a node; a node left empty disappears. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? (TreeMap<String, Object>) node : Values.newNode();
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }
}
