/*
 * Notified at project start, after each named task, and at project finish.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

/**
 * Task运行情况通知监听器
 */
public interface OnProjectExecuteListener {

    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
