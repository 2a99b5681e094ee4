/*
 * Sends one relation request that turns message reminders on or off for a single target user. The
 * request is tagged with the business id and started asynchronously, so the outcome reaches only
 * the caller's listener.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.relation.MtopTaobaoAmpImSetRelationRequest;
import com.taobao.tao.amp.remote.mtop.relation.MtopTaobaoAmpImSetRelationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

public class AccountRelationBusiness {
    private String TAG = "amp_sdk:AccountRelationBusiness";

    static {
        ReportUtil.reportClassLoad(1313173144);
    }

    public void setRemindTypeByUserId(long userId, boolean isRemind, String cookieId, IRemoteBaseListener listener) {
        AmpLog.info(TAG, "setRemindTypeByUserId:userId=", userId + ",isRemind=" + isRemind);

        MtopTaobaoAmpImSetRelationRequest request = new MtopTaobaoAmpImSetRelationRequest();
        AmpSdkUtil.withBizId(request);
        request.setTarget(userId); //设置对方userid
        HashMap<String, String> map = new HashMap<String, String>();
        // The flag travels as a string map entry, so the server sees "true" or "false" under the
        // isRemind key.
        map.put("isRemind", "" + isRemind);
        request.setMap(map);
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(cookieId, request).registeListener(listener);
        remoteBusiness.startRequest(MtopTaobaoAmpImSetRelationResponse.class);
    }

}
