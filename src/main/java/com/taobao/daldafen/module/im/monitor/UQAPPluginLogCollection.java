/*
 * Assist-tool user operation registered under code "qap.structuredlog"; it keeps the IM core it
 * was built with, and executeCommand takes no action, so commands with this code have no effect
 * here.
 */
package com.taobao.daldafen.module.im.monitor;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;

public class UQAPPluginLogCollection extends UserOperation {
    private static final String TAG = "UQAPPluginLogCollection";
    private YWIMCore imCore;

    public UQAPPluginLogCollection(YWIMCore mIMCore) {
        this.imCore = mIMCore;
    }


    @Override
    public void executeCommand(String logStr) {
    }

    @Override
    public String getOperationCode() {
        return "qap.structuredlog";
    }
}
