// Stand-in for the OpenIM (mobileim) SDK: TemplateMsgPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.message.template;

public class TemplateMsgPacker {
}
