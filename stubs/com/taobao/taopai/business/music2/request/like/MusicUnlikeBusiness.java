/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.like): the request client of
 * MusicLikeParams. The gateway api that answers it is not known here, so the request reports a system
 * failure to its listener without sending anything.
 */
package com.taobao.taopai.business.music2.request.like;

import com.taobao.taopai.business.request.base.AbsMtopRequestClient;

public class MusicUnlikeBusiness extends AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> {

    @Override
    protected String getApiName() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
