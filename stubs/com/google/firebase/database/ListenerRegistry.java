/*
 * Part of the stand-in for the Firebase Realtime Database (com.google.firebase.database, not served
 * by Maven Central and not usable without Google's servers). Not a class of the real library.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The attached listeners. Each remembers the value it was last told about; after a change at a
 * related path the new value is compared with it, and the events that make up the difference are
 * queued in order and delivered on the main thread. A listener removed before its queued events run
 * gets none of them.
 */
final class ListenerRegistry implements DatabaseStore.Observer {

    private final DatabaseStore mStore;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** Guarded by mStore. */
    private final List<Registration> mRegistrations = new ArrayList<Registration>();

    ListenerRegistry(DatabaseStore store) {
        mStore = store;
        store.setObserver(this);
    }

    void addValueListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        add(new ValueRegistration(ref, listener, once));
    }

    void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        add(new ChildRegistration(ref, listener));
    }

    /** Detaches listener from ref's location (every time it was attached there). */
    void remove(DatabaseReference ref, Object listener) {
        synchronized (mStore) {
            for (int i = mRegistrations.size() - 1; i >= 0; i--) {
                Registration r = mRegistrations.get(i);
                if (r.listener == listener && r.ref.getPath().equals(ref.getPath())) {
                    r.active = false;
                    mRegistrations.remove(i);
                }
            }
        }
    }

    private void add(Registration r) {
        synchronized (mStore) {
            r.last = mStore.read(r.ref.getPath());
            List<Runnable> events = new ArrayList<Runnable>();
            r.changed(null, r.last, true, events);
            if (!r.once) {
                mRegistrations.add(r);
            }
            post(r, events);
        }
    }

    @Override
    public void onChanged(List<String> path) {
        for (Registration r : new ArrayList<Registration>(mRegistrations)) {
            List<String> at = r.ref.getPath();
            if (!isPrefix(at, path) && !isPrefix(path, at)) {
                continue;
            }
            Object now = mStore.read(at);
            List<Runnable> events = new ArrayList<Runnable>();
            r.changed(r.last, now, false, events);
            r.last = now;
            post(r, events);
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private void post(final Registration r, List<Runnable> events) {
        for (final Runnable event : events) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (r.active) {
                        if (r.once) {
                            r.active = false;
                        }
                        event.run();
                    }
                }
            });
        }
    }

    private abstract static class Registration {
        final DatabaseReference ref;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        Object last;

        Registration(DatabaseReference ref, Object listener, boolean once) {
            this.ref = ref;
            this.listener = listener;
            this.once = once;
        }

        /** Adds to events what the listener is told when the value goes from before to now. */
        abstract void changed(Object before, Object now, boolean initial, List<Runnable> events);
    }

    private static final class ValueRegistration extends Registration {
        ValueRegistration(DatabaseReference ref, ValueEventListener listener, boolean once) {
            super(ref, listener, once);
        }

        @Override
        void changed(Object before, Object now, boolean initial, List<Runnable> events) {
            if (!initial && (before == null ? now == null : before.equals(now))) {
                return;
            }
            final DataSnapshot snapshot = new DataSnapshot(ref, now);
            events.add(new Runnable() {
                @Override
                public void run() {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }
    }

    private static final class ChildRegistration extends Registration {
        ChildRegistration(DatabaseReference ref, ChildEventListener listener) {
            super(ref, listener, false);
        }

        @SuppressWarnings("unchecked")
        private static TreeMap<String, Object> children(Object node) {
            return node instanceof Map ? (TreeMap<String, Object>) node : Values.newNode();
        }

        /** Removed children first, then added ones, then changed ones, each in key order. */
        @Override
        void changed(Object before, Object now, boolean initial, List<Runnable> events) {
            // Only removed, added and changed events are produced. No onChildMoved is ever
            // reported, unlike Firebase, which reports a child whose sort position changes.
            final ChildEventListener l = (ChildEventListener) listener;
            TreeMap<String, Object> old = children(before);
            final TreeMap<String, Object> current = children(now);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!current.containsKey(e.getKey())) {
                    final DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildRemoved(child);
                        }
                    });
                }
            }
            for (Map.Entry<String, Object> e : current.entrySet()) {
                if (!old.containsKey(e.getKey())) {
                    final DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    final String previous = current.lowerKey(e.getKey());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildAdded(child, previous);
                        }
                    });
                }
            }
            for (Map.Entry<String, Object> e : current.entrySet()) {
                Object was = old.get(e.getKey());
                if (was != null && !was.equals(e.getValue())) {
                    final DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    final String previous = current.lowerKey(e.getKey());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildChanged(child, previous);
                        }
                    });
                }
            }
        }
    }
}
