// Stand-in for the message kit SDK: ISendMessageOpenSdkPoint, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public interface ISendMessageOpenSdkPoint extends IBaseSdkPoint {
    default void onInitContext(com.taobao.message.datasdk.facade.openpoint.UserContext arg0) {}
    default boolean onMsgSendAfter(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress> arg0, com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack<java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress>> arg1) { return false; }
    default boolean onMsgSendBefore(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel> arg0, com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack<java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel>> arg1) { return false; }
}
