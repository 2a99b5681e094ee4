/*
 * Asks for addresses tied to a coordinate pair. It puts longitude and latitude into a
 * WlcGetLocationWithDeliverAddressRequest, builds a remote call bound to the listener from the
 * MTopBusiness base, and starts it with WlcGetLocationWithDeliverAddressResponse as the reply
 * type. The outcome reaches that listener's onSuccess or onError.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class WlcGetLocationWithDeliverAddressBusiness extends MTopBusiness {

    public WlcGetLocationWithDeliverAddressBusiness() {
    }

    public WlcGetLocationWithDeliverAddressBusiness(MTopListener mListener) {
        this.mtopListener = mListener;
    }

    /**
     * The coordinates are copied without any range check. The parameter order is longitude first,
     * then latitude.
     */
    public void getLocationWithDeliverAddress(double longitude, double latitude) {
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 1");

        WlcGetLocationWithDeliverAddressRequest poiSearchRequest = new WlcGetLocationWithDeliverAddressRequest();
        poiSearchRequest.setLongitude(longitude);
        poiSearchRequest.setLatitude(latitude);

        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 2");

        // Each call replaces mRemoteBusiness, so the field refers only to the latest request. The
        // stored listener must also be an MtopListener, or the cast throws ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), poiSearchRequest, TaoApplication.getTTID()).registeListener((MtopListener) mtopListener).showLoginUI(false);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 3");
        mRemoteBusiness.setBizId(67);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 4");
        mRemoteBusiness.startRequest(WlcGetLocationWithDeliverAddressResponse.class);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 5");
    }
}
