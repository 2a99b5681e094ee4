/*
 * Declares one remote call that the MtopRequestAnno annotation maps to a POST carrying a video ID
 * and a language, needing no login and returning the raw response wrapper.
 */
package com.alibaba.android.intl.subtitle.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiSubtitle {
    /**
     * Failures arrive as the two declared exceptions rather than as a return value.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.content.video.queryMultiSubtitles", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = false)
    MtopResponseWrapper getSubtitleInfo(@_HTTP_PARAM("videoId") String videoId, @_HTTP_PARAM("language") String language) throws ServerStatusException, InvokeException;
}
