// Stand-in for the message kit SDK: NewImageMsgBody, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.newmsgbody;

public class NewImageMsgBody {
    public NewImageMsgBody() {}
    /**
     * This constructor ignores both maps in this stub, and the getters give 0 or null for width,
     * height, suffix, thumbnail path and the data maps, even after their setters run.
     */
    public NewImageMsgBody(java.util.Map<String, Object> arg0, java.util.Map<String, Object> arg1) {}
    private String mFileId;
    private Object mHeight;
    private boolean mHideMessageBubble;
    private Object mLocalThumbnailPath;
    private String mLocalUrl;
    private boolean mOriginal;
    private long mSize;
    private Object mSuffix;
    private String mUrl;
    private Object mWidth;

    public int getHeight() { return 0; }
    public java.util.Map<String,Object> getLocalData() { return null; }
    public String getLocalThumbnailPath() { return null; }
    public String getLocalUrl() { return mLocalUrl; }
    public java.util.Map<String,Object> getOriginData() { return null; }
    public long getSize() { return mSize; }
    public String getSuffix() { return null; }
    public String getUrl() { return mUrl; }
    public int getWidth() { return 0; }
    public void setFileId(String arg0) { mFileId = arg0; }
    public void setHeight(Object arg0) { mHeight = arg0; }
    public void setHideMessageBubble(boolean arg0) { mHideMessageBubble = arg0; }
    public void setLocalThumbnailPath(Object arg0) { mLocalThumbnailPath = arg0; }
    public void setLocalUrl(String arg0) { mLocalUrl = arg0; }
    public void setOriginal(boolean arg0) { mOriginal = arg0; }
    public void setSize(long arg0) { mSize = arg0; }
    public void setSuffix(Object arg0) { mSuffix = arg0; }
    public void setUrl(String arg0) { mUrl = arg0; }
    public void setWidth(Object arg0) { mWidth = arg0; }
}
