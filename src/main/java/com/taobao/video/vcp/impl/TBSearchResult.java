/*
 * Holds one page of search output: the list of video items found and the TBPageIndicator
 * describing where that page sits in the whole result. Both are stored by reference as given and
 * may be null. toString prints the list through each TBVideoItem's toString, then the paginator.
 */
package com.taobao.video.vcp.impl;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.TBVideoItem;

import java.util.List;

/**
 *
 * 搜索结果
 */
public class TBSearchResult {
    private List<TBVideoItem> videoItems;
    private TBPageIndicator paginator;

    static {
        ReportUtil.by(1888518575);
    }

    public List<TBVideoItem> getVideoItems() {
        return videoItems;
    }

    /**
     * Keeps the caller's list itself, so later additions or removals in that list show up here.
     */
    public void setVideoItems(List<TBVideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    public TBPageIndicator getPaginator() {
        return paginator;
    }

    public void setPaginator(TBPageIndicator paginator) {
        this.paginator = paginator;
    }

    @Override
    public String toString() {
        return "TBSearchResult{" +
                "videoItems=" + videoItems +
                ", paginator=" + paginator +
                '}';
    }
}
