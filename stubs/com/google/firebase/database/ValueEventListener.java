/*
 * Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database, not
 * served by Maven Central and not usable without Google's servers). Not the real interface: only the
 * members the app implements.
 */
package com.google.firebase.database;

/** Told the whole value at a location: once when attached, then after each change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
