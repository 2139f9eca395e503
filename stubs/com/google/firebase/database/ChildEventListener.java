/*
 * Stand-in for com.google.firebase.database.ChildEventListener (Firebase Realtime Database, not
 * served by Maven Central and not usable without Google's servers). Not the real interface: only the
 * members the app implements.
 */
package com.google.firebase.database;

/**
 * Told about the children of a location one by one: each existing child as added when attached, then
 * each child added, changed or removed. previousChildName is the key of the child before it in key
 * order, null for the first.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
