/*
 * Starts a keyword search. It copies the keyword, city, offset, page index and extensions flag
 * into a WlcPoiKeywordSearchRequest, builds the remote call around the listener stored in the
 * MTopBusiness base, and starts it with WlcPoiKeywordSearchResponse as the reply type.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class WlcKeywordSearchBusiness extends MTopBusiness {

    public WlcKeywordSearchBusiness() {
    }

    public WlcKeywordSearchBusiness(MTopListener mListener) {
        this.mtopListener = mListener;
    }

    /**
     * All arguments are copied without checks. pageIndex goes into the request's page field and
     * offset into its offset field.
     */
    public void keyWordSearch(String key, String city, int offset, int pageIndex, boolean extensions) {
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 1");

        WlcPoiKeywordSearchRequest poiSearchRequest = new WlcPoiKeywordSearchRequest();
        poiSearchRequest.setCity(city);
        poiSearchRequest.setKey(key);
        poiSearchRequest.setOffset(offset);
        poiSearchRequest.setPage(pageIndex);
        poiSearchRequest.setExtensions(extensions);

        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 2");

        // The stored listener must also be an MtopListener, or this cast throws
        // ClassCastException. Each call replaces mRemoteBusiness.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), poiSearchRequest, TaoApplication.getTTID()).registeListener((MtopListener) mtopListener).showLoginUI(false);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 3");
        mRemoteBusiness.setBizId(67);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 4");
        mRemoteBusiness.startRequest(WlcPoiKeywordSearchResponse.class);
        LogUtil.d("WlcKeywordSearchBusiness", "getPoiNearByAddr mtop 5");
    }
}
