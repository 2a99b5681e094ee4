/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.recordtag): the request client of
 * TagListParams. The gateway api that answers it is not known here, so the request reports a system
 * failure to its listener without sending anything.
 */
package com.taobao.taopai.business.request.recordtag;

import com.taobao.taopai.business.request.base.AbsMtopRequestClient;

public class TagListBusiness extends AbsMtopRequestClient<TagListParams, TagListModel> {

    @Override
    protected String getApiName() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
