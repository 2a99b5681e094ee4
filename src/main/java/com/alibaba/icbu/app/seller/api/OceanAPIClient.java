package com.alibaba.icbu.app.seller.api;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;

/**
 * Ocean接口工具类
 */
public class OceanAPIClient {

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private static volatile OceanAPIClient _instance;

    private OceanAPIClient() {
    }

    public static OceanAPIClient getInstance() {
        if (_instance == null) {
            synchronized (OceanAPIClient.class) {
                if (_instance == null) {
                    _instance = new OceanAPIClient();
                }
            }
        }
        return _instance;
    }

    /**
     * 已推送信息回执接口
     */
    public void readPushedMessageTrace(final String messageId, final String messageGroup, final String messageType, final ResponseDelivery<OceanServerResponse> responseDelivery) {
        // Without a login, or with an empty access token, the trace is skipped silently on the
        // caller's thread.
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken)) {
            return;
        }
        // Fire-and-forget on the network queue: success and error are both ignored, so a failed
        // receipt is never retried or reported.
        Async.on(new Job<android.alibaba.support.ocean.OceanServerResponse>() {
            @Override
            public android.alibaba.support.ocean.OceanServerResponse doJob() throws Exception {
                return BizAppUtil.getInstance().readPushedMessageTrace(messageId, messageGroup, messageType);
            }
        })
                .success(
                        new Success<android.alibaba.support.ocean.OceanServerResponse>() {
                            @Override
                            public void result(android.alibaba.support.ocean.OceanServerResponse response) {
                                //not handle
                            }
                        }
                )
                .error(
                        new Error() {
                            @Override
                            public void error(Exception e) {
                                //not handle
                            }
                        }
                )
                .fire(Queues.obtainNetworkQueue());
    }
}
