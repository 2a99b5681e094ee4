// Stand-in for the OpenIM (mobileim) SDK: WeakHistoryReferenceHandler, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.util;

public class WeakHistoryReferenceHandler {

    /**
     * Receives the messages the handler delivers.
     */
    public interface Callback {
        void onGetMessage(android.os.Message msg);
    }
}
