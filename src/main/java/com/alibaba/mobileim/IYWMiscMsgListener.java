/*
 * Both callbacks default to empty, so listeners override only what they need.
 */
package com.alibaba.mobileim;

public interface IYWMiscMsgListener {
    default void onEServiceStatusUpdate(byte arg0) {}
    default void onOtherPlatformLoginStateChange(int arg0, int arg1, int arg2) {}
}
