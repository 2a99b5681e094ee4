package com.alibaba.icbu.privetec.interfaces;

/**
 * The outcome of a request sent through IPriveTecBridge.doAsyncMtopRequest: the answer's data
 * as JSON text, or why it failed.
 */
public interface IMtopBridgeResult {

    void onSuccess(String result);

    void onFailed(String errMsg);
}
