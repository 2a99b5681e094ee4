/*
 * Declares the Mtop request that fetches topic recommendations for a product and channel.
 */
package com.alibaba.hermes.im.ai.newopportunity.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface TopicRecommendationAPI {
    /**
     * A POST request that needs a logged-in user and sends only productId and channel, because
     * default params are disabled.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ganges.imchat.newBusinessOpportunity",apiVersion = "1.0",method = "POST",needLogin = true,enableDefaultParams = false)
    MtopResponseWrapper getTopicRecommendations(@_HTTP_PARAM("productId") String productId, @_HTTP_PARAM("channel") String channel) throws MtopException;
}
