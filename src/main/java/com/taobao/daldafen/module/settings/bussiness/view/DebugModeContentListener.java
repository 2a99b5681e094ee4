/*
 * Callbacks from the debug switch list: content removal, switch state changes and a per-key
 * visibility query.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;

public interface DebugModeContentListener {
    void onRemove();
    boolean isVisible(DebugKey key);
    void onSelectedChanged(View view, DebugKey key, boolean isSelected);
}
