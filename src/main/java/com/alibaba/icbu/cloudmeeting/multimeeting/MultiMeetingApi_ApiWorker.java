package com.alibaba.icbu.cloudmeeting.multimeeting;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Sends each MultiMeetingApi request as one POST call at version 1.0 and returns the response
 * wrapper once the call finishes.
 */
public class MultiMeetingApi_ApiWorker extends BaseApiWorker implements MultiMeetingApi {

    /**
     * Token with which the meeting engine is signed in for this user.
     */
    @Override
    public MtopResponseWrapper getJwt(String aliId) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.getJwt", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * Creates a group meeting; the answer carries its id, number, name, password and host token.
     */
    @Override
    public MtopResponseWrapper createMeeting(String aliId, boolean hostVideo, boolean participantVideo, String meetingName, String toAliIds, String sourceType, String source, String clientInfo) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.createMeeting", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("hostVideo", hostVideo);
        mtopReq.addRequestParameters("participantVideo", participantVideo);
        mtopReq.addRequestParameters("meetingName", meetingName);
        mtopReq.addRequestParameters("toAliIds", toAliIds);
        mtopReq.addRequestParameters("sourceType", sourceType);
        mtopReq.addRequestParameters("source", source);
        mtopReq.addRequestParameters("clientInfo", clientInfo);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * Detail of one meeting by its code: name, number, password and status ("2" when ended).
     */
    @Override
    public MtopResponseWrapper queryMeetingDetail(String aliId, String meetingId) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.getMeetingDetail", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingId", meetingId);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * The meeting code that belongs to a meeting number from an outside link.
     */
    @Override
    public MtopResponseWrapper queryMeetingCode(String aliId, String meetingNo) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.getMeetingIdByNo", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingNo", meetingNo);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

    /**
     * Reports what the user did with a meeting (answer, decline, ...).
     */
    @Override
    public MtopResponseWrapper reportOperate(String aliId, String meetingId, String operateType, String clientInfo, String remark) throws MtopException {
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build("mtop.alibaba.icbu.meeting.reportOperate", "1.0", "POST");
        mtopReq.addRequestParameters("aliId", aliId);
        mtopReq.addRequestParameters("meetingId", meetingId);
        mtopReq.addRequestParameters("operateType", operateType);
        mtopReq.addRequestParameters("clientInfo", clientInfo);
        mtopReq.addRequestParameters("remark", remark);
        mtopReq.setNeedLogin(true);
        mtopReq.appendDefaultParams = false;
        return executeMtopRequest(mtopReq, MtopResponseWrapper.class);
    }

}
