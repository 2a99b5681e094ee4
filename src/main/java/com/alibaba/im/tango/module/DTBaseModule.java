/*
 * Holds the module's own account identity, a login id and an ali id, for modules driven by Flutter
 * parameters. initParam seeds both ids from the parameter map. The getters fill in a missing id
 * lazily: first by converting the other id through MemberInterface, then by falling back to the
 * current account. Whatever they obtain is cached in the field. Subclasses override destroy to
 * release their resources, and finalize also calls it when the object is collected.
 */
package com.alibaba.im.tango.module;

import android.alibaba.member.base.MemberInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.im.tango.util.FlutterParamUtil;
import com.alibaba.openatm.util.ImLog;

import java.util.Map;

public class DTBaseModule {
    private static final String TAG = "DTBaseModule";
    /**
     * 切到UI线程
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSelfAliId;
    private String mSelfLoginId;


    public void destroy() {
        if (ImLog.debug()) {
            ImLog.d(TAG, "destroy");
        }
    }

    /**
     * Runs destroy during garbage collection, after the superclass finalizer, so subclass cleanup
     * also happens for modules that were never destroyed explicitly.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    /**
     * 获取 ALI ID<br>
     * 以传入的参数为准，取不到时接口处获取当前账号信息
     */
    public String getSelfAliId() {
        // Empty values and the literal strings "null" and "0" count as missing. The lookup goes
        // through the login id first and caches a non-empty result. Otherwise the current
        // account's id is cached, even if that is empty too.
        if (TextUtils.isEmpty(mSelfAliId) || "null".equals(mSelfAliId) || "0".equals(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            if (!TextUtils.isEmpty(mSelfAliId)) {
                return mSelfAliId;
            }
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            if (ImLog.debug()) {
                ImLog.e(TAG, "getSelfAliId by params null, use ForAccount. forAliId=" + mSelfAliId + ",selfLoginId=" + mSelfLoginId);
            }
        }
        return mSelfAliId;
    }

    /**
     * 获取 loginId
     * <p>
     * 以传入的参数为准，取不到时接口处获取当前账号信息
     */
    @Deprecated
    public String getSelfLoginId() {
        // Unlike the ali id check, "0" is accepted here as a real login id. The fallback order
        // mirrors getSelfAliId: convert the ali id, then use the current account.
        if (TextUtils.isEmpty(mSelfLoginId) || "null".equals(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            if (!TextUtils.isEmpty(mSelfLoginId)) {
                return mSelfLoginId;
            }
            mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            if (ImLog.debug()) {
                ImLog.e(TAG, "getSelfLoginId by params null, use ForAccount. forLoginId=" + mSelfLoginId + ",selfAliId=" + mSelfAliId);
            }
        }
        return mSelfLoginId;
    }

    /**
     * Flutter传入的参数(通用参数初始化)，取其中的 loginId 与 aliId
     */
    public void initParam(Map<String, Object> params) {
        // Only non-empty values overwrite the fields. An empty or missing entry keeps an id set
        // earlier or cached by a getter. Call this before the getters so that lookups start from
        // the passed ids.
        Map<String, String> longAliMap = FlutterParamUtil.getLoginIdMap(params);
        if (longAliMap != null) {
            String loginId = longAliMap.get("loginId");
            String aliId = longAliMap.get("aliId");
            if (!TextUtils.isEmpty(loginId)) {
                mSelfLoginId = loginId;
            }
            if (!TextUtils.isEmpty(aliId)) {
                mSelfAliId = aliId;
            }
        }
        if (ImLog.debug()) {
            ImLog.d(TAG, "initParam loginId=" + mSelfLoginId + ",aliId=" + mSelfAliId);
        }
    }
}
