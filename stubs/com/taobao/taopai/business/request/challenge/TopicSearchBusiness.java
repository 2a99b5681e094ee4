/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.challenge): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.challenge;

import com.taobao.taopai.business.request.base.MtopRequestListener;

public class TopicSearchBusiness {
    public void execute(TopicSearchParams p0, MtopRequestListener<TopicSearchModel> p1) {
    }
}
