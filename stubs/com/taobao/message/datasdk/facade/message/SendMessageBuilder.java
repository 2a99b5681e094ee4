// Stand-in for the message kit SDK: SendMessageBuilder, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message;

public class SendMessageBuilder {
    /**
     * Every builder here returns null in this stub, whatever the params, so callers get no message
     * model.
     */
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel createAudioMessage(com.taobao.message.datasdk.facade.message.param.AudioParam arg0, String arg1) { return null; }
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel createImageMessage(com.taobao.message.datasdk.facade.message.param.ImageParam arg0, boolean arg1, boolean arg2, String arg3) { return null; }
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel createSendTextMessage(com.taobao.message.datasdk.facade.message.param.TextParam arg0, String arg1) { return null; }
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel createVideoMessage(com.taobao.message.datasdk.facade.message.param.VideoParam arg0, com.taobao.message.datasdk.facade.message.param.ImageParam arg1, String arg2) { return null; }
}
