/*
 * Sends a reply to a "knock" by running a synchronous MTOP request inside a job handed to
 * submitJob. When the API reports success, it unregisters the "knock" tag in IcbuImBusinessHelper.
 * The request body starts from a fixed JSON template whose empty "param" field is replaced with an
 * object built from the four caller arguments.
 */
package com.taobao.qianniu.icbu.im.apiController;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.daldafen.icbu.im.IcbuImBusinessHelper;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IcbuImBusinessController extends BaseController {
    /**
     * Request template shared by every call; it is parsed into a fresh JSONObject each time, so
     * overwriting "param" never changes this string.
     */
    final String knockParams = "{\"api\":\"mtop.alibaba.intl.mobile.supplier.replyKnock\",\"param\":\"\","
            + "\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    public void sumbitReplyKnock(final String knockId, final String cLoginId, final String tempAppkey, final String versionCode) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject paramJom = new JSONObject();
                    paramJom.put("knockId", knockId);
                    paramJom.put("cLoginId", cLoginId);
                    paramJom.put("tempAppkey", tempAppkey);
                    paramJom.put("versionCode", versionCode);
                    JSONObject knockJson = new JSONObject(knockParams);
                    knockJson.put("param", paramJom);
                    // The account is read when the job runs, not when sumbitReplyKnock is called;
                    // the two true flags go to MtopWrapper unchanged.
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), knockJson, true, true);
                    // A null or failed response leaves the knock tag registered, and nothing else
                    // happens.
                    if (response != null && response.isApiSuccess()) {
                        IcbuImBusinessHelper.getInstance().unregisterTag("knock");
                    }
                } catch (JSONException e) {
                    // A JSON error while building the body is only printed, and no request is
                    // sent.
                    e.printStackTrace();
                }

            }
        });
    }
}
