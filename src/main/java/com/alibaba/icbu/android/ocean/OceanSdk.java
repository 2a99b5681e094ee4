/*
 * Static entry point that must be initialized before any request is sent: initialize stores the
 * context, sets up the security and network modules unless configStandaloneInit marked them as set
 * up elsewhere, records the app version code and applies the havanaSession header. Each request
 * method first checks that a context is stored, then hands off to the single InternalApiWorker
 * instance. The standalone flags are only read inside initialize, so configStandaloneInit has to
 * run before it to have any effect.
 */
package com.alibaba.icbu.android.ocean;

import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import android.content.Context;

import com.alibaba.icbu.android.ocean.exception.OceanException;
import com.alibaba.icbu.android.ocean.internal.InternalApiWorker;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.alibaba.intl.android.security.SecurityContext;
import com.alibaba.intl.android.security.SecurityModule;

/**
 * SDK入口
 *
 */
public class OceanSdk {

    /**
     * Stays null until initialize runs; checkInitialize treats null as not initialized.
     */
    private static OceanContext sOceanContext;
    /**
     * Both flags default to false, so by default initialize sets up the security and network
     * modules itself.
     */
    private static boolean sInitNetworkStandAlone = false;
    private static boolean sInitSecurityStandAlone = false;

    /**
     * SDK初始化
     *
     * @param context 初始化上下文数据，不能为null
     */
    public static void initialize(OceanContext context) {
        sOceanContext = context;
        // The context and its inner Android context must be non-null, or this line throws
        // NullPointerException.
        Context appContext = context.context.getApplicationContext();
        if (!sInitSecurityStandAlone) {
            // The appKey is passed as both of the last two SecurityContext arguments.
            new SecurityModule(new SecurityContext(appContext, sOceanContext.appKey, sOceanContext.appKey))
                    .doInit();
        }

        //init ocean params
        DefaultParamsUtil.setVersionCode(AndroidUtil.getVerCode(context.context));
        //init network requester.
        if (!sInitNetworkStandAlone) {
            NetworkManager.initialize(appContext, null, null);
            // The hook setting is applied only when this SDK initializes the network module
            // itself.
            NetworkManager.getNetworkConfig().setHookEnabled(context.isEnnableHook());
        }
        // Records the context's own flag back into it and adds or removes the default header to
        // match.
        enableHavanaSession(context.enableHavanaSession);
    }

    public static final OceanContext getOceanContext() {
        checkInitialize();
        return sOceanContext;
    }

    private static void checkInitialize() {
        if (null == sOceanContext) {
            // Thrown by every request method and by getOceanContext when called before initialize.
            throw new IllegalStateException("Please do initialize first!!!");
        }
    }

    /**
     * 同步发起请求,不返回异常
     *
     * @param request Api请求对象
     * @return 结果对象
     */
    public static OceanResponse syncRequest(BaseRequest request) {
        checkInitialize();
        // Does not throw for request failures; the exception is carried inside the returned
        // OceanResponse.
        return InternalApiWorker.getInstance().doSyncRequest(request);
    }

    /**
     * 同步发起请求，返回异常
     *
     * @param request Api请求对象
     * @return 结果对象
     * @throws OceanException
     */
    public static OceanResponse syncRequestWithThrowable(BaseRequest request) throws OceanException {
        checkInitialize();
        return InternalApiWorker.getInstance().doSyncRequestWithThrowable(request);
    }

    /**
     * internal api
     * ！！！not use it directly
     */
    public static Response syncRequestResponse(BaseRequest request, InvokeSignature signature, String encryptCode) {
        checkInitialize();
        // On any failure the worker returns a newly constructed Response instead of throwing.
        return InternalApiWorker.getInstance().doSyncRequest(request, signature, encryptCode);
    }

    /**
     * configuration which need stand alone initialize submodule
     */
    public static void configStandaloneInit(boolean mInitNetworkStandAlone, boolean mInitSecurityStandAlone) {
        sInitNetworkStandAlone = mInitNetworkStandAlone;
        sInitSecurityStandAlone = mInitSecurityStandAlone;
    }

    /**
     * 设置是否开启havana登录情况
     *
     * @param enable 是否启用havana登录情况
     */
    public static void enableHavanaSession(boolean enable) {
        // Can be called before initialize; the header is still changed, but there is no context to
        // record the flag in.
        if (null != sOceanContext) {
            sOceanContext.enableHavanaSession = enable;
        }
        if (enable) {
            // The header value is the string "true".
            InterceptorCenter.getInstance().addDefaultRequestHeader("havanaSession", true + "");
        } else {
            InterceptorCenter.getInstance().removeDefaultRequestHeader("havanaSession");
        }
    }
}
