// Stand-in for the OpenIM (mobileim) SDK: YWMessageType, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageType {

    public enum DownloadState {
        init, success, fail;
    }

    public enum ReadState {
        init, read;
    }

    public enum SendState {
        init, sending, sended, received, readed, failed;
        public Object getValue() { return null; }
    }
}
