/*
 * Runs one MTOP request built from UPPRequestParams and relays the outcome to a
 * UppMTopRequestCallback. execute stores the callback and the RemoteBusiness, then starts the
 * request with the inner listener attached. The listener turns success into a PlanConfigContent
 * and failures into a retCode and message, then commits a tracking record. cancelTask reaches the
 * request through the stored RemoteBusiness, so it has an effect only after execute.
 */
package com.taobao.android.upp.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.network.RequestTrack;
import com.taobao.android.behavix.BehaviX;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 *  MTop 请求逻辑
 */
public class UppMTopRequest {
    private static final String TAG = "UppMTopRequest";
    /**
     * Set by execute and read later by the listener; a null callback silently drops results.
     */
    private UppMTopRequestCallback requestCallback;
    private RemoteBusiness remoteBusiness; // 请求执行者
    private AwesomeMtopListener listener = new AwesomeMtopListener(); // 回调监听者
    private UPPRequestParams uPPRequestParams;

    public UppMTopRequest(UPPRequestParams uPPRequestParams) {
        this.uPPRequestParams = uPPRequestParams;
    }

    /**
     * Extra tracking fields sent with each request-state record; null params give null.
     */
    private JSONObject getOtherInfo(UPPRequestParams params) {
        if (params == null) return null;
        JSONObject otherInfo = new JSONObject();
        otherInfo.put("requestType", params.requestType);
        otherInfo.put("publishId", params.publishId);
        return otherInfo;
    }
    /**
     * 取消请求
     */
    public void cancelTask(){
        // Reads the field once into a local so the null check and the cancel act on the same
        // object.
        MtopBusiness business = remoteBusiness;
        if(business != null)
        {
            business.cancelRequest();
        }
    }

    public void execute(UppMTopRequestCallback callback) {
        this.requestCallback = callback;
        TLog.logd(TAG, "execute");
        (remoteBusiness = RemoteBusiness.build(uPPRequestParams, BehaviX.getTTID()))
            .registerListener(listener)
            .startRequest(UppConfigContentResponse.class);
        // start is signalled only after the request has been launched.
        if (callback != null) {
            callback.start();
        }
    }
    private void requestTrack(MtopResponse response){
        RequestTrack.commitState(response, getOtherInfo(uPPRequestParams));
    }
    public class AwesomeMtopListener implements IRemoteBaseListener {

        @Override
        public void onSystemError(int i, MtopResponse response, Object obj) {
            // System errors take the same path as ordinary errors.
            onError(i, response,obj);
        }

        @Override
        public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object obj) {
            // 解析response
            notifyResult(true,((UppConfigContentResponse) baseOutDo).getData(), response,obj);
            requestTrack(response);
        }

        @Override
        public void onError(int i, MtopResponse response, Object obj) {
            notifyResult(false, null, response,obj);
            requestTrack(response);
        }

        /**
         * On success the callback gets the content even if it is null; on failure it is told only
         * when a response exists.
         */
        public void notifyResult(boolean isSuccess, PlanConfigContent configContent, MtopResponse mtopResponse, Object obj) {
           if(isSuccess)
           {
               if(requestCallback != null) {
                   requestCallback.success(configContent);
               }
           }else {
               if(mtopResponse != null && requestCallback != null) {
                   requestCallback.error(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
               }
           }
            // Logs the return code and API for either outcome whenever a response is present.
            if (mtopResponse != null) TLog.logd("UppMTopRequest.process", mtopResponse.getRetCode() + "," + mtopResponse.getApi());
        }
    }

    /**
     * Receives start once the request is launched, then success or error from the listener.
     */
    public interface UppMTopRequestCallback {
        void start();
        void success(PlanConfigContent planConfigContent);
        void error(String retCode, String msg);
    }

}
