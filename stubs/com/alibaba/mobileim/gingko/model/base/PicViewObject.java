// Stand-in for the OpenIM (mobileim) SDK: PicViewObject, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.base;

public class PicViewObject {
    private long mPicId;
    private String mPicPreViewUrl;
    private int mPicType;
    private String mPicUrl;

    public void setPicId(long arg0) { mPicId = arg0; }
    public void setPicPreViewUrl(String arg0) { mPicPreViewUrl = arg0; }
    public void setPicType(int arg0) { mPicType = arg0; }
    public void setPicUrl(String arg0) { mPicUrl = arg0; }
}
