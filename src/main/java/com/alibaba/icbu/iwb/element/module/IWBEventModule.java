package com.alibaba.icbu.iwb.element.module;

import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * The Weex "iwb_event" module of plugin pages: a url that a page asks to open goes to the event
 * module adapter that the container was set up with.
 */
public class IWBEventModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        IQAPEventModuleAdapter adapter = QAPSDKManager.getInstance().getEventModuleAdapter();
        if (adapter != null && mWXSDKInstance != null) {
            adapter.openURL(mWXSDKInstance.getContext(), url);
        }
    }
}
