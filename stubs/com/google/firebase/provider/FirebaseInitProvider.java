/*
 * Stand-in for com.google.firebase.provider.FirebaseInitProvider (the content provider that the
 * Firebase libraries' manifests add to the app, so that Firebase starts with the app's process; not
 * usable without Google's servers). Not the real class: it starts the messaging stand-in's fetching
 * of this device's pushes (PushFetcher) and provides no content.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.messaging.PushFetcher;

public class FirebaseInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        PushFetcher.start(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
