/*
 * Turns a picture Uri into a file path. A file Uri gives its path, a content Uri is queried for
 * the media DATA column, and any other scheme yields null.
 */
package ee.brinovik.grafitiapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Finds the file behind a picture's Uri, for reading its EXIF data.
 */
public class PathUtil {

    /**
     * Returns the path of a file: Uri, or the DATA column of a media content: Uri; null otherwise.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // The cursor is closed on every path. A null cursor or an empty result falls through
            // to null, while a provider without the DATA column makes getColumnIndexOrThrow throw.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        return null;
    }
}
