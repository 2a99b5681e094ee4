// Stand-in for the message kit SDK: CustomMsgBodyUtil, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.newmsgbody;

public class CustomMsgBodyUtil {
    public static CustomMsgBody createCustomMsgBody(com.taobao.message.datasdk.facade.message.param.CustomMsgParam param) {
        return new CustomMsgBody(param);
    }
}
