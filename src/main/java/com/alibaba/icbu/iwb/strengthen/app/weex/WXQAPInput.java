/*
 * Weex input component that reports the instance id it was built with instead of the one of its
 * Weex instance. It falls back to the instance's own id when none was given.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "input" component of plugin pages, made for the page instance it is created in.
 */
public class WXQAPInput extends WXInput {

    /**
     * Id handed in at construction; it may be null, and getInstanceId then falls back.
     */
    private final String mPageInstanceId;

    public WXQAPInput(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
                      BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
        this.mPageInstanceId = instanceId;
    }

    @Override
    public String getInstanceId() {
        // A null id falls back to the id the Weex base component reports.
        return mPageInstanceId != null ? mPageInstanceId : super.getInstanceId();
    }
}
