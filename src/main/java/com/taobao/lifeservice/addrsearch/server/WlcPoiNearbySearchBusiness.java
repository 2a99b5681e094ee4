/*
 * Starts a nearby search around a coordinate pair. It fills a WlcPoiNearbySearchRequest with
 * count, longitude, latitude and the extensions flag, builds the remote call around the listener
 * held by the MTopBusiness base, and starts it with WlcPoiNearbySearchResponse as the reply type.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class WlcPoiNearbySearchBusiness extends MTopBusiness {

    public WlcPoiNearbySearchBusiness() {
    }

    public WlcPoiNearbySearchBusiness(MTopListener mListener) {
        this.mtopListener = mListener;
    }

    /**
     * count is a long and is copied as given; the coordinates are not range-checked. Parameter
     * order is longitude first, then latitude.
     */
    public void getPoiNearByAddr(double longitude, double latitude, long count, boolean extensions) {
        LogUtil.d("testmtopinterface", "getPoiNearByAddr mtop 1");

        WlcPoiNearbySearchRequest poiSearchRequest = new WlcPoiNearbySearchRequest();
        poiSearchRequest.setCount(count);
        poiSearchRequest.setLongitude(longitude);
        poiSearchRequest.setLatitude(latitude);
        poiSearchRequest.setExtensions(extensions);


        LogUtil.d("testmtopinterface", "getPoiNearByAddr mtop 2");

        // Each call replaces mRemoteBusiness. The stored listener must also be an MtopListener, or
        // this cast throws ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), poiSearchRequest, TaoApplication.getTTID()).registeListener((MtopListener) mtopListener).showLoginUI(false);
        LogUtil.d("testmtopinterface", "getPoiNearByAddr mtop 3");
        mRemoteBusiness.setBizId(67);
        LogUtil.d("testmtopinterface", "getPoiNearByAddr mtop 4");
        mRemoteBusiness.startRequest(WlcPoiNearbySearchResponse.class);
        LogUtil.d("testmtopinterface", "getPoiNearByAddr mtop 5");
    }
}
