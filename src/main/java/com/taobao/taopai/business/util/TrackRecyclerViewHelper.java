/*
 * Keeps one flag, set through setDataPrepared, for exposure tracking of a filter list shown in a
 * RecyclerView. Both constructors and trackExposureOfItemWhenIDLE have empty bodies, so none of
 * their arguments are kept.
 */
package com.taobao.taopai.business.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;

public class TrackRecyclerViewHelper {
    private boolean mDataPrepared;

    public TrackRecyclerViewHelper(FilterBeautyAdapter filterBeautyAdapter, LinearLayoutManager linearLayoutManager) {
    }

    public TrackRecyclerViewHelper(FilterBeautyAdapter filterBeautyAdapter, LinearLayoutManager linearLayoutManager, RecyclerView recyclerView) {
    }

    public void trackExposureOfItemWhenIDLE() {
    }

    public void setDataPrepared(boolean dataPrepared) {
        this.mDataPrepared = dataPrepared;
    }
}
