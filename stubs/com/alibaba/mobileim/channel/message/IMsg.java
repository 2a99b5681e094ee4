// Stand-in for the OpenIM (mobileim) SDK: IMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public class IMsg extends com.alibaba.mobileim.conversation.YWMessage {
}
