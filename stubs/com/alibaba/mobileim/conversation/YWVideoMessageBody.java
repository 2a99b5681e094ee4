// Stand-in for the OpenIM (mobileim) SDK: YWVideoMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWVideoMessageBody extends com.alibaba.mobileim.conversation.YWMessageBody {
    private com.alibaba.mobileim.conversation.YWMessageType.DownloadState mHasDownload;
    private com.alibaba.mobileim.conversation.YWMessageType.ReadState mHasRead;

    public int getDownloadProgress() { return 0; }
    /**
     * Null even after setHasDownload; the SDK returns the stored download state.
     */
    public Object getDownloadState() { return null; }
    public int getFileSize() { return 0; }
    public String getFramePic() { return null; }
    public com.alibaba.mobileim.conversation.YWMessageType.ReadState getHasRead() { return mHasRead; }
    public int getHeight() { return 0; }
    public int getPlayTime() { return 0; }
    public int getWidth() { return 0; }
    public void setHasDownload(com.alibaba.mobileim.conversation.YWMessageType.DownloadState arg0) { mHasDownload = arg0; }
    public void setHasRead(com.alibaba.mobileim.conversation.YWMessageType.ReadState arg0) { mHasRead = arg0; }

}
