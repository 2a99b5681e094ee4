package com.taobao.wireless.amp.im.api.model;

public class GroupInfo {
    private String mCcode;
    private Object mCheckinTypeList;
    private String mName;
    private Object mTag;
    private String mType;

    public Object getBizCount() { return null; }
    public long getBizSubId() { return 0; }
    public String getBizSubType() { return null; }
    public String getBizType() { return null; }
    public String getCcode() { return mCcode; }
    public String getCheckType() { return null; }
    public java.util.List<String> getCheckinTypeList() { return null; }
    public String getDynamicName() { return null; }
    public java.util.Map<? extends String,? extends String> getExt() { return null; }
    public Object getGroupAttibutes() { return null; }
    public Object getGroupUserCount() { return null; }
    public Object getGroupUserCountIncDel() { return null; }
    public String getHeadPic() { return null; }
    public String getId() { return null; }
    public boolean getIsPublic() { return false; }
    public java.util.List<String> getLinkGroups() { return null; }
    public Object getModifyTime() { return null; }
    public String getName() { return mName; }
    public String getNotice() { return null; }
    public String getSummary() { return null; }
    public String getTag() { return null; }
    public String getType() { return mType; }
    public Object getUrl() { return null; }
    public Object getUserIdList() { return null; }
    public String getgTag() { return null; }
    public Object putExt(String arg0, String arg1) { return null; }
    public String readExt(String arg0) { return null; }
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setCheckinTypeList(Object arg0) { mCheckinTypeList = arg0; }
    public void setName(String arg0) { mName = arg0; }
    public void setTag(Object arg0) { mTag = arg0; }
    public void setType(String arg0) { mType = arg0; }
}
