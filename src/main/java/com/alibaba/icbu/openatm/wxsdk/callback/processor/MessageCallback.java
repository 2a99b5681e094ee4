package com.alibaba.icbu.openatm.wxsdk.callback.processor;

/**
 * Where the answer to a message goes; MessageParam carries one with each message.
 */
public interface MessageCallback {
}
