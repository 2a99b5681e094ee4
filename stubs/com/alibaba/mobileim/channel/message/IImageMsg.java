// Stand-in for the OpenIM (mobileim) SDK: IImageMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public interface IImageMsg {
    default String getContent() { return null; }
    default long getFileSize() { return 0; }
    default int getHeight() { return 0; }
    default String getImagePreUrl() { return null; }
    default String getMimeType() { return null; }
    default int getWidth() { return 0; }
}
