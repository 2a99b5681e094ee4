/*
 * Creates a SourceInfoStorage: a DatabaseSourceInfoStorage on the given Context, or a
 * NoSourceInfoStorage.
 */
package movie.taobao.com.videocache.sourcestorage;

import android.content.Context;

public class SourceInfoStorageFactory {

    public static SourceInfoStorage createDatabaseStorage(Context baseContext) {
        return new DatabaseSourceInfoStorage(baseContext);
    }

    public static SourceInfoStorage createNoOpStorage() {
        return new NoSourceInfoStorage();
    }
}
