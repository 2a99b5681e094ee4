/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): the linear layout manager of
 * card scrollers, a plain linear layout manager here; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class DXLinearLayoutManager extends LinearLayoutManager {
    public DXLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
