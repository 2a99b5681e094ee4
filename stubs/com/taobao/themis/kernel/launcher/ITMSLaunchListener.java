/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.launcher): the listener of a
 * launch, written from what its callers use.
 */
package com.taobao.themis.kernel.launcher;

public interface ITMSLaunchListener {
    void onLaunchSuccess(com.taobao.themis.kernel.engine.TMSEngineProtocol engineProtocol);

    void onResourceSuccess();

    void onAppInfoSuccess();

    void onEngineReady();
}
