package com.taobao.android.dinamicx;

import androidx.collection.LongSparseArray;

public class DXGlobalCenter {
    public static LongSparseArray getGlobalWidgetNodeMap() {
        return null;
    }

    public static LongSparseArray getGlobalParserMap() {
        return null;
    }
}
