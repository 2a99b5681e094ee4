// Stand-in for the on-device engine's SQLite binding (org.tensorflow.contrib.tmall.sqlite): a Cursor over the rows
// of an Android SQLite query.
package org.tensorflow.contrib.tmall.sqlite;

import android.database.CursorWrapper;

public class AndroidCursor extends CursorWrapper implements Cursor {
    public AndroidCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
