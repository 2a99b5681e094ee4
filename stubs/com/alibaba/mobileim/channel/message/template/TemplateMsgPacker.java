// Stand-in for the OpenIM (mobileim) SDK: TemplateMsgPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.message.template;

public class TemplateMsgPacker {
    public TemplateMsgPacker() {}
    public TemplateMsgPacker(com.alibaba.mobileim.channel.message.template.TemplateMsg arg0) {}
    /** The plugin notice of a template message; template messages are not read in this build, so there is none. */
    public static com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin toNotifyPlugin(String arg0, long arg1) { return null; }
    public void unpackData(String arg0) {}
}
