/*
 * Implements each ApiManagerMission call by hand-building a GET request from its arguments,
 * repeating as literals the URLs, parameter names and helper classes that the interface's
 * annotations declare. Every method runs the same sequence with helpers inherited from
 * BaseApiWorker. parseParams fills three fresh maps, parseUrlByParams resolves the URL from a copy
 * of the parameters, and OceanApiDefaultParams values are merged in. A Request is then assembled
 * and passed to doOnRequestBuildSucceed, and executeRequest sends it with a new OceanApiSignature.
 * Each call creates its own maps, default-parameter object and signature object, so the methods
 * share no mutable data.
 */
package com.alibaba.icbu.app.seller.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.sdk.response.GetManagerMissionList;
import com.alibaba.icbu.app.seller.sdk.response.GetNewInquiryList;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindSubordinateList;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindingContent;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Changing an endpoint, parameter name or helper class in ApiManagerMission's annotations has no
 * effect here until the matching literal in the method below is edited too.
 */
public class ApiManagerMission_ApiWorker extends BaseApiWorker implements ApiManagerMission {
    @Override
    @Deprecated
    public OceanServerResponse<GetManagerMissionList> getManagerMissionList(String access_token, int startRow) throws Throwable {
        // Only the raw class is passed on; the payload type argument, such as
        // GetManagerMissionList, is erased and is not carried by this Class object.
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        // params holds the values that go on the request; originalParams and files are filled
        // alongside it by parseParams and given to the Request as separate maps.
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        // parseParams is called once per argument, in declaration order, always with the third
        // argument "none" and all three maps.
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("startRow", startRow, "none", params, originalParams, files);

        // url stays null if parseUrlByParams throws, because the exception is only printed; that
        // null is then what the Request constructor receives.
        String url = null;
        // A copy of params is passed, so parseUrlByParams cannot alter params itself. This runs
        // before the defaults are merged, so only the caller's own parameters take part in
        // resolving the URL.
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getManagerMissionList/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        // A null defaults map adds nothing. Otherwise putAll copies every entry, and a default
        // whose key matches a caller parameter such as access_token replaces the caller's value.
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        // The request carries params (caller values plus defaults), originalParams and files as
        // three separate maps, with the method string "Get".
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            // Any Exception from this hook is printed and swallowed, so the request is still
            // executed. Errors are not caught here and propagate through the throws Throwable
            // clause.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        // A new signature object is made for every request and passed to executeRequest with an
        // empty string as the third argument. The result is returned unchanged, and anything
        // executeRequest throws reaches the caller.
        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * Same build sequence as getManagerMissionList, with the String missionType in place of
     * startRow; a null missionType reaches parseParams as null.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResponse> ignoreMission(String access_token, String missionType) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("missionType", missionType, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/ignoreMission/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * Same sequence, sending startRow to the getOnepageNewInquiryList path.
     */
    @Override
    @Deprecated
    public OceanServerResponse<GetNewInquiryList> getNewInquiryList(String access_token, int startRow) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("startRow", startRow, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOnepageNewInquiryList/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * Takes six values, each passed through parseParams in parameter order; tradeId is a boxed
     * Long, so unlike startRow it may be null. The URL literal is the same one that
     * autoAssignInquiry uses.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResponse> assignOnePageSubject(String access_token, String targetMemberSeq, Long tradeId, String feedbackId, String encryTradeId, String encryFeedbackId) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetMemberSeq", targetMemberSeq, "none", params, originalParams, files);
        // tradeId and encryTradeId, like feedbackId and encryFeedbackId, are sent as separate
        // parameters; nothing here checks either pair against the other.
        parseParams("tradeId", tradeId, "none", params, originalParams, files);
        parseParams("feedbackId", feedbackId, "none", params, originalParams, files);
        parseParams("encryTradeId", encryTradeId, "none", params, originalParams, files);
        parseParams("encryFeedbackId", encryFeedbackId, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/autoAssignMissionFeedback/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * Sends only access_token and targetMemberSeq to the autoAssignMissionFeedback URL; the rest
     * of the sequence is identical.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResponse> autoAssignInquiry(String access_token, String targetMemberSeq) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("targetMemberSeq", targetMemberSeq, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/autoAssignMissionFeedback/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * Paged like getManagerMissionList, with startRow as the only argument besides the token.
     */
    @Override
    @Deprecated
    public OceanServerResponse<GetRemindSubordinateList> getRemindSubordinateList(String access_token, int startRow) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("startRow", startRow, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNeedBeRemindedSubordinateList/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    /**
     * remindAccountId and remindType go through parseParams after access_token without any checks
     * here, so empty or null values are passed on as given.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SimpleResponse> doSubordinateRemind(String access_token, String remindAccountId, String remindType) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("remindAccountId", remindAccountId, "none", params, originalParams, files);
        parseParams("remindType", remindType, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/doSubordinateRemind/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<GetRemindingContent> getSubordinateRemindContent(String access_token, long remindTimestamp) throws Throwable {
        final Class<OceanServerResponse> responseClass = OceanServerResponse.class;
        final Map<String, Object> params = new HashMap<String, Object>();
        final Map<String, String> originalParams = new HashMap<String, String>();
        final Map<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        // remindTimestamp is a primitive long, so it is never null and is boxed as a Long for
        // parseParams; its unit is not fixed by this code.
        parseParams("remindTimestamp", remindTimestamp, "none", params, originalParams, files);

        String url = null;
        try{url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRemindingContent/20905", new HashMap<String, Object>(params));}catch (Exception e){e.printStackTrace();}

        final OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        final HashMap<String, String> defaultParamsValue = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (defaultParamsValue != null) {
            params.putAll(defaultParamsValue);
        }
        final Request request = new Request(url);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {e.printStackTrace();}

        // As in every method, signing is left to executeRequest through the signature object; this
        // method computes no signature itself.
        OceanApiSignature apiWorkerSignature = new OceanApiSignature();
        return executeRequest(responseClass, apiWorkerSignature, "", request);
    }
}
