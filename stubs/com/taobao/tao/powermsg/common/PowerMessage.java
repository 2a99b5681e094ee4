/*
 * Stand-in for the push message SDK (com.taobao.tao.powermsg.common): a plain data holder; no push
 * channel is here.
 */
package com.taobao.tao.powermsg.common;

/** One pushed message: its bytes and when it was sent. */
public class PowerMessage {
    public int type;
    public String topic;
    public byte[] data;
    public long timestamp;
}
