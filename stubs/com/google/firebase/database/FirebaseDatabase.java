/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served
 * by Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls. The data is kept on the game server's stand-in, with a copy in this process (DatabaseStore);
 * listeners are called on the main thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;

/** The database of the app: one tree, shared by every reference in the process. */
public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private final DatabaseStore mStore;
    private final ListenerRegistry mRegistry;

    private FirebaseDatabase(DatabaseStore store) {
        mStore = store;
        mRegistry = new ListenerRegistry(store);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase(new DatabaseStore());
        }
        return sInstance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    DatabaseStore store() {
        return mStore;
    }

    ListenerRegistry registry() {
        return mRegistry;
    }
}
