/*
 * Lazy singleton that runs remote calls off the caller's thread on the Async network queue. Each
 * method builds an Async job whose doJob makes the call, attaches success and error handlers, and
 * fires it on Queues.obtainNetworkQueue. passAuthApp2Web reports back through ResponseDelivery,
 * wrapping the returned url as the JSON entity of a locally made OceanServerResponse, which
 * getObjectBody can read back. readPushedMessageTrace sends a read receipt only while a login
 * token exists.
 */
package com.alibaba.icbu.app.seller.api;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.hybird.sdk.api.ApiHybrid;
import android.alibaba.support.hybird.sdk.api.ApiHybrid_ApiWorker;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Ocean接口工具类
 */
public class OceanAPIClient {

    /**
     * volatile keeps the unlocked check in getInstance from seeing a partly built instance.
     */
    private static volatile OceanAPIClient _instance;

    private OceanAPIClient() {
    }

    public static OceanAPIClient getInstance() {
        // Fast path once the instance is built; the lock is taken only while _instance is still
        // null.
        if (_instance == null) {
            synchronized (OceanAPIClient.class) {
                // Checked again under the lock, since two threads may both have seen null above.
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
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // With no login account or an empty token the method returns before queuing any job, so no
        // receipt is sent.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.accessToken)) {
            return;
        }
        Async.on(new Job<android.alibaba.support.ocean.OceanServerResponse>() {
            @Override
            public android.alibaba.support.ocean.OceanServerResponse doJob() throws Exception {
                // Runs on the network queue thread, not the caller's.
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

    /**
     * Exchanges the signed-in session for a URL that opens targetUrl already logged in. The answer
     * is delivered on success as a response whose entity is {"passportUrl": url} (read it with
     * getObjectBody); a failed call or an answer without a url is delivered as an error.
     */
    public void passAuthApp2Web(final String targetUrl, final String appType, final ResponseDelivery<OceanServerResponse> responseDelivery) {
        Async.on(new Job<String>() {
            @Override
            public String doJob() throws Exception {
                ApiHybrid apiHybrid = new ApiHybrid_ApiWorker();
                // Integer.parseInt throws NumberFormatException unless appType holds an integer
                // written in digits.
                MtopResponseWrapper wrapper = apiHybrid.passAuthApp2Web(Integer.parseInt(appType), targetUrl);
                // A null wrapper and a failed API call both yield null, which the success handler
                // turns into a "no passportUrl" error.
                if (wrapper == null || !wrapper.isApiSuccess()) {
                    return null;
                }
                // optString with a null fallback gives null when passportUrl is absent.
                return wrapper.getDataJsonObject().optString("passportUrl", null);
            }
        })
                .success(new Success<String>() {
                    @Override
                    public void result(String passportUrl) {
                        if (responseDelivery == null) {
                            return;
                        }
                        // isEmpty treats null and "" alike, so an empty url from the server is
                        // also delivered as an error.
                        if (TextUtils.isEmpty(passportUrl)) {
                            responseDelivery.deliveryError(-1, "no passportUrl");
                            return;
                        }
                        JSONObject entity = new JSONObject();
                        entity.put("passportUrl", passportUrl);
                        // The response is built locally, so only its entity is set.
                        OceanServerResponse response = new OceanServerResponse();
                        response.setEntity(entity.toJSONString());
                        responseDelivery.deliveryResult(response);
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        if (responseDelivery != null) {
                            // A null exception is reported with a null message rather than
                            // throwing.
                            responseDelivery.deliveryError(-1, e == null ? null : e.getMessage());
                        }
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }

    /** The response's entity read as clazz; null when there is no response or it doesn't parse. */
    public static <T> T getObjectBody(OceanServerResponse response, Class<T> clazz) {
        return response == null ? null : response.getBody(clazz);
    }
}
