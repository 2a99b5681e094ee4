package com.alibaba.hermes.im.ai;

import android.alibaba.support.util.ApplicationUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

public class AIUtils {

    /**
     * 生成 Ai 请求的 RequestId
     * 1、 设备 ID
     * 2、 场景码
     * 3、 会话 ID
     * 4、 消息 ID
     * 5、 时间戳毫秒数
     */
    public static String getRequestId(String function, String sessionId, String messageId) {
        // Device "d", function "f", session "s", message "m" at 1234 ms give "d_f_s_m_1234". Null
        // parts appear as "null".
        return String.format("%s_%s_%s_%s_%s", ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()),
                function, sessionId, messageId, System.currentTimeMillis());
    }
}
