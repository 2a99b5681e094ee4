package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The web pages' "aluWVJSBridge" plugin, which hands bridge calls on to the main process. No call
 * is known to it here, so each is refused and the page falls back.
 */
public class IpcJSBridgeService extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
