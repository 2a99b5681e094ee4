/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView.SmoothScroller;

public class DXLinearLayoutManager {
    public DXLinearLayoutManager(Context p0, int p1, boolean p2) {
    }

    public void startSmoothScroll(SmoothScroller p0) {
    }
}
