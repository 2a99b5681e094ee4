// Stand-in for the OpenIM (mobileim) SDK: TemplateMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message.template;

/**
 * Every getter returns null in this stub, unlike the SDK, whose getters give the template's
 * fields.
 */
public class TemplateMsg {
    public TemplateMsg() {}
    public TemplateMsg(long arg0) {}
    public Object getAction() { return null; }
    public Object getBgCenter() { return null; }
    public Object getBgLeft() { return null; }
    public Object getBgRight() { return null; }
    public Object getData() { return null; }
    public Object getDegreeText() { return null; }
    public Object getDegreeType() { return null; }
    public Object getExpiretime() { return null; }
    public Object getGroupType() { return null; }
    public Object getGroupid() { return null; }
    public Object getIcon() { return null; }
    public Object getLayout() { return null; }
    public Object getSummary() { return null; }
    public Object getTitle() { return null; }
    public Object getTmp() { return null; }
    public Object getTmpid() { return null; }
    public Object getUsertrackArgs() { return null; }
    public Object getWd() { return null; }
}
