/*
 * Takes a view group, compositor bridge and parameters, and offers tag-list and active-tag change
 * hooks, all with empty bodies.
 */
package com.taobao.taopai.business.record;

import android.view.ViewGroup;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;

public class RecordTagBinding {
    public RecordTagBinding(ViewGroup viewGroup, CompositorBridge compositorBridge, TaopaiParams taopaiParams) {
    }

    public void onTagListChanged() {
    }

    public void onActiveTagChanged() {
    }
}
