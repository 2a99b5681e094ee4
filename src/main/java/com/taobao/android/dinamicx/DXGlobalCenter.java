/*
 * Two process-wide LongSparseArray maps, one for widget nodes and one for parsers, are shared
 * through static getters. The getters hand out the live instances, which callers read and change
 * with no locking.
 */
package com.taobao.android.dinamicx;

import androidx.collection.LongSparseArray;

public class DXGlobalCenter {
    private static final LongSparseArray sGlobalWidgetNodeMap = new LongSparseArray();
    private static final LongSparseArray sGlobalParserMap = new LongSparseArray();

    public static LongSparseArray getGlobalWidgetNodeMap() {
        return sGlobalWidgetNodeMap;
    }

    public static LongSparseArray getGlobalParserMap() {
        return sGlobalParserMap;
    }
}
