// Stand-in for the OpenIM (mobileim) SDK: Contact, written from what the program's callers use.
package com.alibaba.mobileim.channel.model;

public class Contact {
    private String mAvatar;
    private String mBgImage;
    private java.util.List<com.alibaba.mobileim.channel.model.ContactExtItem> mExtItems;
    private int mGender;
    private String mName;
    private String mRegion;
    private String mShopName;
    private String mSignature;
    private int mUserIdentity;

    public void setAvatar(String arg0) { mAvatar = arg0; }
    public void setBgImage(String arg0) { mBgImage = arg0; }
    public void setExtItems(java.util.List<com.alibaba.mobileim.channel.model.ContactExtItem> arg0) { mExtItems = arg0; }
    public void setGender(int arg0) { mGender = arg0; }
    public void setName(String arg0) { mName = arg0; }
    public Object setNick(String arg0) { return null; }
    public void setRegion(String arg0) { mRegion = arg0; }
    public void setShopName(String arg0) { mShopName = arg0; }
    public void setSignature(String arg0) { mSignature = arg0; }
    public void setUserIdentity(int arg0) { mUserIdentity = arg0; }
}
