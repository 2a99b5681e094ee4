/*
 * Sends a GET request to the poiRecommend location API, version 1.0, through the shared request
 * client, and passes the parsed data to the registered listener. Setup picks the HTTP method,
 * sendRequest names the response type, and onSuccess unwraps it; errors are left to the base
 * class.
 */
package com.taobao.taopai.business.request.location;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class LocationListBusiness extends AbsMtopRequestClient<LocationListParams, LocationListModel> {
    public String TAG_TAOPAI_SHARE = "taopai_share";

    @Override
    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    protected void sendRequest(RemoteBusiness remoteBusiness) {
        // The class given here is the type the reply is parsed into, which is why onSuccess can
        // cast the body to LocationListResponse.
        mRemoteBusiness.startRequest(LocationListResponse.class);
    }

    /**
     * Clears the in-flight flag first, so it is reset even when no listener is left. A missing
     * body reaches the listener as null, and any exception the listener throws is logged, not
     * passed on.
     */
    @Override
    public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        isRequesting = false;
        LocationListResponse locationListResponse = baseOutDo != null ? (LocationListResponse) baseOutDo : null;
        MtopRequestListener<LocationListModel> listener = mRequestListenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            if (locationListResponse != null) {
                listener.onSuccess(locationListResponse.getData());
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
            Log.e(TAG_TAOPAI_SHARE, "Call onSuccess exception", e);
        }
    }

    @Override
    public void onError(int id, MtopResponse mtopResponse, Object o) {
        super.onError(id, mtopResponse, o);
    }

    @Override
    public void onSystemError(int id, MtopResponse mtopResponse, Object o) {
        super.onSystemError(id, mtopResponse, o);
    }

    @Override
    protected String getApiName() {
        return "mtop.gohigh.location.poiRecommend";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
