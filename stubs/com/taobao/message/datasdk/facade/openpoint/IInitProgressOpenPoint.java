// Stand-in for the message kit SDK: IInitProgressOpenPoint, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public interface IInitProgressOpenPoint {
    default void onSDKServiceInjectAfter(String arg0) {}
    default void onUnInit(String arg0) {}
}
