package com.taobao.msg.common.customize.facade.config;

import android.content.Context;

/**
 * Base of the plugins a business registers to customise the chat screens (facades and flow
 * nodes). ChatPluginManager makes a plugin, then calls init with the context it serves.
 */
public class ChatCustomBaseFacade {
    protected Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called on each lifecycle change of the page the plugin serves; nothing to do by default.
     */
    public void onLifecycleEvent(com.taobao.msg.common.type.PageLifecycle event) {}
}
