package com.alibaba.icbu.cloudmeeting.inner.mtop;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * The mtop requests of one-to-one calls. Each method stands for the API named in its annotation;
 * parameters are sent under their _HTTP_PARAM names.
 */
public interface MeetingApi {

    /**
     * 创建并加入会议
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.createAndJoinMeeting", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper createAndJoinMeeting(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("targetAliId") String targetAliId, @_HTTP_PARAM("meetingType") String meetingType, @_HTTP_PARAM("meetingName") String meetingName, @_HTTP_PARAM("contentId") String contentId, @_HTTP_PARAM("cardUrl") String cardUrl, @_HTTP_PARAM("supportRtcMode") String supportRtcMode, @_HTTP_PARAM("tempMeetingCode") String tempMeetingCode, @_HTTP_PARAM("clientType") String clientType, @_HTTP_PARAM("language") String language, @_HTTP_PARAM("country") String country) throws MtopException;

    /**
     * 加入会议
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.joinMeeting", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper joinMeeting(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingServer") String meetingServer, @_HTTP_PARAM("meetingCode") String meetingCode, @_HTTP_PARAM("language") String language, @_HTTP_PARAM("country") String country) throws MtopException;

    /**
     * 发送会议事件
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.sendMeetingEvent", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper sendMeetingEvent(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingEvent") String meetingEvent, @_HTTP_PARAM("targetAliId") String targetAliId, @_HTTP_PARAM("meetingType") String meetingType, @_HTTP_PARAM("title") String title, @_HTTP_PARAM("timestamp") String timestamp, @_HTTP_PARAM("supportRtcMode") String supportRtcMode, @_HTTP_PARAM("meetingCode") String meetingCode, @_HTTP_PARAM("meetingUUID") String meetingUUID, @_HTTP_PARAM("clientAppId") String clientAppId, @_HTTP_PARAM("memberUUID") String memberUUID, @_HTTP_PARAM("contentId") String contentId, @_HTTP_PARAM("sourcing") String sourcing, @_HTTP_PARAM("tempMeetingCode") String tempMeetingCode, @_HTTP_PARAM("cardUrl") String cardUrl) throws MtopException;

    /**
     * 记录同意视频服务协议
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.recordAgree", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper recordAgree(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * 记录同意视频服务协议（新版）
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.recordAgree3", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper recordAgree3(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * 查询是否已同意视频服务协议
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.checkVideoServiceAgreement", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper checkVideoServiceAgreement(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * 查询是否已同意视频服务协议（新版）
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.checkVideoServiceAgreement3", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper checkVideoServiceAgreement3(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * 查询会员信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.queryMemberInfoByAliId", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryMemberInfoByAliId(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("type") String type, @_HTTP_PARAM("targetAliId") String targetAliId, @_HTTP_PARAM("groupId") String groupId) throws MtopException;

    /**
     * 插入提示消息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.insertUpdateNotificationTip", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper insertUpdateNotificationTip(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("targetAliId") String targetAliId, @_HTTP_PARAM("type") String type, @_HTTP_PARAM("content") String content) throws MtopException;

    /**
     * 关闭音视频入口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.setVideoClosed", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper setVideoClosed(@_HTTP_PARAM("targetAliId") String targetAliId) throws MtopException;

    /**
     * 查询拒接率
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.queryUserDeclineRate", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryUserDeclineRate(@_HTTP_PARAM("targetAliId") String targetAliId) throws MtopException;

    /**
     * 查询会议状态
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.queryMeetingStatus", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryMeetingStatus(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingCode") String meetingCode) throws MtopException;

    /**
     * 查询字幕设置
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.queryCaptionSettings", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryCaptionSettings(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("supplier") String supplier, @_HTTP_PARAM("country") String country) throws MtopException;

    /**
     * 更新翻译使用时长
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.updateUseDuration", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper updateUseDuration(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingCode") String meetingCode, @_HTTP_PARAM("isOn") String isOn) throws MtopException;

    /**
     * 更新翻译状态
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.updateTranslationStatus", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper updateTranslationStatus(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingCode") String meetingCode, @_HTTP_PARAM("meetingEvent") String meetingEvent, @_HTTP_PARAM("transSrcLang") String transSrcLang, @_HTTP_PARAM("transDstLang") String transDstLang, @_HTTP_PARAM("recognizeLang") String recognizeLang, @_HTTP_PARAM("needPush") boolean needPush) throws MtopException;
}
