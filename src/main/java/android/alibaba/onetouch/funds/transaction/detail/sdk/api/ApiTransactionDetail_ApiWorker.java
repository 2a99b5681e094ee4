/*
 * Implements the detail request by building the HTTP request step by step. Parameters are
 * collected into three maps, and the endpoint URL is resolved against a copy of them. Default
 * Ocean parameters are then merged in and a POST Request is assembled. The request goes through
 * the base class hook for final changes and is executed with an OceanApiSignature, so the reply
 * comes back as an OceanServerResponse.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.api;

import android.alibaba.onetouch.funds.transaction.detail.sdk.TransactionDetailApiConfig;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/***
 * Api for transaction detial
 */
public class ApiTransactionDetail_ApiWorker extends BaseApiWorker implements ApiTransactionDetail{

    @Override
    @Deprecated
    public OceanServerResponse<TransactionDetailData> getTransactionDetaiData(String accessToken,String transactionId) throws InvokeException, ServerStatusException {
        // parseParams fills these three maps together: values for the request, their original
        // string forms, and file entries.
        java.util.Map<String, Object> mapParameters = new java.util.HashMap<String, Object>();
        java.util.Map<String, String> mapOriginalParameters = new java.util.HashMap<String, String>();
        java.util.Map<String, File> mapFiles = new java.util.HashMap<String, File>();

        parseParams("access_token", (accessToken == null) ? null : accessToken, "none", mapParameters,
                mapOriginalParameters, mapFiles);
        parseParams("transactionId", (transactionId == null) ? null : transactionId, "none", mapParameters,
                mapOriginalParameters, mapFiles);

        //step1. 获取_URL_BASE设定的url，组出http请求的url
        String httpUrl = null;
        try {
            // A copy is passed, so changes parseUrlByParams makes to its map do not reach
            // mapParameters. If it throws, the exception is only printed and httpUrl stays null.
            httpUrl = parseUrlByParams(TransactionDetailApiConfig._TRANSACTION_DETAIL, new java.util.HashMap(mapParameters));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //step2. 获取_URL_DEFAULT设定的默认参数
        HashMap<String, String> mapDefault = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // Defaults are merged after the URL is resolved, so they become request parameters but
        // take no part in URL substitution. A null result adds nothing.
        if (mapDefault != null) {
            mapParameters.putAll(mapDefault);
        }

        //step3.生成Http request实例
        Request httpRequest = new Request(httpUrl);
        httpRequest.setMethod("Post");
        httpRequest.setParameters(mapParameters);
        httpRequest.setOriginalParameters(mapOriginalParameters);
        httpRequest.setFiles(mapFiles);

        //step4.请求实例已经生成，去做最后修改
        try {
            // Exceptions from the base class hook are printed and swallowed, so the request is
            // still executed.
            doOnRequestBuildSucceed(httpRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //step5.执行request
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", httpRequest);
    }

}
