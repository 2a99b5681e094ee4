package com.taobao.taopai.business.record.recordline;

import com.taobao.taopai.clip.TPClipManager.Listener;

public class TPSegmentedDrawable {
    private Listener mAdapter;

    public void setAdapter(Listener p0) {
        this.mAdapter = p0;
    }

    public void invalidateSelf() {
    }
}
