/*
 * Assist-tool user operation registered under code "tpn.structuredlog"; it stores the IM core
 * passed in, and executeCommand takes no action when a command with this code arrives.
 */
package com.taobao.daldafen.module.im.monitor;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;

public class UTPNMsgLogCollection extends UserOperation {
    private static final String TAG = "UTPNMsgLogCollection";
    private static final String TYPE = "tpn_msg";

    private YWIMCore imCore;


    public UTPNMsgLogCollection(YWIMCore mIMCore) {
        this.imCore = mIMCore;
    }


    @Override
    public void executeCommand(String logStr) {

    }

    @Override
    public String getOperationCode() {
        return "tpn.structuredlog";
    }

}
