/*
 * Its one method hands out an ExecutorService, and implementers choose which one.
 */
package com.taobao.msg.messagekit.adapter;

public interface ExecutorProvider {
    java.util.concurrent.ExecutorService getDefaultExecutorService();
}
