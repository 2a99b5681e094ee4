/*
 * Declares one callback that takes a list of received messages and returns a boolean.
 */
package com.taobao.tao.amp.datasource.msgprocess;

public interface IMsgProcessor {
    boolean handleReceivedMessage(String arg0, java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg1, boolean arg2, String arg3);
}
