/*
 * Implements ApiSupplier by building each request by hand. The first three methods share one
 * pattern: each argument goes through parseParams into three maps, and the URL comes from
 * parseUrlByParams over a copy of the params. Ocean default params are merged in afterwards, and a
 * POST Request passes through doOnRequestBuildSucceed before executeRequest runs it with
 * OceanApiSignature. Their failures are printed and become null. getCollectOnlineEvent instead
 * builds a QuakeRequest for OceanSdk and lets failures reach the caller as InvokeException or
 * ServerStatusException.
 */
package com.alibaba.icbu.app.seller.api;

import android.alibaba.support.ocean.BaseOceanHttpResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.icbu.app.seller.api.response.GetMarketingProductListResponse;
import com.alibaba.icbu.app.seller.api.response.GetMobileBusinessBuyerProfileResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiSupplier_ApiWorker extends BaseApiWorker implements ApiSupplier {
    @Override
    @Deprecated
    public GetMobileBusinessBuyerProfileResponse getMobileBusinessBuyerProfile(String access_token, String targetLoginId) {

        // Each parseParams call fills all three maps at once, and the Request later takes each of
        // them.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> fileMap = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramMap, originalParamMap, fileMap);
        parseParams("targetLoginId", targetLoginId, "none", paramMap, originalParamMap, fileMap);

        String __url = null;
        try {
            // A copy is passed, so whatever parseUrlByParams does to its map never reaches
            // paramMap.
            __url = parseUrlByParams(ApiSupplierConfig._GET_MOBILE_BUSINESS_BUYER_PROFILE, new HashMap<String, String>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //填充缺省的参数
        HashMap<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // Defaults are merged only after the URL is built, so they are posted with the request but
        // play no part in parseUrlByParams; a null map leaves the params as given.
        if (defaultParamMap != null) {
            paramMap.putAll(defaultParamMap);
        }
        Request __request = new Request(__url);
        __request.setMethod("Post");
        __request.setParameters(paramMap);
        __request.setOriginalParameters(originalParamMap);
        __request.setFiles(fileMap);
        try {
            // A failing build hook is only printed, and the request is still executed.
            doOnRequestBuildSucceed(__request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            // The body is parsed into GetMobileBusinessBuyerProfileResponse, with
            // OceanApiSignature passed for signing.
            return executeRequest(GetMobileBusinessBuyerProfileResponse.class, new OceanApiSignature(), "", __request);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Deprecated
    public GetMarketingProductListResponse getMarketingProductList(String access_token, String startRow, String pageSize) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> fileMap = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramMap, originalParamMap, fileMap);
        parseParams("startRow", startRow, "none", paramMap, originalParamMap, fileMap);
        // startRow and pageSize are strings here, so the caller formats any numbers before this
        // call.
        parseParams("pageSize", pageSize, "none", paramMap, originalParamMap, fileMap);

        String __url = null;
        try {
            __url = parseUrlByParams(ApiSupplierConfig._GET_MARKETING_PRODUCT_LIST, new HashMap<String, String>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //填充缺省的参数
        HashMap<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            paramMap.putAll(defaultParamMap);
        }
        Request __request = new Request(__url);
        __request.setMethod("Post");
        __request.setParameters(paramMap);
        __request.setOriginalParameters(originalParamMap);
        __request.setFiles(fileMap);
        try {
            doOnRequestBuildSucceed(__request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(GetMarketingProductListResponse.class, new OceanApiSignature(), "", __request);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Deprecated
    public BaseOceanHttpResponse createMarketingActivity(String access_token, long startTimestamp, long endTimestamp, boolean allDevice, String utdIdList, boolean allProduct, String productIdList, String couponJSONList) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        HashMap<String, String> originalParamMap = new HashMap<String, String>();
        HashMap<String, File> fileMap = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramMap, originalParamMap, fileMap);
        // Timestamps and flags go through parseParams like the strings and end up in the same
        // maps.
        parseParams("startTimestamp", startTimestamp, "none", paramMap, originalParamMap, fileMap);
        parseParams("endTimestamp", endTimestamp, "none", paramMap, originalParamMap, fileMap);
        parseParams("allDevice", allDevice, "none", paramMap, originalParamMap, fileMap);
        // utdIdList, productIdList and couponJSONList arrive as ready-made text; nothing here
        // joins or checks them.
        parseParams("utdIdList", utdIdList, "none", paramMap, originalParamMap, fileMap);
        parseParams("allProduct", allProduct, "none", paramMap, originalParamMap, fileMap);
        parseParams("productIdList", productIdList, "none", paramMap, originalParamMap, fileMap);
        parseParams("couponJSONList", couponJSONList, "none", paramMap, originalParamMap, fileMap);

        String __url = null;
        try {
            __url = parseUrlByParams(ApiSupplierConfig._CREATE_MARKETING_ACTIVITY, new HashMap<String, String>(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //填充缺省的参数
        HashMap<String, String> defaultParamMap = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParamMap != null) {
            paramMap.putAll(defaultParamMap);
        }
        Request __request = new Request(__url);
        __request.setMethod("Post");
        __request.setParameters(paramMap);
        __request.setOriginalParameters(originalParamMap);
        __request.setFiles(fileMap);
        try {
            doOnRequestBuildSucceed(__request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            // Parsed as BaseOceanHttpResponse, so the caller gets the base response fields and no
            // typed body.
            return executeRequest(BaseOceanHttpResponse.class, new OceanApiSignature(), "", __request);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public OceanServerResponse<CommonResultResponse> getCollectOnlineEvent(String accessToken, int pushable, String eventType)
            throws InvokeException, ServerStatusException {
        // The namespace and api name match the RpcRequestAnno on
        // ApiSupplier.getCollectOnlineEvent; no URL constant is used.
        BaseRequest request = new QuakeRequest(false, 0, "mobile", "collectOnlineEvent", "Post");
        // Unlike the methods above, no OceanApiDefaultParams map is merged by hand; this flag is
        // set on the request instead.
        request.setAutoAddDefaultParams(true);
        request.addParameters("access_token", accessToken, "none");
        request.addParameters("pushable", pushable, "none");
        request.addParameters("eventType", eventType, "none");
        // Exceptions from sending are not caught here, so they reach the caller as declared.
        Response response = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        try {
            // Parsed with the raw OceanServerResponse class; the CommonResultResponse type
            // argument exists only at compile time.
            return parseResponse(OceanServerResponse.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, unchecked ones included, becomes InvokeException with code -1 and
            // the cause attached, so callers handle only the declared types.
            throw new InvokeException(-1, "parseResponse error", e);
        }
    }
}
