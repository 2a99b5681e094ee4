/*
 * A channel callback type with two constructors; the second takes a callback, an account context,
 * an IO object and two ints.
 */
package com.alibaba.mobileim.channel.service;

public class WXIMAsycCallbackWrapper implements com.alibaba.mobileim.channel.service.IIChannelCallback {
    public WXIMAsycCallbackWrapper() {}
    public WXIMAsycCallbackWrapper(com.alibaba.mobileim.channel.service.IIChannelCallback arg0, com.alibaba.mobileim.channel.service.WXContextDefault arg1, com.alibaba.mobileim.channel.service.InetIO arg2, int arg3, int arg4) {}
    /**
     * Returns Object, not this class, so a caller needs a cast to use the result.
     */
    public Object setImageMsgPacker(com.alibaba.mobileim.channel.service.IImageMsgPacker arg0) { return null; }
}
