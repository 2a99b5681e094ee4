/*
 * Base class for the Weex modules below, each bound to a Weex instance. Its one shared helper
 * picks the user id that scopes IM lookups. Subclasses that override destroy call super first so
 * the base log still runs.
 */
package com.alibaba.icbu.tango.module;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class DTBaseModule extends WXModule implements Destroyable {
    private static final String TAG = "DTBaseModule";

    protected DTBaseModule() {
    }

    /**
     * Prefers the per-container id and falls back to the foreground account's long nick. A null
     * info map leaves userId as "". A map without the key returns null from get. Both count as
     * empty for TextUtils.isEmpty, so either case logs the warning and uses the account value.
     */
    protected String getLongUserId() {
        Map<String, String> info = mWXSDKInstance.getContainerInfo();
        String userId = "";
        if (null != info) {
            userId = info.get("ASTGContainerUserId");
        }
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        if (TangoLog.isLogging) {
            TangoLog.w(TAG, "Tango userId not set!!!");
        }
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
    }

    @Override
    public void destroy() {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "destroy: ");
        }
    }

}
