/*
 * Holds a camera's pull-stream addresses in three formats plus an expiry timestamp.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.io.Serializable;

public class CameraPullUrlModel implements Serializable {
    public String hls;
    public String flv;
    public String rtmp;
    public long timeoutTimestamp;
}
