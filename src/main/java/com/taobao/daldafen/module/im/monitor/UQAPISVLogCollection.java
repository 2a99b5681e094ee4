/*
 * Assist-tool user operation with code "qap.isvlog" that forwards its operand as the process-sync
 * event "qapLog", under the bundle key "value"; the logStr argument is not put in the bundle.
 */
package com.taobao.daldafen.module.im.monitor;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;

/**
 * 用于收集业务端的关键日志，通过进程同步事件转发
 *
 */
public class UQAPISVLogCollection extends UserOperation {

    @Override
    public void executeCommand(String logStr) {
        Bundle bundle = new Bundle();
        bundle.putString("value", this.getOperand());
        ProcessSyncManager.getInstance().syncEvent("qapLog", bundle);
    }

    @Override
    public String getOperationCode() {
        return "qap.isvlog";
    }

}
