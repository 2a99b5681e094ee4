// Stand-in for the OpenIM (mobileim) SDK: ContactExtItem, written from what the program's callers use.
package com.alibaba.mobileim.channel.model;

public class ContactExtItem {
    private String mAction;
    private String mDisplayContent;
    private String mDisplayName;
    private int mIndex;
    private Integer mType;

    public void setAction(String arg0) { mAction = arg0; }
    public void setDisplayContent(String arg0) { mDisplayContent = arg0; }
    public void setDisplayName(String arg0) { mDisplayName = arg0; }
    public void setIndex(int arg0) { mIndex = arg0; }
    public void setType(Integer arg0) { mType = arg0; }
}
