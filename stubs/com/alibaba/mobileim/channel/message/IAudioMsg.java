// Stand-in for the OpenIM (mobileim) SDK: IAudioMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public interface IAudioMsg {
    default String getContent() { return null; }
    default long getFileSize() { return 0; }
    default String getMimeType() { return null; }
    default int getPlayTime() { return 0; }
}
