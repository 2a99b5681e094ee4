/*
 * Sends the queryMultiSubtitles call, version 1.0, as POST with videoId and language, and returns
 * the response wrapper without parsing it; BizSubtitle checks and parses it.
 */
package com.alibaba.android.intl.subtitle.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds the ApiSubtitle request as its annotation declares it: no login, no default parameters.
 */
public class ApiSubtitle_ApiWorker extends BaseApiWorker implements ApiSubtitle {

    @Override
    public MtopResponseWrapper getSubtitleInfo(String videoId, String language) throws ServerStatusException, InvokeException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.content.video.queryMultiSubtitles",
                "1.0",
                "POST");
        requestWrapper.addRequestParameters("videoId", videoId);
        requestWrapper.addRequestParameters("language", language);
        // The request carries only its two parameters: no login is needed, and no default
        // parameters are added.
        requestWrapper.setNeedLogin(false);
        requestWrapper.appendDefaultParams = false;
        try {
            return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
        } catch (MtopException e) {
            throw new InvokeException(-1, "request error", e);
        }
    }
}
