/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.topic): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.topic;

import com.taobao.taopai.business.request.base.MtopRequestListener;

public class GoodsDetailBusiness {
    public void execute(GoodsDetailRequestParams p0, MtopRequestListener<GoodsDetailModel> p1) {
    }
}
