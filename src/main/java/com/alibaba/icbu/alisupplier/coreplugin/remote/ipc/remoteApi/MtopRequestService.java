/*
 * Turns an IPC bundle into an asynchronous mtop call. request checks the bundle, parses its
 * "param" JSON and works out the user id. It then passes everything to
 * MtopWrapper.asyncRequestMtop4Plugin with a CustomMTOPListener. The listener forwards success,
 * business errors and system errors to the caller's MtopResult as a single success flag plus the
 * response.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote.ipc.remoteApi;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopRequestService {

    public void request(Bundle bundle, MtopResult mtopCallbackContext) {
        // In this check and the next two, a missing "param", a missing or negative request code,
        // or unparseable JSON ends the request without the callback ever being called.
        if(bundle == null || !bundle.containsKey("param")) {
            return;
        }
        int requestCode = bundle.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE,-1);
        if(requestCode < 0) {
            return;
        }
        String param = bundle.getString("param");
        JSONObject paramObj = JSONObject.parseObject(param);
        if(paramObj == null) {
            return;
        }
        // A user id of 0, which is also what a missing key reads as, means the current account is
        // used; with no current account it stays 0.
        long userId = bundle.getLong(QAPMtopWrapper.MTOP_REQUEST_USER_ID);
        if(userId == 0) {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
            if(account == null) {
                userId = 0;
            } else {
                userId = account.getUserId();
            }
        }
        // The traffic module value is passed as a string, and the listener keeps the "api" name
        // taken from the param JSON.
        MtopWrapper.asyncRequestMtop4Plugin(paramObj, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), new CustomMTOPListener(mtopCallbackContext, paramObj.getString("api")), String.valueOf(TrafficConstants.TrafficModule.QAP_MTOP.getValue()), "param");
    }

    private static class CustomMTOPListener implements IRemoteBaseListener {

        private MtopResult mCallbackContext = null;
        private String mApi = "";

        public CustomMTOPListener(MtopResult callbackContext, String api) {
            mCallbackContext = callbackContext;
            mApi = api;
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            mCallbackContext.onResult(true, mtopResponse);
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            mCallbackContext.onResult(false, mtopResponse);
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            // System errors are reported exactly like business errors, with success false.
            onError(i, mtopResponse, o);
        }

        void handleError(int errType, MtopResponse response, Object reqContext, Exception e) {
            mCallbackContext.onResult(false, response);
        }
    }

    /**
     * Receives the outcome of one mtop call; success is false for both business and system errors.
     */
    public interface MtopResult {
        void onResult(boolean success, MtopResponse mtopResponse);
    }


}
