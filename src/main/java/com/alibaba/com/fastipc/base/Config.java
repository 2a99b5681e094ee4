package com.alibaba.com.fastipc.base;

public class Config {
    /**
     * 1024 * 50 = 51200 bytes per piece.
     */
    public static final int PEICE_MAX_SIZE = 1024 * 50;//50k
    /**
     * Upper bound of the retry counter in trySend.
     */
    public static final int MAX_TRY_TIME = 1000;  // max send time
    public static final int DEFAUL_DELAY_TIME = 10; // default delay time in millisecond

}
