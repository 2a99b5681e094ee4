// Stand-in for the steelorm library: collects content provider operations on entity tables of a
// steelorm provider, for DBProvider.applyBatch.
package com.taobao.steelorm.dao.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import com.taobao.steelorm.dao.EntityInfo;
import java.util.ArrayList;
import java.util.List;

public class ContentOpBuilder {
    private final String authority;
    private final ArrayList<ContentProviderOperation> operations;

    private ContentOpBuilder(String authority, int capacity) {
        this.authority = authority;
        this.operations = new ArrayList<>(Math.max(capacity, 4));
    }

    public static ContentOpBuilder create(String authority) {
        return new ContentOpBuilder(authority, 8);
    }

    public static ContentOpBuilder create(String authority, int capacity) {
        return new ContentOpBuilder(authority, capacity);
    }

    /** Short name of {@link #create(String, int)} used by some callers. */
    public static ContentOpBuilder a(String authority, int capacity) {
        return create(authority, capacity);
    }

    private Uri uri(Class<?> type) {
        return UriHelper.makeTableAccessUri(authority, null, EntityInfo.of(type).table);
    }

    public ContentOpBuilder addUpdateOp(Class<?> type, ContentValues values, String where, String[] args) {
        operations.add(ContentProviderOperation.newUpdate(uri(type)).withValues(values)
                .withSelection(where, args).build());
        return this;
    }

    /** Short name of {@link #addUpdateOp} used by some callers. */
    public ContentOpBuilder a(Class<?> type, ContentValues values, String where, String[] args) {
        return addUpdateOp(type, values, where, args);
    }

    public ContentOpBuilder update(Class<?> type, ContentValues values, String where, String[] args) {
        return addUpdateOp(type, values, where, args);
    }

    public <T> ContentOpBuilder updateList(Class<T> type, List<T> entities, String where, String[] args) {
        if (entities != null) {
            for (T e : entities) {
                addUpdateOp(type, EntityInfo.of(type).toValues(e), where, args);
            }
        }
        return this;
    }

    public <T> ContentOpBuilder addDeleteInsert(Class<T> type, T entity, String where, String[] args) {
        operations.add(ContentProviderOperation.newDelete(uri(type)).withSelection(where, args).build());
        if (entity != null) {
            operations.add(ContentProviderOperation.newInsert(uri(type)).withValues(EntityInfo.of(type).toValues(entity)).build());
        }
        return this;
    }

    public <T> ContentOpBuilder addDeleteInsertTx(Class<T> type, List<T> entities, String where, String[] args) {
        operations.add(ContentProviderOperation.newDelete(uri(type)).withSelection(where, args).build());
        if (entities != null) {
            for (T e : entities) {
                operations.add(ContentProviderOperation.newInsert(uri(type)).withValues(EntityInfo.of(type).toValues(e)).build());
            }
        }
        return this;
    }

    public ArrayList<ContentProviderOperation> getOperations() {
        return operations;
    }

    public ArrayList<ContentProviderOperation> build() {
        return operations;
    }

    /** Short name of {@link #build()} used by some callers. */
    public ArrayList<ContentProviderOperation> i() {
        return build();
    }
}
