// Stand-in for the DingTalk ACCS connection SDK: Connection, written from what the program's callers use.
package com.alibaba.dingtalk.accs;

public interface Connection {
    default void registerListener(Object arg0) {}
    default String sendData(String arg0, byte[] arg1) { return null; }
    default void unregisterListener(Object arg0) {}
    default void registerListener(com.alibaba.dingtalk.accs.connection.Listener listener) {}
    default void unregisterListener(com.alibaba.dingtalk.accs.connection.Listener listener) {}
}
