/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served
 * by Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls, with push, addValueEventListener and removeEventListener for listeners that must come
 * off again. The listener methods live here rather than in a Query base class, which the app does not
 * use.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A location in the database, named by its path from the root. */
public class DatabaseReference {
    /** Characters a key may not contain. */
    private static final String FORBIDDEN = ".#$[]";
    /** Push ids: 64 characters in ascending order, so ids sort as they were made. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long sLastPushTime;
    private static final int[] sLastRandom = new int[12];

    private final FirebaseDatabase mDatabase;
    private final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = Collections.unmodifiableList(path);
    }

    List<String> getPath() {
        return mPath;
    }

    /** The location at pathString (one key, or keys joined by '/') below this one. */
    public DatabaseReference child(String pathString) {
        List<String> path = new ArrayList<String>(mPath);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            for (int i = 0; i < key.length(); i++) {
                if (FORBIDDEN.indexOf(key.charAt(i)) >= 0 || key.charAt(i) < 0x20 || key.charAt(i) == 0x7f) {
                    throw new IllegalArgumentException("Invalid key in path: " + pathString);
                }
            }
            path.add(key);
        }
        if (path.size() == mPath.size()) {
            throw new IllegalArgumentException("Invalid path: '" + pathString + "'");
        }
        return new DatabaseReference(mDatabase, path);
    }

    /** A new child whose key is unique and sorts after every key push made before. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    /**
     * Replaces the value here with value: a String, Boolean, number, Map, List, or an object whose
     * fields are written by name; null deletes it. Listeners are told on the main thread.
     */
    public Task<Void> setValue(Object value) {
        mDatabase.store().write(mPath, Values.toStored(value));
        return Tasks.forResult(null);
    }

    /** Tells listener the value here once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.registry().addValueListener(this, listener, true);
    }

    /** Tells listener the value here now and after every change, until it is removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.registry().addValueListener(this, listener, false);
        return listener;
    }

    /** Tells listener each child here now as added, then every child change, until it is removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.registry().addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.registry().remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.registry().remove(this, listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).mPath.equals(mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : mPath) {
            sb.append('/').append(key);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /**
     * Eight characters of the time in milliseconds, then twelve random ones; within the same
     * millisecond the random part of the last id is counted up by one instead.
     */
    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now == sLastPushTime) {
            int i = sLastRandom.length - 1;
            while (i >= 0 && sLastRandom[i] == 63) {
                sLastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                sLastRandom[i]++;
            }
        } else {
            for (int i = 0; i < sLastRandom.length; i++) {
                sLastRandom[i] = RANDOM.nextInt(64);
            }
            sLastPushTime = now;
        }
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < sLastRandom.length; i++) {
            id[8 + i] = PUSH_CHARS.charAt(sLastRandom[i]);
        }
        return new String(id);
    }
}
