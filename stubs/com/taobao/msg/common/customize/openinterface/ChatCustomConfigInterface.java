// Stand-in for the message kit (msg) SDK: ChatCustomConfigInterface, written from what the program's callers use.
package com.taobao.msg.common.customize.openinterface;

public interface ChatCustomConfigInterface {
    default Object getChatActivityController(String arg0, String arg1) { return null; }
    default Object getChatConfigActivityController(String arg0, String arg1) { return null; }
    default Object getChatCreateGroupController(String arg0, String arg1) { return null; }
}
