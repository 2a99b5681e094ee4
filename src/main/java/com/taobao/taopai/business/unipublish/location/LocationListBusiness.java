/*
 * Mtop request client for the location recommendation API. It builds on AbsMtopRequestClient with
 * LocationListParams as input and LocationListModel as result. The request is sent by GET and its
 * JSON is parsed into LocationListResponse. onSuccess clears the in-flight flag and passes the
 * inner model, or null, to the registered listener.
 */
package com.taobao.taopai.business.unipublish.location;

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
    public void onSuccess(int what, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        // Cleared before notifying, so a listener may start the next page request from inside its
        // callback.
        isRequesting = false;
        // A null body is forwarded as a null model instead of being treated as an error.
        LocationListResponse mtopResponse = baseOutDo != null ? (LocationListResponse) baseOutDo : null;
        // The listener may already be gone, in which case the response is dropped.
        MtopRequestListener<LocationListModel> listener = mRequestListenerRef.get();
        if(listener != null) {
            // Exceptions thrown by the listener are logged under TAG_TAOPAI_SHARE and do not
            // propagate into the network callback.
            try {
                if (mtopResponse != null) {
                    listener.onSuccess(mtopResponse.getData());
                } else {
                    listener.onSuccess(null);
                }
            } catch (Throwable e) {
                Log.e(TAG_TAOPAI_SHARE, "Call onSuccess exception", e);
            }
        }
    }

    @Override
    public String getApiName() {
        return "mtop.gohigh.location.poiRecommend";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
    }



    @Override
    public void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
        remoteBusiness.reqMethod(MethodEnum.GET);
    }

    @Override
    public void sendRequest(RemoteBusiness remoteBusiness) {
        // The parse target class decides how the response JSON is mapped. It uses the
        // mRemoteBusiness field rather than the argument.
        this.mRemoteBusiness.startRequest(LocationListResponse.class);
    }

}
