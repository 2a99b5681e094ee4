/*
 * Bundle keys for IPC requests, a request-code counter shared across the process, and an API enum
 * whose index identifies the request target.
 */
package com.alibaba.icbu.alisupplier.track;

import java.util.concurrent.atomic.AtomicInteger;

public class Constans {
    // 用于标示请求的API
    public static final String KEY_API_NAME = "api";
    /**
     * Same value as KEY_API_NAME, so both names address the same bundle entry.
     */
    public static final String KEY_API_CALLBACK_NAME = "api";
    // 请求码，用于回调的标识应用
    public static final String KEY_API_REQUEST_CODE = "request_code";

    //请求码生成器，自增即可
    public static class RequestCode {
        /**
         * Starts at 0; getAndIncrement hands out 0, 1, 2 … atomically across threads.
         */
        static AtomicInteger requestCode = new AtomicInteger();

        public static int get() {
            return requestCode.getAndIncrement();
        }
    }

    /**
     * 定义了所有的入口
     */
    public enum API {
        ACCOUNT,
        UTTrack,
        MTOP,
        LOGIN;

        // 获取枚举的真实值（非负值）
        public int getIndex() {
            // ACCOUNT=1, UTTrack=2, MTOP=3, LOGIN=4; reordering or inserting constants changes
            // these values.
            return ordinal() + 1;
        }
    }
}
