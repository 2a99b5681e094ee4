package com.alibaba.wxlib.util;

/**
 * Callback of an asynchronous call of the IM library: the results come through onSuccess, a failure
 * code and text through onError, the progress (0..100) through onProgress. It has the shape of the
 * channel's callback, so that one can be handed on where the other is asked for.
 */
public interface IWxCallback extends com.alibaba.mobileim.channel.event.IWxCallback {
}
