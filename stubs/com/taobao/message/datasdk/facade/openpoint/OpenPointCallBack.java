// Stand-in for the message kit SDK: OpenPointCallBack, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public class OpenPointCallBack<T> {
    public void onCallBackData(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel> arg0) {}
}
