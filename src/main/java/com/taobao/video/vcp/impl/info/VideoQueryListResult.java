/*
 * Serializable holder for the TBVideoItem list that a list query returns; the setter stores the
 * caller's list reference itself, so later changes to that list show through getVideoItems.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.TBVideoItem;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class VideoQueryListResult implements Serializable {
    /**
     * Null until setVideoItems is called, so callers must check before iterating.
     */
    private List<TBVideoItem> videoItems;

    static {
        ReportUtil.by(1842393197);
        ReportUtil.by(1028243835);
    }

    public List<TBVideoItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(List<TBVideoItem> videoItems) {
        this.videoItems = videoItems;
    }
}
