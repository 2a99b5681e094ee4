// Stand-in for the message kit SDK: NewImageMsgBody, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.newmsgbody;

public class NewImageMsgBody {
}
