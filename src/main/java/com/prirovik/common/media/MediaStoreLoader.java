/*
 * Queries the external images table through the context's ContentResolver. loadAlbums scans every
 * row to collect one Album per distinct bucket id. loadImages lists one bucket's rows as content
 * Uris that callers can pass back to the resolver or to FileUtils.getPath. Both methods close
 * their cursor and return an empty list when the query gives back null. One shared instance comes
 * from getInstance.
 */
package com.prirovik.common.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's image buckets and images from the MediaStore.
 */
public class MediaStoreLoader {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static MediaStoreLoader instance;

    /**
     * Created on the first call, and the same object is returned on every later call.
     */
    public static MediaStoreLoader getInstance() {
        if (instance == null) {
            instance = new MediaStoreLoader();
        }
        return instance;
    }

    /**
     * One album per image bucket, in the order the buckets are first met.
     */
    public List<Album> loadAlbums(Context context) {
        // Keyed by bucket id so that repeated rows of one bucket fold into a single entry, while
        // the linked map keeps first-seen order for the returned list.
        Map<Integer, Album> albums = new LinkedHashMap<>();
        // No selection and no sort order, so every image row is read in whatever order the
        // provider returns.
        Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is BUCKET_ID and column 1 is BUCKET_DISPLAY_NAME, following the
                // projection's order.
                int bucketId = cursor.getInt(0);
                if (!albums.containsKey(bucketId)) {
                    albums.put(bucketId, new Album(bucketId, cursor.getString(1)));
                }
            }
            cursor.close();
        }
        // Copies the values so the caller gets a list detached from the map; five rows spread over
        // two buckets give two albums.
        return new ArrayList<>(albums.values());
    }

    /**
     * Content Uris of the bucket's images, newest first.
     */
    public List<Uri> loadImages(Context context, int bucketId) {
        List<Uri> uris = new ArrayList<>();
        // The bucket id is passed as a bound argument for the "?", and DATE_ADDED DESC puts the
        // newest image first.
        Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Appends the row's _ID to the table Uri, so id 5 becomes the table Uri followed
                // by /5.
                uris.add(ContentUris.withAppendedId(IMAGES, cursor.getLong(0)));
            }
            cursor.close();
        }
        return uris;
    }
}
