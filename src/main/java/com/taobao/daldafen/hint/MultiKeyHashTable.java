/*
 * Stores values under a row key and a column key as a two-level map: an outer HashMap from row to
 * an inner HashMap from column to value. put creates a row's inner map the first time that row is
 * used. A null row or column key is rejected with a logged error and a null result, or a no-op for
 * put, instead of an exception. Instances come only from create() because the constructor is
 * private. Nothing is locked, so concurrent callers must synchronize externally.
 */
package com.taobao.daldafen.hint;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MultiKeyHashTable<Row, Column, Value> {

    private static final String sTAG = "MultiKeyHashTable";

    HashMap<Row, HashMap<Column, Value>> backupMap = new HashMap<Row, HashMap<Column, Value>>();

    private MultiKeyHashTable() {
    }

    /**
     * Builds a fresh Row-to-Value map by scanning every row, so the cost grows with the row count.
     * Rows that lack the column, or map it to null, are left out.
     */
    public Map<Row, Value> column(Column columnKey) {
        if (columnKey == null) {
            Log.e(sTAG, "column() failed, row or column cannot be null.");
            return null;
        }

        Map<Row, Value> resultMap = new HashMap<Row, Value>(backupMap.size());
        for (Map.Entry<Row, HashMap<Column, Value>> entry : backupMap.entrySet()) {
            Map<Column, Value> columnMap = entry.getValue();
            if (columnMap != null) {
                Value v = columnMap.get(columnKey);
                if (v != null) {
                    resultMap.put(entry.getKey(), v);
                }
            }
        }

        return resultMap;
    }

    /**
     * A null result does not distinguish an absent entry from a stored null value.
     */
    public Value get(Row rowKey, Column columnKey) {
        if (rowKey == null || columnKey == null) {
            Log.e(sTAG, "get failed, row or column cannot be null.");
            return null;
        }
        HashMap<Column, Value> columnTable = backupMap.get(rowKey);
        if (columnTable != null) {
            return columnTable.get(columnKey);
        }
        return null;
    }

    public void put(Row rowKey, Column columnKey, Value value) {
        if (rowKey == null || columnKey == null) {
            Log.e(sTAG, "put failed, row or column cannot be null.");
            return;
        }
        HashMap<Column, Value> columnTable = backupMap.get(rowKey);
        if (columnTable == null) {
            columnTable = new HashMap<Column, Value>();
            backupMap.put(rowKey, columnTable);
        }
        columnTable.put(columnKey, value);
    }

    /**
     * Removing a row's last column leaves an empty inner map behind, so row() then returns that
     * empty map rather than null.
     */
    public Value remove(Row rowKey, Column columnKey) {
        if (rowKey == null || columnKey == null) {
            Log.e(sTAG, "remove() failed, row or column cannot be null.");
            return null;
        }
        HashMap<Column, Value> columnTable = backupMap.get(rowKey);
        if (columnTable != null) {
            return columnTable.remove(columnKey);
        }
        return null;
    }

    /**
     * Returns the live inner map rather than a copy, so changes made through it alter the table.
     * Returns null for a row that was never put.
     */
    public Map<Column, Value> row(Row rowKey) {
        if (rowKey == null) {
            Log.e(sTAG, "row() failed, row or column cannot be null.");
            return null;
        }
        return backupMap.get(rowKey);
    }

    public static <Row, Column, Value> MultiKeyHashTable<Row, Column, Value> create() {
        return new MultiKeyHashTable<Row, Column, Value>();
    }
}
