/*
 * One abstract method, a tribe with a message list; a lambda fits.
 */
package com.alibaba.mobileim;

public interface IYWTribePushListener {
    void onPushMessage(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg1);
}
