package com.taobao.taopai.business.record;

import android.view.ViewGroup;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;

public class RecordTagBinding {
    public RecordTagBinding(ViewGroup p0, CompositorBridge p1, TaopaiParams p2) {
    }

    public void onTagListChanged() {
    }

    public void onActiveTagChanged() {
    }
}
