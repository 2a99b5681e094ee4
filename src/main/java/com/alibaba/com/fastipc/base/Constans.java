package com.alibaba.com.fastipc.base;

import java.util.concurrent.atomic.AtomicInteger;

public class Constans {

    // msg code
    public final static String KEY_API_NAME = "api";                // api  name, direct to different controller
    public final static String KEY_API_REQUEST_CODE = "request_code";     // api requestCode
    public final static String KEY_API_REQUEST_CODE_BACK = "request_code_back"; // Service async back requestCode
    public final static String KEY_API_BACK_VALUE = "request_back_value";   // Service async back value


    public static class RequestCode {
        /**
         * Shared by all threads and starting at 1, so get returns 1, 2, 3 and so on.
         */
        static AtomicInteger requestCode = new AtomicInteger(1);

        public static int get() {
            return requestCode.getAndIncrement();
        }

    }

    // define end point direct params
    public enum API {
        ACCOUNT;

        public int getIndex() {
            // Indices start at 1, so ACCOUNT is 1; reordering the constants changes every index.
            return this.ordinal() + 1;
        }
    }
}
