/*
 * Serves the MFiles held in HostMFilePool to other processes through a ContentProvider. openFile
 * looks up or creates the named file of the given length in the pool and returns a duplicate of
 * its descriptor. delete removes and closes a named file, and update answers the command pid with
 * this process's id. query, getType and insert do nothing.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 *
 * Shares {@link MFile} descriptors of this process with other processes.
 *
 */
public class MFileProvider extends ContentProvider{

    private final static String TAG = "MFileProvider";

    @Override
    public boolean onCreate() {
        SystemUtils.logD(TAG,"onCreate");
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> pathSegments = uri.getPathSegments();
        // An open URI carries the name in the second path segment and the length in the third.
        if (ProviderUtils.getCode(uri) == ProviderUtils.URI_CODE_OPEN && pathSegments.size() >= 3) {
            String name = pathSegments.get(1);
            int len = 0;
            try {
                // A non-numeric length leaves len at 0, which the next check rejects the same way
                // as a missing name.
                len = Integer.parseInt(pathSegments.get(2));
            } catch (Exception e) {}
            if (TextUtils.isEmpty(name) ||len<=0) throw new FileNotFoundException("params invalid!");
            try {
                // The pool keeps its own descriptor open, and the caller receives a separate dup.
                // The pool throws when the name is already cached with a different length.
                return ParcelFileDescriptor.dup(HostMFilePool.getInstance().get(name, len).getFileDescriptor());
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }

        }
        throw new FileNotFoundException("params invalid!");
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        // A delete URI needs at least two path segments, with the name in the second.
        if (ProviderUtils.getCode(uri) == ProviderUtils.URI_CODE_DEL && pathSegments.size() >= 2) {
            String name = pathSegments.get(1);
            // Any delete URI reports 1, even when no file was removed.
            if (name == null) return 1;
            HostMFilePool.getInstance().delete(name);
            return 1;
        }
        return 0;
    }

    // command "pid" returns the pid of this process
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        // The command is the second path segment; any other command, or any other kind of URI,
        // returns 0.
        if (ProviderUtils.getCode(uri) == ProviderUtils.URI_CODE_QUERY && pathSegments.size() >= 2) {
            String userCmd = pathSegments.get(1);
            switch (userCmd){
                case "pid":
                {
                    return android.os.Process.myPid();
                }
            }
        }
        return 0;
    }

}
