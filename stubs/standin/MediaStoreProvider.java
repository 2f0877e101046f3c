// Stand-in for the phone's media store (authority "media") as an app targeting SDK 28 sees it, with
// legacy storage: a row keeps its file's path in _data, given by the app or, when it gives none, a
// file named DISPLAY_NAME in the public DCIM folder; openFile opens that file. Robolectric's own
// media store models scoped storage and refuses _data. StartApp and the tests put this one in place
// with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String KIND = "kind";
    private final List<ContentValues> rows = new ArrayList<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows of the collection (images, video; file is all of them), by the id in the address and by "column=?" or "column=value". */
    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        String kind = uri.getPathSegments().get(1), id = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (!kind.equals("file") && !kind.equals(row.getAsString(KIND))) continue;
            if (TextUtils.isDigitsOnly(id) && !id.equals(row.getAsString(MediaColumns._ID))) continue;
            if (selection != null) {
                // Only one equality term is understood and the sort order is ignored; the
                // platform's media store accepts full SQL selections and orders.
                String[] term = selection.split("=", 2);
                String value = term[1].trim().equals("?") ? args[0] : term[1].trim();
                if (!value.equals(row.getAsString(term[0].trim()))) continue;
            }
            found.add(row);
        }
        return found;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection only these four columns come back, where the platform returns every
        // column.
        String[] columns = projection != null ? projection
                : new String[]{MediaColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : select(uri, selection, args)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaColumns._ID, ++lastId);
        row.put(KIND, uri.getPathSegments().get(1));
        if (!row.containsKey(MediaColumns.DATA)) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            row.put(MediaColumns.DATA, new File(dcim, values.getAsString(MediaColumns.DISPLAY_NAME)).getPath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, lastId);
    }

    /** The app never updates, deletes or asks a type here; ContentProvider requires the three. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, null, null);
        if (found.isEmpty()) throw new FileNotFoundException(uri.toString());
        File file = new File(found.get(0).getAsString(MediaColumns.DATA));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
