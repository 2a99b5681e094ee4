// Stand-in for the message kit (msg) SDK: FileUpdateListener, written from what the program's callers use.
package com.taobao.msg.messagekit.adapter.listener;

public interface FileUpdateListener {
    default void onError(String arg0, String arg1) {}
    default void onFinish(String arg0) {}
    default void onProgress(int arg0) {}
}
