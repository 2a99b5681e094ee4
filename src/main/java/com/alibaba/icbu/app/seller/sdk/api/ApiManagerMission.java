/*
 * Declares eight remote calls as an annotated HTTP interface. Each method is bound to one GET
 * endpoint on the same gateway path, and names OceanApiDefaultParams for its default parameters
 * and OceanApiSignature for signing. Every method takes the caller's access_token first. The three
 * list calls page with an int startRow, while the action calls carry identifiers such as
 * missionType, targetMemberSeq or remindAccountId. Each call returns an OceanServerResponse
 * wrapping its own payload type and declares throws Throwable, so callers must handle any failure
 * that comes out of building, sending or reading the request.
 */
package com.alibaba.icbu.app.seller.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.sdk.response.GetManagerMissionList;
import com.alibaba.icbu.app.seller.sdk.response.GetNewInquiryList;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindSubordinateList;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindingContent;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;

/**
 * The annotations on each method describe the whole request: the HTTP method, the helper classes
 * for defaults and signing, the endpoint URL, and the query name of every argument.
 * ApiManagerMission_ApiWorker repeats these same URLs and _HTTP_PARAM strings as literals, so an
 * edit here has to be made there as well. Renaming a Java parameter changes nothing that is sent.
 * assignOnePageSubject and autoAssignInquiry name the same autoAssignMissionFeedback URL and
 * differ only in which parameters they send. startRow and remindTimestamp are primitives and can
 * never be null, while tradeId and the String arguments may be.
 */
public interface ApiManagerMission {
    /**
     * 获取管理专区的待办任务
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getManagerMissionList/20905")
    OceanServerResponse<GetManagerMissionList> getManagerMissionList(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("startRow")
            int startRow
    ) throws Throwable;

    /**
     * 忽略任务
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/ignoreMission/20905")
    OceanServerResponse<SimpleResponse> ignoreMission(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("missionType")
            String missionType
    ) throws Throwable;

    /**
     * 获取新邮
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOnepageNewInquiryList/20905")
    OceanServerResponse<GetNewInquiryList> getNewInquiryList(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("startRow")
            int startRow
    ) throws Throwable;

    /**
     * 一页通新邮指定销售
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/autoAssignMissionFeedback/20905")
    OceanServerResponse<SimpleResponse> assignOnePageSubject(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("targetMemberSeq")
            String targetMemberSeq,
            @_HTTP_PARAM("tradeId")
            Long tradeId,
            @_HTTP_PARAM("feedbackId")
            String feedbackId,
            @_HTTP_PARAM("encryTradeId")
            String encryTradeId,
            @_HTTP_PARAM("encryFeedbackId")
            String encryFeedbackId
    ) throws Throwable;

    /**
     * 自动分配新邮
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/autoAssignMissionFeedback/20905")
    OceanServerResponse<SimpleResponse> autoAssignInquiry(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("targetMemberSeq")
            String targetMemberSeq
    ) throws Throwable;

    /**
     * 获取待提醒下属信息列表
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getNeedBeRemindedSubordinateList/20905")
    OceanServerResponse<GetRemindSubordinateList> getRemindSubordinateList(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("startRow")
            int startRow
    ) throws Throwable;

    /**
     * 提醒下属
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/doSubordinateRemind/20905")
    OceanServerResponse<SimpleResponse> doSubordinateRemind(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("remindAccountId")
            String remindAccountId,
            @_HTTP_PARAM("remindType")
            String remindType
    ) throws Throwable;

    /**
     * 获取提醒内容
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRemindingContent/20905")
    OceanServerResponse<GetRemindingContent> getSubordinateRemindContent(
            @_HTTP_PARAM("access_token")
            String access_token,
            @_HTTP_PARAM("remindTimestamp")
            long remindTimestamp
    ) throws Throwable;

}
