/*
 * One abstract method, a contact with a message list; a lambda fits.
 */
package com.alibaba.mobileim;

public interface IYWP2PPushListener {
    void onPushMessage(com.alibaba.mobileim.contact.IYWContact arg0, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg1);
}
