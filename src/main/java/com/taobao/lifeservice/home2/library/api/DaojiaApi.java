/*
 * Describes one mtop call: API name, version, ecode and session flags, request object and response
 * class. It also receives that call's callbacks. Setters return this for chaining.
 * DaojiaMtopApiRequest reads getRequestObject and getResponseClass to start the call. Each result
 * is forwarded to the DaojiaApiListener, with errorMsg pulled from the response data.
 */
package com.taobao.lifeservice.home2.library.api;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class DaojiaApi implements IRemoteBaseListener {
    /**
     * Passed unchanged to RemoteBusiness.startRequest as the request type and echoed back as the
     * first callback argument.
     */
    int requestType;
    String apiName;
    /**
     * Default version written into the request object unless a subclass changes it.
     */
    String apiVersion = "1.0";
    boolean isNeedEcode = false;
    boolean isNeedSession = false;
    DaojiaApiRequestObject mDataObject = null;
    private Class<? extends BaseOutDo> mResponseClass = null;
    private DaojiaApiListener mListener;

    public interface DaojiaApiListener {
        void onApiSystemError(int i, MtopResponse mtopResponse, String errorMsg, Object obj);
        void onApiError(int i, MtopResponse mtopResponse, String errorMsg, Object obj);
        void onApiSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object data, Object obj);
    }

    public final DaojiaApi setRequestData(DaojiaApiRequestObject object) {
        mDataObject = object;
        return this;
    }

    public final DaojiaApiRequestObject getRequestData() {
        return mDataObject;
    }

    public final DaojiaApi setResponseObject(Class<? extends BaseOutDo> object) {
        mResponseClass = object;
        return this;
    }

    public final Class<? extends BaseOutDo> getResponseClass() {
        return mResponseClass;
    }

    public final DaojiaApi setListener(DaojiaApiListener listener) {
        mListener = listener;
        return this;
    }

    public final DaojiaApiListener getListener() {
        return mListener;
    }

    /**
     * Writes the API settings into the caller's request object, so setRequestData must have been
     * called first. The object is modified in place, not copied.
     */
    final DaojiaApiRequestObject getRequestObject() {
        final DaojiaApiRequestObject object = getRequestData();
        object.API_NAME = apiName;
        object.VERSION = apiVersion;
        object.NEED_ECODE = isNeedEcode;
        object.NEED_SESSION = isNeedSession;
        return object;
    }

    /**
     * Returns the response data's "errorMsg" string, or null when the data, the key or parsing is
     * missing.
     */
    private String getErrorMsg(MtopResponse mtopResponse) {
        String errorMsg = null;
        try {
            final JSONObject jsonObject = mtopResponse.getDataJsonObject();
            if (jsonObject != null && jsonObject.has("errorMsg")) {
                errorMsg = jsonObject.getString("errorMsg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorMsg;
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
        // A listener must have been set; the response and extracted message are forwarded
        // unchanged.
        mListener.onApiSystemError(i, mtopResponse, getErrorMsg(mtopResponse), obj);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        // The payload is unwrapped here so listeners get both the raw BaseOutDo and its data.
        final Object data = baseOutDo.getData();
        mListener.onApiSuccess(i, mtopResponse, baseOutDo, data, obj);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object obj) {
        mListener.onApiError(i, mtopResponse, getErrorMsg(mtopResponse), obj);
    }
}
