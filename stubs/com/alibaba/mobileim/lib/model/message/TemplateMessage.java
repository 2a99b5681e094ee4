// Stand-in for the OpenIM (mobileim) SDK: TemplateMessage, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class TemplateMessage extends com.alibaba.mobileim.conversation.YWMessage {
    private String mContent;
    private String mConversationId;
    private boolean mIsLocal;
    private int mSubType;

    /**
     * Every setter here stores nothing and returns null, and getExtraValue, getLayout and getTmpid
     * give only null or 0. So fields set on a template message are lost in this stub, whereas the
     * SDK keeps them on the message.
     */
    public String getExtraValue(String arg0) { return null; }
    public CharSequence getLayout() { return null; }
    public int getTmpid() { return 0; }
    public Object setAction(Object arg0) { return null; }
    public Object setBgCenter(Object arg0) { return null; }
    public Object setBgLeft(Object arg0) { return null; }
    public Object setBgRight(Object arg0) { return null; }
    public Object setData(Object arg0) { return null; }
    public Object setDegreeText(Object arg0) { return null; }
    public Object setDegreeType(Object arg0) { return null; }
    public Object setExpiretime(Object arg0) { return null; }
    public Object setGroupType(Object arg0) { return null; }
    public Object setGroupid(Object arg0) { return null; }
    public Object setIcon(Object arg0) { return null; }
    public Object setLayout(Object arg0) { return null; }
    public Object setSummary(Object arg0) { return null; }
    public Object setTitle(Object arg0) { return null; }
    public Object setTmp(Object arg0) { return null; }
    public Object setTmpid(Object arg0) { return null; }
    public Object setUsertrackArgs(Object arg0) { return null; }
    public Object setWd(Object arg0) { return null; }
}
