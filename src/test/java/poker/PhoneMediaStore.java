/*
 * Acts as a media content provider for tests. insert registers a new file in the cache directory
 * and answers with a URI ending in that file's 1-based position. openFile maps that last path
 * segment back to the file, so the caller can write the picture bytes into it. Setting full makes
 * insert return null, letting a test play a store that refuses pictures. update, query and delete
 * touch nothing.
 */
package poker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store for a run: keeps each inserted picture in a file. */
public class PhoneMediaStore extends ContentProvider {

    /**
     * Index i holds the file behind URI segment i + 1. insert only names a file; nothing is
     * written until a caller opens it.
     */
    public final List<File> pictures = new ArrayList<>();
    /** A full store takes no picture. */
    public boolean full;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (full) {
            return null;
        }
        // Numbering starts at 1, so the first insert names media-1 and answers with a URI ending
        // in /1.
        pictures.add(new File(getContext().getCacheDir(), "media-" + (pictures.size() + 1)));
        return Uri.withAppendedPath(uri, String.valueOf(pictures.size()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Segment 1 reads index 0. A segment that is not a number, or lies past the list, throws a
        // runtime exception here rather than FileNotFoundException.
        File file = pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
