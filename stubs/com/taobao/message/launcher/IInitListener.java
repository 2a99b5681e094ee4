// Stand-in for the message kit SDK: IInitListener, written from what the program's callers use.
package com.taobao.message.launcher;

public interface IInitListener {
    default void onInitSuccess(String arg0) {}
    default void setInitStatus(String arg0, String arg1) {}
}
