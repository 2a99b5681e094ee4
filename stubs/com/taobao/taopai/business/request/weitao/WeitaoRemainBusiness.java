/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.weitao): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.weitao;

import com.taobao.taopai.business.request.base.MtopRequestListener;

public class WeitaoRemainBusiness {
    public void execute(WeitaoRemainParams p0, MtopRequestListener<WeitaoRemainModel> p1) {
    }
}
