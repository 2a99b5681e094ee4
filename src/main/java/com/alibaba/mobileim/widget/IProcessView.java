/*
 * Four process-view hooks whose defaults do nothing, so implementers override only the ones they
 * use.
 */
package com.alibaba.mobileim.widget;

public interface IProcessView {
    default void finishProcess() {}
    default void onActivityResult(int arg0, int arg1, android.content.Intent arg2) {}
    default void onPause() {}
    default void onProcess() {}
}
