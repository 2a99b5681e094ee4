/*
 * Bridges a page's "send" call to an MTOP network request for the foreground account; it handles
 * no other action. Both process branches validate the same way: a blank parameter string or a
 * blank "api" field fails with a parameter error. In the plugin process the raw parameter string
 * goes with the user id to QAPMtopWrapper's IPC path, which answers the callback itself. Elsewhere
 * the parsed JSON goes to MtopWrapper asynchronously, and the response body comes back as a UTF-8
 * string.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopWVPlugin extends WVApiPlugin {
    static final String sTAG = "MtopWVPlugin";
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    @Override
    public boolean execute(String action, String param, final WVCallBackContext wvCallBackContext) {
        // Read once per call. If it is null, a valid "send" returns false with no callback,
        // reporting the action as not handled.
        final IAccount account = mAccountManager.getForeAccount();
        if(AppContext.getInstance().isPluginProcess()) {
            if (StringUtils.equals("send", action)) {
                if (StringUtils.isBlank(param)) {
                    LogUtil.e(sTAG, "params is blank");
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                    return true;
                }
                JSONObject params = JSONObject.parseObject(param);
                if (StringUtils.isBlank(params.getString("api"))) {
                    LogUtil.e(sTAG, "params.api is blank");
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                    return true;
                }
                if(account == null) {
                    return false;
                }
                // The unparsed string is passed on; the parsed params serve only for validation in
                // this branch.
                QAPMtopWrapper.getInstance().mtopFromIPC(account.getUserId(), param, wvCallBackContext);
                return true;
            }
        }else{
            if (StringUtils.equals("send", action)) {
                if (StringUtils.isBlank(param)) {
                    LogUtil.e(sTAG, "params is blank");
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                    return true;
                }
                JSONObject params = JSONObject.parseObject(param);
                if(StringUtils.isBlank(params.getString("api"))) {
                    LogUtil.e(sTAG, "params.api is blank");
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                    return true;
                }
                if(account == null) {
                    return false;
                }
                MtopWrapper.asyncRequestMtop4Plugin(params, account, new MtopWrapper.SimpleMTOPlistener() {
                    @Override
                    public void onFinish(int requestCode, MtopResponse response, Object handler) {
                        // The response body is returned as text exactly as received; only a
                        // failure to decode it as UTF-8 produces an error result.
                        byte[] bytedata = response.getBytedata();
                        try {
                            wvCallBackContext.success(new String(bytedata, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.e(sTAG, e.getMessage(), e);
                            wvCallBackContext.error(WVResult.RET_FAIL);
                        }
                    }
                }, String.valueOf(TrafficConstants.TrafficModule.QAP_MTOP.getValue()), "param");
                return true;
            }
        }


        // Any action other than "send" is left unhandled.
        return false;
    }
}
