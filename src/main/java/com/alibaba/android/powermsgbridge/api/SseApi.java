/*
 * Declares the four Mtop requests for live messages as annotated methods. Each method is named by
 * apiName, version 1.0, and its arguments are sent under the names given in _HTTP_PARAM, or as a
 * header for MtopRequestHeader. Every method returns the raw MtopResponseWrapper and declares
 * MtopException, leaving success checks and parsing to callers in this package.
 */
package com.alibaba.android.powermsgbridge.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopRequestHeader;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

interface SseApi {

    /**
     * POST without login. The topic goes out as "channel" and seq as "seq"; the dispatchers pass
     * the SeqListener value, or 0 without one.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getLiveMsg",
            apiVersion = "1.0", needLogin = false, method = "POST")
    MtopResponseWrapper getLiveMsg(@_HTTP_PARAM("channel") String topicId,
                            @_HTTP_PARAM("seq") long seq,
                            @_HTTP_PARAM("appkey") String appKey) throws MtopException;

    /**
     * POST without login; all message IDs travel as one string in "msgIds", and their format is
     * not fixed here.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.recordSseMsgId",
            apiVersion = "1.0", needLogin = false, method = "POST")
    MtopResponseWrapper doRecordSseMsgId(@_HTTP_PARAM("bizcode") String bizcode,
                                         @_HTTP_PARAM("endpoint") String endpoint,
                                         @_HTTP_PARAM("msgIds") String msgIds,
                                         @_HTTP_PARAM("channel") String channel) throws MtopException;

    /**
     * No method is given, so the annotation's default applies; the topic is sent as "channelId",
     * not "channel".
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getLatestSequence",
            apiVersion = "1.0", needLogin = false)
    MtopResponseWrapper getLatestSequence(@_HTTP_PARAM("channelId") String topicId,
                                          @_HTTP_PARAM("appkey") String appKey) throws MtopException;

    /**
     * Neither needLogin nor method is set, so both use the annotation defaults. The device ID is
     * sent as a request header, not a form parameter.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getLiveMsg4Single",
            apiVersion = "1.0")
    MtopResponseWrapper getLiveMsg4Single(@_HTTP_PARAM("seq") long seq,
                                          @MtopRequestHeader("deviceId") String deviceId) throws MtopException;

}
