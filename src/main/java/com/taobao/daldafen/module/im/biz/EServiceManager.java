/*
 * Sets an account's suspend status through a remote TOP API call and reports whether it succeeded.
 * When the call fails, the server's sub-error text is passed to the callback.
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.openim.IChangeSuspendStatusCallBack;

import java.util.HashMap;
import java.util.Map;

public class EServiceManager {

    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    static {
        ReportUtil.by(605125708);
    }

    public boolean setSuspendStatus(long accountId, boolean isSuspend, IChangeSuspendStatusCallBack callBack) {
        Map<String, String> preParams = new HashMap<>(3);
        preParams.put("account_id", String.valueOf(accountId));
        preParams.put("is_suspend", String.valueOf(isSuspend));
        // The request carries the account id, the flag as "true" or "false", and a fixed source of
        // "100".
        preParams.put("source", "100");

        boolean isSuccess = false;
        try {
            APIResult jsonResult = netProvider.requestTopApi(accountId, TOP_API.ESERVICE_SET_SUSPEND, preParams, new BooleanApiParser(TOP_API.ESERVICE_SET_SUSPEND.responseJsonKey, "is_success"));
            if (jsonResult != null && jsonResult.isSuccess()) {
                isSuccess = true;
            } else if (callBack != null && jsonResult != null) {
                callBack.onShowConfirmMessage(jsonResult.getSubErrorString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
