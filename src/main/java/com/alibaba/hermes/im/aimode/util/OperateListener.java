/*
 * Callback that receives the result once a project operation succeeds.
 */
package com.alibaba.hermes.im.aimode.util;

public interface OperateListener {
    void onOperateSuccess(OperateCallbackResult result);
}
