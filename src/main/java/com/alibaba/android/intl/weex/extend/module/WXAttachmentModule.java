/*
 * Exposes one JS method that hands the raw parameter string, the instance's context and the JS
 * callback to AttachmentService to open an attachment.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.service.AttachmentService;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXAttachmentModule extends WXModule {
    @JSMethod
    public void openAttachment(String param, JSCallback callback) {
        AttachmentService.openAttachment(mWXSDKInstance.getContext(), param, callback, null);
    }
}
