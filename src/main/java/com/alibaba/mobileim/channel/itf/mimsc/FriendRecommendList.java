/*
 * getItems answers null, and unpackData leaves the object unchanged for any bytes.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class FriendRecommendList {
    public java.util.Collection<? extends Object> getItems() { return null; }
    public void unpackData(byte[] arg0) {}
}
