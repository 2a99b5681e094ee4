/*
 * Sends one lookup by id. It fills a PoiIdSearchBusinessRequest, registers the listener held by
 * the MTopBusiness base, and starts the call. The reply is typed as PoiIdSearchBusinessResponse
 * and goes to that listener.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class PoiIdSearchBusiness extends MTopBusiness {
    public PoiIdSearchBusiness() {
    }

    public PoiIdSearchBusiness(MTopListener mListener) {
        this.mtopListener = mListener;
    }

    public void getPoiInfo(String id) {
        // A null id sends nothing, and no listener is ever called, so the caller gets no callback
        // at all.
        if (id == null) {
            return;
        }
        PoiIdSearchBusinessRequest poiSearchRequest = new PoiIdSearchBusinessRequest();
        poiSearchRequest.setId(id);
        LogUtil.d("PoiIdSearchBusiness", "getPoiInfo request mtop--" + id);
        // The stored listener must also be an MtopListener, or this cast throws
        // ClassCastException. Each call replaces mRemoteBusiness.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), poiSearchRequest, TaoApplication.getTTID()).registeListener((MtopListener) mtopListener).showLoginUI(false);
        mRemoteBusiness.setBizId(67);
        mRemoteBusiness.startRequest(PoiIdSearchBusinessResponse.class);
    }
}
