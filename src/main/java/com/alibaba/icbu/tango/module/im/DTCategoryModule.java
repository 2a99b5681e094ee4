/*
 * Exposes two category queries to Weex script that run off the UI thread. Each returns at once
 * when no callback is passed. Otherwise it writes a debug log and leaves the callback uninvoked,
 * so script gets no reply.
 */
package com.alibaba.icbu.tango.module.im;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class DTCategoryModule extends DTBaseModule {

    private static final String TAG = "tango_DTCategoryModule";

    private static final String EVENT_CATEGORY_CHANGED = "im.category.changed";
    private static final String EVENT_CATEGORY_REFRESHED = "im.category.refreshed";

    @JSMethod(uiThread = false)
    public void getCategoryList(JSCallback callback) {
        if (callback == null) return;
        if (TangoLog.isLogging) TangoLog.d(TAG, "getCategoryList: ");
    }

    @JSMethod(uiThread = false)
    public void getCategoryOfConversation(String cid, JSCallback callback) {
        if (callback == null) return;
        Utils.parseLong(cid, -1L);
        if (TangoLog.isLogging) TangoLog.d(TAG, "getCategoryOfConversation: \u00f8");
    }


}
