/*
 * Maps an image Uri to a filesystem path through a shared instance. File Uris give their own path,
 * and other Uris are queried for the MediaStore DATA column. A Uri with no path throws
 * FileNotFoundException instead of returning null.
 */
package com.prirovik.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

public class FileUtils {
    private static FileUtils instance;

    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * The file path of a file Uri, or the MediaStore DATA column of a content Uri.
     */
    public String getPath(Context context, Uri uri) throws FileNotFoundException {
        // A file Uri needs no query, because its path part is already the file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // An empty cursor, as for an id with no row, yields null and falls through to the
                // exception.
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                if (path != null) {
                    return path;
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when the query returned no cursor, no row, or a null DATA value.
        throw new FileNotFoundException("No file for " + uri);
    }
}
