/*
 * `AsyncQueryHandler` that holds its owner only through a weak reference, so a pending query does
 * not keep the owner reachable. Each finished query is passed to the four-argument
 * `onQueryComplete` along with that owner.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceAsyncQueryHandler<T> extends AsyncQueryHandler {

    private final WeakReference<T> mParentRef;

    public WeakReferenceAsyncQueryHandler(T parent, ContentResolver cr) {
        super(cr);
        mParentRef = new WeakReference<T>(parent);
    }

    /**
     * Returns null once the owner has been garbage-collected.
     */
    protected T getParent() {
        return mParentRef.get();
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        T parent = getParent();
        // Once the parent has been collected, the result is closed and dropped, so subclasses always
        // receive a non-null parent.
        if (parent != null) {
            onQueryComplete(token, cookie, cursor, parent);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public abstract void onQueryComplete(int token, Object cookie, Cursor cursor, T parent);
}
