// Stand-in for the OpenIM (mobileim) SDK: YWAudioMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends com.alibaba.mobileim.conversation.YWMessageBody {
    private String mAudioText;
    private com.alibaba.mobileim.conversation.YWMessageType.DownloadState mHasDownload;
    private com.alibaba.mobileim.conversation.YWMessageType.ReadState mHasRead;
    private boolean mShowText;

    public String getAudioText() { return mAudioText; }
    public int getDownloadProgress() { return 0; }
    public Object getDownloadState() { return null; }
    public int getFileSize() { return 0; }
    public com.alibaba.mobileim.conversation.YWMessageType.ReadState getHasRead() { return mHasRead; }
    public int getPlayTime() { return 0; }
    public boolean getShowText() { return mShowText; }
    public void setAudioText(String arg0) { mAudioText = arg0; }
    public void setHasDownload(com.alibaba.mobileim.conversation.YWMessageType.DownloadState arg0) { mHasDownload = arg0; }
    public void setHasRead(com.alibaba.mobileim.conversation.YWMessageType.ReadState arg0) { mHasRead = arg0; }
    public void setShowText(boolean arg0) { mShowText = arg0; }

}
