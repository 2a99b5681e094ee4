// Stand-in for the on-device engine's SQLite binding (org.tensorflow.contrib.tmall.sqlite): its cursor reads like
// Android's own, so it is one.
package org.tensorflow.contrib.tmall.sqlite;

public interface Cursor extends android.database.Cursor {
}
