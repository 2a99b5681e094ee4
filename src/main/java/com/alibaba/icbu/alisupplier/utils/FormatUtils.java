/*
 * Copies a String-keyed map into ContentValues for database inserts and updates, choosing the
 * typed put overload by each value's runtime class. Keys already present in the target keep their
 * values.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.ContentValues;

import java.util.Map;

public class FormatUtils {

    /**
     * To insert/update contentvalues using map objects.
     *
     * @param data
     * @param contentValues
     */
    public static void convertMap2Content(Map<String, Object> data, ContentValues contentValues) {
        if (data == null)
            return;
        for (String key : data.keySet()) {

            // 已存在的键不覆盖
            if (contentValues.containsKey(key)) {
                continue;
            }

            final Object staticObj = data.get(key);

            // A null value is written as an explicit SQL NULL. With {"a":1,"b":null} and "a"
            // already set, only "b" is put, as null.
            if (staticObj == null) {
                contentValues.putNull(key);
            } else if (staticObj instanceof Integer) {// Integer & int
                contentValues.put(key, (Integer)staticObj);
            } else if (staticObj instanceof String) {
                contentValues.put(key, (String)staticObj);
            } else if (staticObj instanceof Long) {// Long & long
                contentValues.put(key, (Long)staticObj);
            } else if (staticObj instanceof Double) {// Double & double
                contentValues.put(key, (Double)staticObj);
            } else if (staticObj instanceof Float) {// Float & float
                contentValues.put(key, (Float)staticObj);
            } else if (staticObj instanceof Boolean) {// Boolean & boolean
                contentValues.put(key, (Boolean)staticObj);
            } else if (staticObj instanceof Short) {
                contentValues.put(key, (Short)staticObj);
            } else if (staticObj instanceof Byte) {
                contentValues.put(key, (Byte)staticObj);
            } else if (staticObj instanceof byte[]) {
                contentValues.put(key, (byte[])staticObj);
            } else {
                // Any other class is skipped with an error log, so that key is absent from the
                // result; for example a Date value is not converted to a string.
                LogUtil.e("convertMap2Content", "UnStandard type: %s", staticObj.toString());
            }
        }
    }
}
