/*
 * Replays one queued offline request synchronously on the executor thread that runs it, and
 * reports success as a Boolean.
 */
package mtopsdk.mtop.offline;

import java.util.concurrent.Callable;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 离线请求的执行单元
 */
class OfflineRequestCallable implements Callable<Boolean> {

    private static final String TAG = "mtopsdk.OfflineRequestManager";

    final OfflineRequestManager.OfflineHandler offlineHandler;
    final MtopProxy proxy;


    OfflineRequestCallable(OfflineRequestManager.OfflineHandler handler, MtopProxy mtopProxy) {
        offlineHandler = handler;
        proxy = mtopProxy;
    }



    @Override
    public Boolean call() {
        boolean result = true;
        MtopResponse mtopResponse = proxy.syncApiCall();
        // Only network errors and invalid sessions count as failures and bump the send-fail
        // statistic. Any other response, including a business error, is treated as sent.
        if (mtopResponse.isNetworkError() || mtopResponse.isSessionInvalid()) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.e(TAG, "Offline request failed" + mtopResponse.toString());
            }
            OfflineRequestStatistic.getInstance().onSendFailCount();
            result = false;
        } else {
            TBSdkLog.d(TAG, "Offline request succeed");
            result = true;
        }
        return result;
    }
}
