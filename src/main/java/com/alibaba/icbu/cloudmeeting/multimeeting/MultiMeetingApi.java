package com.alibaba.icbu.cloudmeeting.multimeeting;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * The mtop requests of group meetings. Each method stands for the API named in its annotation;
 * parameters are sent under their _HTTP_PARAM names.
 */
public interface MultiMeetingApi {

    /**
     * Token with which the meeting engine is signed in for this user.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.getJwt", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper getJwt(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * Creates a group meeting; the answer carries its id, number, name, password and host token.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.createMeeting", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper createMeeting(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("hostVideo") boolean hostVideo, @_HTTP_PARAM("participantVideo") boolean participantVideo, @_HTTP_PARAM("meetingName") String meetingName, @_HTTP_PARAM("toAliIds") String toAliIds, @_HTTP_PARAM("sourceType") String sourceType, @_HTTP_PARAM("source") String source, @_HTTP_PARAM("clientInfo") String clientInfo) throws MtopException;

    /**
     * Detail of one meeting by its code: name, number, password and status ("2" when ended).
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.getMeetingDetail", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryMeetingDetail(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingId") String meetingId) throws MtopException;

    /**
     * The meeting code that belongs to a meeting number from an outside link.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.getMeetingIdByNo", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper queryMeetingCode(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingNo") String meetingNo) throws MtopException;

    /**
     * Reports what the user did with a meeting (answer, decline, ...).
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.meeting.reportOperate", apiVersion = "1.0", needLogin = true, method = "POST")
    MtopResponseWrapper reportOperate(@_HTTP_PARAM("aliId") String aliId, @_HTTP_PARAM("meetingId") String meetingId, @_HTTP_PARAM("operateType") String operateType, @_HTTP_PARAM("clientInfo") String clientInfo, @_HTTP_PARAM("remark") String remark) throws MtopException;
}
