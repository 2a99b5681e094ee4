/*
 * Sends one POST request, version 1.0, that requires login and asks for new-business-opportunity
 * topics for a product on a channel. It returns the raw response wrapper.
 */
package com.alibaba.hermes.im.ai.newopportunity.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Hand-written implementation of TopicRecommendationAPI. Each method builds the request that its
 * interface annotation describes and runs it through BaseApiWorker.
 */
public class TopicRecommendationAPI_ApiWorker extends BaseApiWorker implements TopicRecommendationAPI {
    @Override
    public MtopResponseWrapper getTopicRecommendations(String productId, String channel) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ganges.imchat.newBusinessOpportunity", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("productId", productId);
        mtopRequestWrapper.addRequestParameters("channel", channel);
        mtopRequestWrapper.setNeedLogin(true);
        // Only productId and channel go out, because default parameters are switched off. A null
        // argument is handed to addRequestParameters as it is.
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
