package com.taobao.taopai.business.record;

import com.taobao.tixel.api.android.Thumbnailer;

public class ClipListAdapter {
    public ClipListAdapter(VideoListModel p0, Thumbnailer p1) {
    }
}
