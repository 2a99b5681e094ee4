/*
 * Holds key-value rows in memory as a map from module to an insertion-ordered map from key to row,
 * and answers the storage provider calls against it. insert stores a copy of the row. query and
 * delete first run select, which turns the selection text and its arguments into optional key and
 * module filters through parseSelection. init replaces all content. Each method that reaches the
 * maps is synchronized or only called from one that is, so the instance's lock guards every read
 * and write.
 */
package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privivel.preference.utils.NotSupportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The preference table held in memory, grouped by module. It understands the selections the
 * agents make: "KEY=? and MODULE=?", "MODULE=?" and none (every row).
 */
class MemoryStorage implements ProviderStorage {

    /**
     * Only holds non-empty groups: delete removes a module's map once its last row is gone.
     */
    private final Map<String, LinkedHashMap<String, KVMeta>> modules = new HashMap<>();

    /**
     * Replaces the content with the given rows (null for none).
     */
    synchronized void init(List<KVMeta> kvMetas) {
        modules.clear();
        if (kvMetas == null) {
            return;
        }
        for (KVMeta kvMeta : kvMetas) {
            put(kvMeta);
        }
    }

    private void put(KVMeta kvMeta) {
        // Rows without a key are skipped without notice.
        if (kvMeta == null || kvMeta.key == null) {
            return;
        }
        // A null module is stored as DEF_MODULE, so each stored row has a module and delete can
        // find its group again.
        String module = kvMeta.module == null ? KVMeta.DEF_MODULE : kvMeta.module;
        LinkedHashMap<String, KVMeta> rows = modules.get(module);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            modules.put(module, rows);
        }
        // Stores a copy, so later changes to the caller's object don't reach the table; a repeated
        // key replaces the row but keeps its place in the order.
        KVMeta copy = new KVMeta();
        copy.key = kvMeta.key;
        copy.value = kvMeta.value;
        copy.module = module;
        rows.put(copy.key, copy);
    }

    /**
     * Reads the column values a selection asks for, e.g. {KEY: "a", MODULE: "m"}. Columns are
     * joined by "and"; each takes the next selection argument.
     */
    private static Map<String, String> parseSelection(String where, String[] selectionArgs) {
        Map<String, String> conditions = new HashMap<>();
        if (TextUtils.isEmpty(where)) {
            return conditions;
        }
        // Splits on "and" in any case with spaces on both sides: "KEY=? and MODULE=?" gives
        // "KEY=?" and "MODULE=?".
        String[] parts = where.split("(?i)\\s+and\\s+");
        int argIndex = 0;
        for (String part : parts) {
            // Strips the placeholder to leave the column name, which must read exactly like
            // KVMeta.KEY or KVMeta.MODULE for select to use it; any other column is ignored there.
            String column = part.replace("=?", "").replace("= ?", "").trim();
            // Arguments are taken in order; a column with no argument left gets null, which select
            // treats as no filter, so "KEY=?" without arguments selects every row.
            String value = selectionArgs != null && argIndex < selectionArgs.length ? selectionArgs[argIndex] : null;
            argIndex++;
            conditions.put(column, value);
        }
        return conditions;
    }

    private List<KVMeta> select(String where, String[] selectionArgs) {
        Map<String, String> conditions = parseSelection(where, selectionArgs);
        String key = conditions.get(KVMeta.KEY);
        String module = conditions.get(KVMeta.MODULE);
        List<KVMeta> result = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, KVMeta>> entry : modules.entrySet()) {
            // With no module filter every group is searched, so a key alone can match one row in
            // each module.
            if (module != null && !module.equals(entry.getKey())) {
                continue;
            }
            // With a key, at most one row per module; without one, the whole group.
            if (key != null) {
                KVMeta kvMeta = entry.getValue().get(key);
                if (kvMeta != null) {
                    result.add(kvMeta);
                }
            } else {
                result.addAll(entry.getValue().values());
            }
        }
        return result;
    }

    /**
     * The row is built from the values by KVMeta.from; the given uri is returned as it came in.
     */
    @Override
    public synchronized Uri insert(Uri url, ContentValues values) {
        put(KVMeta.from(values));
        return url;
    }

    @Override
    public synchronized int delete(Uri url, String where, String[] selectionArgs) {
        // Collects the matches before removing any, so the maps are not changed while select walks
        // them; the count returned is the number of rows removed.
        List<KVMeta> rows = select(where, selectionArgs);
        for (KVMeta kvMeta : rows) {
            LinkedHashMap<String, KVMeta> moduleRows = modules.get(kvMeta.module);
            if (moduleRows != null) {
                moduleRows.remove(kvMeta.key);
                if (moduleRows.isEmpty()) {
                    modules.remove(kvMeta.module);
                }
            }
        }
        return rows.size();
    }

    @Override
    public ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations) {
        // Batches of operations are refused with NotSupportException.
        throw new NotSupportException();
    }

    @Override
    public synchronized Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection and sort order are ignored; modules come in hash-map order and the rows of a
        // module in the order they were first stored.
        return KVMeta.toCursor(select(selection, selectionArgs));
    }

    @Override
    public void close() {
    }
}
