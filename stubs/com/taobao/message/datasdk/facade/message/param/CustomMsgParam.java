// Stand-in for the message kit SDK: CustomMsgParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

public class CustomMsgParam {
    public CustomMsgParam() {}
    public CustomMsgParam(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public String getSummary() { return null; }
}
