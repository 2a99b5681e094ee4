package com.alibaba.hermes.net;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each request of LiveNoticeApi by hand, with the API name, version and parameter key its
 * annotations give (GET, default parameters on, no login needed).
 */
public class LiveNoticeApi_ApiWorker extends BaseApiWorker implements LiveNoticeApi {

    @Override
    public MtopResponseWrapper subscribeLive(String liveUuid) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.upcoming.subscribeLive", "1.0", "GET");
        wrapper.addRequestParameters("liveUuid", liveUuid);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper unSubscribeLive(String liveUuid) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.upcoming.unSubscribeLive", "1.0", "GET");
        wrapper.addRequestParameters("liveUuid", liveUuid);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
