/*
 * Sends mtop calls through RemoteBusiness and reports the result through an ITBNetworkListener.
 * One sendRequest overload takes a ready IMTOPDataObject. The other first turns a TBRequest into
 * an MtopRequest with buildRequest. Both map the three mtop callbacks onto onSuccess/onError and
 * convert each MtopResponse with buildResponse. The boolean result only says whether the call was
 * started; the outcome arrives later through the listener.
 */
package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 网络请求
 */
public class NetworkRequest implements IMTOPDataObject{

    /**
     * Returns false without calling the listener when object is null; otherwise it starts the call
     * and returns true.
     */
    public boolean sendRequest(final ITBNetworkListener listener, IMTOPDataObject object) {
        if(object == null){
            return false;
        }

        // The anonymous listener captures the caller's listener, which may be null; each callback
        // checks for that before use.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(object).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A success callback without a response object is reported as onError(null), so
                // onSuccess never receives null.
                if(mtopResponse == null){
                    if(listener != null) {
                        listener.onError(null);
                    }
                }else{
                    if(listener != null){
                        listener.onSuccess(buildResponse(mtopResponse));
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // If mtopResponse is null, buildResponse returns null and the listener gets
                // onError(null).
                if(listener != null){
                    listener.onError(buildResponse(mtopResponse));
                }
            }

            // System failures are not told apart from business errors; both reach the caller as
            // onError.
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(listener != null){
                    listener.onError(buildResponse(mtopResponse));
                }
            }
        });

        // Asks for the body as original JSON, which buildResponse parses itself to pull out the
        // data field.
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        // startRequest is called only after the listener is registered, so a fast reply cannot
        // arrive before a handler exists.
        remoteBusiness.startRequest(0, null);
        return true;
    }

    /**
     * Same flow as the overload above, except the request is built from the TBRequest's fields
     * rather than passed in ready-made.
     */
    public boolean sendRequest(final ITBNetworkListener listener, TBRequest request) {
        if (request == null) {
            return false;
        }

        RemoteBusiness remoteBusiness = RemoteBusiness.build(buildRequest(request)).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (mtopResponse == null) {
                    if (listener != null) {
                        listener.onError(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(buildResponse(mtopResponse));
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    listener.onError(buildResponse(mtopResponse));
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    listener.onError(buildResponse(mtopResponse));
                }
            }
        });

        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        remoteBusiness.startRequest(0, null);
        return true;
    }

    /**
     * Maps a raw reply into a TBResponse. Null input gives null, and data stays null when the body
     * is missing or has no "data" key.
     */
    private TBResponse buildResponse(MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return null;
        }

        TBResponse tbResponse = new TBResponse();
        tbResponse.httpCode = mtopResponse.getResponseCode();
        if (mtopResponse.getBytedata() != null) {
            // The whole body is parsed as a map. For example, a body of {"data":{"a":1}} yields a
            // map whose "data" entry is the JSONObject {"a":1}.
            HashMap<String, Object> map = JSONObject.parseObject(mtopResponse.getBytedata(), HashMap.class);
            if (map != null) {
                tbResponse.data = (JSONObject) map.get("data");
            }
        }
        // The return code and message come from the mtop response itself rather than from the
        // parsed body, so they are filled even when bytedata is null.
        tbResponse.errorCode = mtopResponse.getRetCode();
        tbResponse.errorMsg = mtopResponse.getRetMsg();
        return tbResponse;
    }


    /**
     * Copies name, version and parameter map from the TBRequest; request must not be null, which
     * the sendRequest overload checks before calling this.
     */
    private MtopRequest buildRequest(TBRequest request){
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        mtopRequest.setNeedEcode(request.needLogin);
        mtopRequest.dataParams = request.paramMap;
        // Params are kept both as the map and as a serialized data string built from that same
        // map, so the two stay in step only if the map is not changed after this call.
        mtopRequest.setData(ReflectUtil.converMapToDataStr(mtopRequest.dataParams));
        return mtopRequest;
    }

}
