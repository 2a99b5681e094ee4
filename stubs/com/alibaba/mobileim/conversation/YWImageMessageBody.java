// Stand-in for the OpenIM (mobileim) SDK: YWImageMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody extends com.alibaba.mobileim.conversation.YWMessageBody {
    private com.alibaba.mobileim.conversation.YWMessageType.DownloadState mHasDownload;

    public String getContent(Object arg0) { return null; }
    public int getDownloadProgress() { return 0; }
    /**
     * Null even after setHasDownload; the SDK returns the stored download state.
     */
    public Object getDownloadState() { return null; }
    public int getFileSize() { return 0; }
    public int getHeight() { return 0; }
    public String getLocalPath() { return null; }
    public String getMimeType() { return null; }
    public String getOriContent() { return null; }
    public int getWidth() { return 0; }
    public boolean hasOriginalImageAtServer() { return false; }
    public void setHasDownload(com.alibaba.mobileim.conversation.YWMessageType.DownloadState arg0) { mHasDownload = arg0; }

}
