/*
 * Declares the visitor-marketing gateway calls: paged activity list, one activity's detail, adding
 * visitors to an activity, a limit check with a status code, and a paged visitor list. Every
 * method is annotated as a POST to an ApiConfig URL, with OceanApiDefaultParams defaults and
 * OceanApiSignature signing. Each takes the session access_token first and returns its own
 * response type directly rather than an OceanServerResponse wrapper.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.AppendUserInActivityResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.GetVisitorListAndActivityResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityDetailResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityListResponse;

/**
 * Declared by annotations alone; no implementation of it appears here.
 */
public interface ApiVisitorMarketing {

    /**
     * get activity list
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._GET_MARKETING_ACTIVITY_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public VisitorMarketingActivityListResponse getMarketingActivityList(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("startRow") int pageNum,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    /**
     * get activity detail
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._GET_MARKETING_ACTIVITY_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public VisitorMarketingActivityDetailResponse getMarketingActivityDetail(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("activityId") long activityId) throws InvokeException, ServerStatusException;


    /**
     * allDevice and activityId are sent under their own names. activityId is a String here but a
     * long in getMarketingActivityDetail. utdIdList is a single string parameter, so several IDs
     * must already be joined into one value by the caller.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._APPEND_USER_IN_MARKETING_ACTIVITY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public AppendUserInActivityResponse appendUserInMarketingActivity(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("allDevice") boolean allDevice,
            @_HTTP_PARAM("utdIdList") String utdIdList,
            @_HTTP_PARAM("activityId") String activityId) throws InvokeException, ServerStatusException;

    /**
     * status goes out as an int parameter named status. The result uses the same response type as
     * getVisitorList.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._CHECK_ACTIVITY_LIMIT_WITHDATA)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public GetVisitorListAndActivityResponse checkActivityLimitWithData(
            @_HTTP_PARAM("access_token")String access_token,
            @_HTTP_PARAM("status")int status) throws InvokeException, ServerStatusException;

    /**
     * The Java argument pageNum is sent under the wire name startRow, as in
     * getMarketingActivityList, so the server reads it as a starting row. Callers paging by page
     * number must pass whatever the server expects for startRow.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._GET_VISITOR_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public GetVisitorListAndActivityResponse getVisitorList(
            @_HTTP_PARAM("access_token")String access_token,
            @_HTTP_PARAM("startRow") int pageNum,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

}
