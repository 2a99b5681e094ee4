package com.taobao.taopai.business.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;

public class TrackRecyclerViewHelper {
    private boolean mDataPrepared;

    public TrackRecyclerViewHelper(FilterBeautyAdapter p0, LinearLayoutManager p1) {
    }

    public TrackRecyclerViewHelper(FilterBeautyAdapter p0, LinearLayoutManager p1, RecyclerView p2) {
    }

    public void trackExposureOfItemWhenIDLE() {
    }

    public void setDataPrepared(boolean p0) {
        this.mDataPrepared = p0;
    }
}
