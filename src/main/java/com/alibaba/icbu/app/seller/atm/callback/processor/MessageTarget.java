package com.alibaba.icbu.app.seller.atm.callback.processor;

/**
 * Where the answer to a message goes; MessageParam carries one with each message.
 */
public interface MessageTarget {
}
