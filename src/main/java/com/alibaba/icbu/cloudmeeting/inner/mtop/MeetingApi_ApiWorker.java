/*
 * Builds and runs the server requests declared in MeetingApi: each method creates a POST request
 * for one API name at version 1.0, adds every argument under the key its interface parameter
 * carries, marks it as needing login, clears appendDefaultParams and hands it to the inherited
 * executeMtopRequest with MtopResponseWrapper as the result type. The methods share no state and
 * can be called in any order. Each keeps the parameter order of the interface, so the key strings
 * here and the _HTTP_PARAM names there must change together. A MtopException from
 * executeMtopRequest is not caught and reaches the caller.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Sends each MeetingApi request as one POST call at version 1.0 and returns the response wrapper
 * once the call finishes.
 */
public class MeetingApi_ApiWorker extends BaseApiWorker implements MeetingApi {

    /**
     * 创建并加入会议
     */
    @Override
    public MtopResponseWrapper createAndJoinMeeting(String aliId, String targetAliId, String meetingType, String meetingName, String contentId, String cardUrl, String supportRtcMode, String tempMeetingCode, String clientType, String language, String country) throws MtopException {
        // API name and version repeat the MtopRequestAnno values on the interface; a change to the
        // annotation has to be made here as well.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.createAndJoinMeeting", "1.0", "POST");
        // Eleven parameters, added in the interface's order; every value is a String, so callers
        // format any numbers or flags themselves.
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.addRequestParameters("meetingType", meetingType);
        mtopReq.addRequestParameters("meetingName", meetingName);
        mtopReq.addRequestParameters("contentId", contentId);
        mtopReq.addRequestParameters("cardUrl", cardUrl);
        mtopReq.addRequestParameters("supportRtcMode", supportRtcMode);
        mtopReq.addRequestParameters("tempMeetingCode", tempMeetingCode);
        mtopReq.addRequestParameters("clientType", clientType);
        mtopReq.addRequestParameters("language", language);
        mtopReq.addRequestParameters("country", country);
        // Mirrors needLogin = true in the annotation; every method in this class sets it.
        mtopReq.setNeedLogin(true);
        // Cleared on every request here, so the same flag setting holds for all fifteen calls.
        mtopReq.appendDefaultParams = false;
        // The raw wrapper type is passed, so parsing the response body is left to the caller.
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 加入会议
     */
    @Override
    public MtopResponseWrapper joinMeeting(String aliId, String meetingServer, String meetingCode, String language, String country) throws MtopException {
        // Five parameters, added in the interface's order under the same keys as its _HTTP_PARAM
        // names.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.joinMeeting", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingServer", meetingServer);
        mtopReq.addRequestParameters("meetingCode", meetingCode);
        mtopReq.addRequestParameters("language", language);
        mtopReq.addRequestParameters("country", country);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 发送会议事件
     */
    @Override
    public MtopResponseWrapper sendMeetingEvent(String aliId, String meetingEvent, String targetAliId, String meetingType, String title, String timestamp, String supportRtcMode, String meetingCode, String meetingUUID, String clientAppId, String memberUUID, String contentId, String sourcing, String tempMeetingCode, String cardUrl) throws MtopException {
        // Fifteen parameters, the most of any request here; meetingEvent carries the event as a
        // String and timestamp is a String too, so the caller chooses its format.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.sendMeetingEvent", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingEvent", meetingEvent);
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.addRequestParameters("meetingType", meetingType);
        mtopReq.addRequestParameters("title", title);
        mtopReq.addRequestParameters("timestamp", timestamp);
        mtopReq.addRequestParameters("supportRtcMode", supportRtcMode);
        mtopReq.addRequestParameters("meetingCode", meetingCode);
        mtopReq.addRequestParameters("meetingUUID", meetingUUID);
        mtopReq.addRequestParameters("clientAppId", clientAppId);
        mtopReq.addRequestParameters("memberUUID", memberUUID);
        mtopReq.addRequestParameters("contentId", contentId);
        mtopReq.addRequestParameters("sourcing", sourcing);
        mtopReq.addRequestParameters("tempMeetingCode", tempMeetingCode);
        mtopReq.addRequestParameters("cardUrl", cardUrl);
        mtopReq.setNeedLogin(true);
        // Same flag setting as in every other method, so only the added parameters differ between
        // requests.
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 记录同意视频服务协议
     */
    @Override
    public MtopResponseWrapper recordAgree(String aliId) throws MtopException {
        // recordAgree and recordAgree3 differ only in the API name; both send aliId alone.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.recordAgree", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 记录同意视频服务协议（新版）
     */
    @Override
    public MtopResponseWrapper recordAgree3(String aliId) throws MtopException {
        // Same single aliId parameter as recordAgree, under a different API name.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.recordAgree3", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询是否已同意视频服务协议
     */
    @Override
    public MtopResponseWrapper checkVideoServiceAgreement(String aliId) throws MtopException {
        // checkVideoServiceAgreement and its 3 variant differ only in the API name; both send
        // aliId alone.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.checkVideoServiceAgreement", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询是否已同意视频服务协议（新版）
     */
    @Override
    public MtopResponseWrapper checkVideoServiceAgreement3(String aliId) throws MtopException {
        // Same single aliId parameter as checkVideoServiceAgreement, under a different API name.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.checkVideoServiceAgreement3", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询会员信息
     */
    @Override
    public MtopResponseWrapper queryMemberInfoByAliId(String aliId, String type, String targetAliId, String groupId) throws MtopException {
        // Four parameters: aliId, type, targetAliId and groupId, in the interface's order.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.queryMemberInfoByAliId", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("type", type);
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.addRequestParameters("groupId", groupId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 插入提示消息
     */
    @Override
    public MtopResponseWrapper insertUpdateNotificationTip(String aliId, String targetAliId, String type, String content) throws MtopException {
        // Four parameters; content is sent as one String under the key content.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.insertUpdateNotificationTip", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.addRequestParameters("type", type);
        mtopReq.addRequestParameters("content", content);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 关闭音视频入口
     */
    @Override
    public MtopResponseWrapper setVideoClosed(String targetAliId) throws MtopException {
        // Sends only targetAliId and no aliId, unlike most requests here; queryUserDeclineRate has
        // the same shape.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.setVideoClosed", "1.0", "POST");
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询拒接率
     */
    @Override
    public MtopResponseWrapper queryUserDeclineRate(String targetAliId) throws MtopException {
        // Sends only targetAliId, like setVideoClosed.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.queryUserDeclineRate", "1.0", "POST");
        mtopReq.addRequestParameters("targetAliId", targetAliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询会议状态
     */
    @Override
    public MtopResponseWrapper queryMeetingStatus(String aliId, String meetingCode) throws MtopException {
        // Two parameters: aliId and meetingCode.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.queryMeetingStatus", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingCode", meetingCode);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 查询字幕设置
     */
    @Override
    public MtopResponseWrapper queryCaptionSettings(String aliId, String supplier, String country) throws MtopException {
        // Three parameters: aliId, supplier and country.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.queryCaptionSettings", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("supplier", supplier);
        mtopReq.addRequestParameters("country", country);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 更新翻译使用时长
     */
    @Override
    public MtopResponseWrapper updateUseDuration(String aliId, String meetingCode, String isOn) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.updateUseDuration", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingCode", meetingCode);
        // isOn is a String here, not a boolean, so its text form is up to the caller.
        mtopReq.addRequestParameters("isOn", isOn);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * 更新翻译状态
     */
    @Override
    public MtopResponseWrapper updateTranslationStatus(String aliId, String meetingCode, String meetingEvent, String transSrcLang, String transDstLang, String recognizeLang, boolean needPush) throws MtopException {
        // Seven parameters, the last one a boolean.
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.updateTranslationStatus", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingCode", meetingCode);
        mtopReq.addRequestParameters("meetingEvent", meetingEvent);
        mtopReq.addRequestParameters("transSrcLang", transSrcLang);
        mtopReq.addRequestParameters("transDstLang", transDstLang);
        mtopReq.addRequestParameters("recognizeLang", recognizeLang);
        // needPush is the only boolean value added in this class; every other value is a String.
        mtopReq.addRequestParameters("needPush", needPush);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        // Returns the wrapper as it comes back; a failed call surfaces as MtopException from this
        // line.
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }
}
