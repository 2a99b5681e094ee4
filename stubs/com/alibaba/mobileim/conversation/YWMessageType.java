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

        /** The state's number: init 0, sending 1, sended 2, received 3, readed 4, failed 5. */
        public int getValue() { return ordinal(); }
    }
}
