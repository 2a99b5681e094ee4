/*
 * Base class for the Weex components in this package. It adds one helper, getLongUserId, which
 * picks the user id that a component acts for.
 */
package com.alibaba.icbu.tango.component;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

public class DTBaseComponent<T extends View> extends WXComponent<T> {
    private static final String TAG = "DTBaseComponent";

    public DTBaseComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Uses the container info's "ASTGContainerUserId" entry when it is present and non-empty.
     * Otherwise it falls back to the foreground account's long nick and, when TangoLog logging is
     * on, logs a warning.
     */
    protected String getLongUserId() {
        Map<String, String> containerInfo = getInstance().getContainerInfo();
        if (containerInfo != null) {
            String tangoUserId = containerInfo.get("ASTGContainerUserId");
            if (!TextUtils.isEmpty(tangoUserId)) {
                return tangoUserId;
            }
        }
        if (TangoLog.isLogging) {
            TangoLog.w(TAG, "Tango userId not set!!!");
        }
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
    }

}
