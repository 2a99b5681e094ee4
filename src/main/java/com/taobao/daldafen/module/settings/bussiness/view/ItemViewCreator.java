/*
 * Declares one callback that turns a debug key into the view shown for it.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;

public interface ItemViewCreator {
    public View getView(DebugKey key);


}
