// Stand-in for the OpenIM (mobileim) SDK: AddDynamicMessage, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class AddDynamicMessage extends com.alibaba.mobileim.conversation.YWMessage {
    public Object mTemplate;
}
