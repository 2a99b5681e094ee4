/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

/** Told of the stages a Weex instance passes while it loads. */
public interface IWXStatisticsListener {
    void onSDKEngineInitialize();

    void onJsFrameworkStart();

    void onJsFrameworkReady();

    void onFirstScreen();

    void onHeadersReceived();

    void onHttpStart();

    void onHttpFinish();

    void onFirstView();

    void onException(String instanceId, String errorCode, String msg);
}
