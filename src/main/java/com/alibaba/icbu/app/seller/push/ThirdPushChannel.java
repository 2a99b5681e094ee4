/*
 * Static helpers for vendor push channels. initThirdPushChannel registers the app with the Xiaomi
 * and Huawei push SDKs, trying each one separately and catching Throwable around each so an error
 * from one does not stop the other. trackThirdPushChannelMsg reports messages that arrived through
 * either vendor to monitoring.
 */
package com.alibaba.icbu.app.seller.push;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Context;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class ThirdPushChannel {
    private static final String XIAOMI_ID = "YOUR_XIAOMI_APP_ID";               //小米
    private static final String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final String CHANNEL_XIAOMI = "xiaomi";                       //小米
    private static final String CHANNEL_HUAWEI = "huawei";                       //华为

    /**
     * 初始化厂商
     *
     * @param context
     */
    public static void initThirdPushChannel(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context, falling back to the given context only when it has
        // none.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }

        try {
            MiPushRegistar.register(context, XIAOMI_ID, XIAOMI_KEY);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            HuaWeiRegister.register(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计第三方供应商
     *
     * @param messageId
     * @param source
     */
    public static void trackThirdPushChannelMsg(String source, String messageId) {
        // Tracks only non-null ids from a source equal to huawei or xiaomi in any case. Example:
        // source "XiaoMi", id "42" records "id:42|source:XiaoMi" under thirdPushChannel.
        if (source == null || messageId == null || (!CHANNEL_HUAWEI.equalsIgnoreCase(source) && !CHANNEL_XIAOMI
                .equalsIgnoreCase(source))) {
            return;
        }

        StringBuilder content = new StringBuilder();
        content.append("id:").append(messageId);
        content.append("|source:").append(source);
        AliMonitorConfig.trackContent("thirdPushChannel", content.toString());
    }
}
