/*
 * Declares two remote calls, subscribe and unsubscribe for an upcoming live session. Each sends
 * the session's liveUuid as its only HTTP parameter and returns the raw response wrapper,
 * reporting failures as MtopException.
 */
package com.alibaba.hermes.net;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

//定义API
public interface LiveNoticeApi {
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.upcoming.subscribeLive", apiVersion = "1.0")
    MtopResponseWrapper subscribeLive(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.upcoming.unSubscribeLive", apiVersion = "1.0")
    MtopResponseWrapper unSubscribeLive(@_HTTP_PARAM("liveUuid") String liveUuid) throws MtopException;

}
