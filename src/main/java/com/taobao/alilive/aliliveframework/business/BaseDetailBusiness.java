/*
 * Runs one MTOP remote call at a time for a listener given by the caller. Each start method
 * cancels the request left from the previous call. It then builds a new RemoteBusiness from the
 * given request, with the same header, biz id and this object as request context, and starts it
 * with the caller's request id and result class. The request object stays available through
 * getRequest until destroy clears it, the listener and the built request.
 */
package com.taobao.alilive.aliliveframework.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

public class BaseDetailBusiness {

    protected IRemoteBaseListener mIRemoteListener;
    /**
     * Request built by the latest start call; null before the first start and after destroy.
     */
    private RemoteBusiness mRemoteBusiness;
    private IMTOPDataObject mRequestDo;

    public BaseDetailBusiness(IRemoteBaseListener listener) {
        mIRemoteListener = listener;
    }

    public void destroy() {
        if (mRemoteBusiness != null) {
            // Detaches the listener from the held request before the reference is dropped.
            mRemoteBusiness.registeListener((MtopListener) null);
            mRemoteBusiness = null;
        }
        mIRemoteListener = null;
        mRequestDo = null;
    }

    public void startRequest(int requestID, IMTOPDataObject request, Class<?> classType) {
        // Same as the four-argument overload with needWua false.
        startRequest(requestID, request, classType, false);
    }

    public void startRequestbyMtopRequest(int requestID, MtopRequest request, Class<?> classType){
        mRequestDo = request;
        MtopBusiness business = mRemoteBusiness;
        if(business != null){
            business.cancelRequest();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-m-biz-live-bizcode","TAOBAO");
        // The builder calls return MtopBuilder, hence the casts back to RemoteBusiness. The
        // listener must also be an MtopListener or the cast throws ClassCastException; a null
        // listener left by destroy casts to null.
        mRemoteBusiness = (RemoteBusiness) ((MtopBuilder) RemoteBusiness.build(request).registeListener((MtopListener) mIRemoteListener)).reqContext(this).setBizId(59).headers(headers);
        mRemoteBusiness.startRequest(requestID,classType);
    }

    public void startRequest(int requestID, IMTOPDataObject request, Class<?> classType,
                             boolean needWua) {
        mRequestDo = request;
        MtopBusiness business = mRemoteBusiness;
        if (business != null) {
            business.cancelRequest();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-m-biz-live-bizcode","TAOBAO");
        mRemoteBusiness = (RemoteBusiness) ((MtopBuilder) RemoteBusiness.build(request).registeListener((MtopListener) mIRemoteListener)).reqContext(this).setBizId(59).headers(headers);
        // useWua is set on this newly built request before it starts, so it affects only this
        // call.
        if (needWua) {
            ((MtopBuilder) mRemoteBusiness).useWua();
        }
        mRemoteBusiness.startRequest(requestID, classType);
    }

    public IMTOPDataObject getRequest() {
        return mRequestDo;
    }
}
