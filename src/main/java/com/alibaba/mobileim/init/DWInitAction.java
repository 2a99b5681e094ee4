/*
 * Initialises the video player instance manager with the application context and swallows any
 * Throwable, so init returns normally even if player setup fails.
 */
package com.alibaba.mobileim.init;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.avplayer.DWInstanceManager;

class DWInitAction extends BaseInitAction {

    @Override
    public void init() {
        try {
            DWInstanceManager.getInstance().init(AppContext.getInstance().getContext());
        } catch (Throwable e) {
        }
    }
}
