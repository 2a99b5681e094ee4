// Stand-in for the message SDK wrapper: MessageSDKBizMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk;

public class MessageSDKBizMgr {
}
