/*
 * Reports a failed H5 plugin session refresh for an account to a server error-report API.
 * reportError looks up the account by user id on a background thread and passes it to
 * reportH5SessionError. That method builds a fixed JSON payload, sends it synchronously through
 * NetProviderProxy, and returns whether the server acknowledged the report.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class H5ReportManager {
    private static final String sTAG = "CommonManager";
    NetProviderProxy mNetProviderLazy = NetProviderProxy.getInstance();

    public void reportError(final long userId) {
        // reportH5SessionError blocks on the network request, so it is submitted to the thread
        // manager to keep that work off the caller's thread; its boolean result is discarded here.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
                H5ReportManager.this.reportH5SessionError(account);
            }
        }, "h5", true);
    }

    /**
     * Returns false for a null account, a null response or a failed request. On success it returns
     * the boolean under "error_error_report_post_response", or false when that key is absent.
     */
    public boolean reportH5SessionError(IAccount account) {
        if (account == null) {
            return false;
        }
        JSONObject jsonObj = new JSONObject();
        // An exception while filling the payload is only logged; the request is still sent with
        // whatever fields were added before the failure.
        try {
            jsonObj.put("userid", account.getUserId());
            jsonObj.put("nick", UserNickHelper.getRawUserID(account.getLongNick()));
            jsonObj.put("req_id", UUID.randomUUID().toString());
            jsonObj.put("platform", "Android");
            jsonObj.put("biz_type", "plugin");
            jsonObj.put("err_code", "auth");
            jsonObj.put("sub_err_code", "session_invalid");
            jsonObj.put("version", ConfigManager.getInstance().getVersionName());
            jsonObj.put("err_desc", "refresh session failed");
            // The timestamp is the corrected server time, sent as a string rather than a number.
            jsonObj.put("ts", String.valueOf(TimeManager.getCorrectServerTime()));
            JSONObject errInfoObj = new JSONObject();
            errInfoObj.put("api", "");
            errInfoObj.put("param", "");
            errInfoObj.put("err_msg", "");
            errInfoObj.put("context", account.getLongNick());
            jsonObj.put("err_info", errInfoObj);
        } catch (Exception e) {
            LogUtil.e(sTAG, "", e, new Object[0]);
        }
        HashMap<String, String> apiParam = new HashMap<>(2);
        apiParam.put("compress", "0");
        apiParam.put("error_info", jsonObj.toString());
        APIResult result = this.mNetProviderLazy.requestJdyApi(account, JDY_API.REPORT_ERROR, apiParam, null);
        if (result == null) {
            LogUtil.e(sTAG, "request report error response is null !");
            return false;
        } else if (result.isSuccess()) {
            return result.getJsonResult().optBoolean("error_error_report_post_response", false);
        } else {
            // The error code and message are joined with no separator; for example code 500 with
            // text "busy" logs as "500busy".
            String errorMsg = result.getErrorCode() + result.getErrorString();
            LogUtil.e(sTAG, errorMsg);
            return false;
        }
    }
}
