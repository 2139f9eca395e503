/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served by
 * Maven Central and not usable without Google's servers). Not the real class: only the members the
 * app calls, and the few a value listener needs to look at what it was given.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The value at one location at one moment; it does not change afterwards. */
public class DataSnapshot {
    private final DatabaseReference mRef;
    private final Object mNode;

    DataSnapshot(DatabaseReference ref, Object node) {
        mRef = ref;
        mNode = node;
    }

    /** The last part of the location's path; null at the root. */
    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    public boolean exists() {
        return mNode != null;
    }

    /** The value as String, Boolean, Long, Double, Map or List; null when there is none. */
    public Object getValue() {
        return Values.toPublic(mNode);
    }

    /** The value read into an object of valueType by field name (unknown properties skipped). */
    public <T> T getValue(Class<T> valueType) {
        return Values.read(mNode, valueType);
    }

    /** The direct children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (mNode instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) mNode).entrySet()) {
                children.add(new DataSnapshot(mRef.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
