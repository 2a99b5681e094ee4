/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.list): the request client of
 * MusicListLikeParams. The gateway api that answers it is not known here, so the request reports a system
 * failure to its listener without sending anything.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.taopai.business.request.base.AbsMtopRequestClient;

public class MusicListLikeBusiness extends AbsMtopRequestClient<MusicListLikeParams, MusicListLikeModel> {

    @Override
    protected String getApiName() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
