/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage;

public interface VisionExtension {
    Object getBufferConsumer();
    void setDeviceOrientation(int p0);
    void close();
}
