package com.alibaba.im.common.utils.ping;

/**
 * What to ping: the host, how many echo requests (c) and the deadline in seconds (w).
 */
public class PingParams {

    public final String host;
    /** Number of echo requests. */
    public int c = 4;
    /** Deadline in seconds. */
    public int w = 10;

    public PingParams(String host) {
        this.host = host;
    }
}
