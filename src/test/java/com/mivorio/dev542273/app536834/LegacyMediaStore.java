package com.mivorio.dev542273.app536834;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store as the app's Android versions have it, where an app
 * registers a file by its _data path (Robolectric's own media provider refuses _data, as Android
 * 11 and later do). It keeps the inserted rows and finds them again by path.
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** Answers "_data=? " selections with the _id of the row that has that path. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        int id = paths.indexOf(args[0]) + 1;
        if (id > 0) {
            cursor.addRow(new Object[] {id});
        }
        return cursor;
    }

    /** The path registered under this content URI. */
    String path(Uri uri) {
        return paths.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
