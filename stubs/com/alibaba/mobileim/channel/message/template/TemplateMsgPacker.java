// Stand-in for the OpenIM (mobileim) SDK: TemplateMsgPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.message.template;

public class TemplateMsgPacker {
    public TemplateMsgPacker() {}
    public TemplateMsgPacker(com.alibaba.mobileim.channel.message.template.TemplateMsg arg0) {}
    public static Object toNotifyPlugin(String arg0, long arg1) { return null; }
    public void unpackData(String arg0) {}
}
