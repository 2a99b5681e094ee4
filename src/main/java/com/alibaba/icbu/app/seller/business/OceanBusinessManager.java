/*
 * Opens web pages in the hybrid container through AliSourcingHermesRouteImpl, either directly or
 * after a passAuthApp2Web request that returns a passport URL. In the auto-login path, the page
 * opens only inside the response callback, and only when the returned entity has a non-empty
 * passport URL; errors open nothing. The no-filter variants mark the intent with
 * "_extra_no_need_filter" before jumping. The manager is a lazily created singleton with no fields
 * besides its instance.
 */
package com.alibaba.icbu.app.seller.business;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

/**
 * 业务流程类
 */
public class OceanBusinessManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile OceanBusinessManager _instance = null;

    private OceanBusinessManager() {

    }

    public static OceanBusinessManager getInstance() {
        if (_instance == null) {
            synchronized (OceanBusinessManager.class) {
                if (_instance == null) {
                    _instance = new OceanBusinessManager();
                }
            }
        }

        return _instance;
    }

    /**
     * 正常的H5链接，过滤认证绑定
     */
    public void jumpAutoLogin2H5(final Context context, final String url, Intent intent) {
        // Both short forms send app type "4" and differ only in the no-filter flag passed on.
        final String appType = String.valueOf(4);
        jumpAutoLogin2H5(context, appType, url, intent, false);
    }

    /**
     * 免登录跳转H5，不过滤认证绑定
     */
    public void jumpAutoLogin2H5NoNeedFilter(final Context context, final String url, Intent intent) {
        final String appType = String.valueOf(4);
        jumpAutoLogin2H5(context, appType, url, intent, true);
    }

    /**
     * 免登录跳转H5
     *
     * @param context        当前的上下文
     * @param appType        AppType
     * @param url            要跳转的地址
     * @param intent         传递参数
     * @param needNotFilter  是否不需要过滤
     */
    public void jumpAutoLogin2H5(final Context context, final String appType, final String url, final Intent intent, final boolean needNotFilter) {

        // The original url goes only to the server; the page that opens is the passport URL from
        // the response.
        OceanAPIClient.getInstance().passAuthApp2Web(
                url,
                appType, new ResponseDelivery<OceanServerResponse>() {
                    @Override
                    public void deliveryResult(OceanServerResponse response) {
                        PassAuthAPPWebEntity entity = OceanAPIClient.getObjectBody(response, PassAuthAPPWebEntity.class);
                        if (entity != null && !TextUtils.isEmpty(entity.getPassportUrl())) {
                            // With a null intent, a new one is made so the no-filter flag is
                            // still set.
                            Intent jumpIntent = intent;
                            // The extra is put on the caller's own intent when one is given, so
                            // that intent stays changed after the jump.
                            if (needNotFilter) {
                                if (null == jumpIntent) {
                                    jumpIntent = new Intent();
                                }
                                jumpIntent.putExtra("_extra_no_need_filter", true);
                            }
                            AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(
                                    context,
                                    null,
                                    entity.getPassportUrl(),
                                    true,
                                    jumpIntent);
                        }
                    }

                    // Errors are ignored, so a failed request opens no page and reports nothing to
                    // the caller.
                    @Override
                    public void deliveryError(int errorStatus, String errorInfo) {
                    }
                }
        );
    }

    /**
     * 跳转H5，需要带上不过滤参数。
     */
    public void jumpH5NoNeedFilter(final Context context, final String url, Intent intent) {
        // Here the jump is immediate, with no server request, and a given intent is changed in
        // place.
        if (null == intent) {
            intent = new Intent();
        }
        intent.putExtra("_extra_no_need_filter", true);

        AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(context, null, url, true, intent);
    }
}
