/*
 * Part of the stand-in for the Firebase Realtime Database (com.google.firebase.database, not served
 * by Maven Central and not usable without Google's servers). Not a class of the real library.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data tree, held in this process and shared by every reference. All reads and writes of the
 * database go through this one class, so a store that keeps the tree elsewhere (a server) can take
 * its place: it must call the observer after each change, whoever made it.
 */
final class DatabaseStore {

    /** Told the path of each change; called with the store's lock held. */
    interface Observer {
        void onChanged(List<String> path);
    }

    private Object mRoot;
    private Observer mObserver;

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
        mRoot = put(mRoot, path, 0, Values.copy(value));
        if (mObserver != null) {
            mObserver.onChanged(path);
        }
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
