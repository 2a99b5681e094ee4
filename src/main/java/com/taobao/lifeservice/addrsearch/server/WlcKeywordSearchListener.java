/*
 * Reports keyword-search outcomes to one optional OnKeyWordResultDataListener as a list plus a
 * status code. Every failure from MTopListener becomes KEY_WORLD_SEARCH_NET_ERROR with a null
 * list. A success reply becomes KEY_WORLD_SEARCH_NOT_EXIST with null when nothing parses, and
 * KEY_WORLD_SEARCH_EXIST with the list otherwise.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class WlcKeywordSearchListener extends MTopListener {
    private OnKeyWordResultDataListener mOnKeyWordResultDataListener;

    public WlcKeywordSearchListener() {
    }

    @Override
    public void onError(MTopBusinessError mTopError) {
        LogUtil.d("testmtopinterface", "DeliverAddressListener onError" + mTopError.toString());
        if (mOnKeyWordResultDataListener != null) {
            LogUtil.d("testmtopinterface", "DeliverAddressListener onError 1");
            mOnKeyWordResultDataListener.onKeyWorldResult(null, KEY_WORLD_SEARCH_NET_ERROR);
        }
        LogUtil.d("testmtopinterface", "DeliverAddressListener onError 2");
    }

    @Override
    public void onSuccess(MtopResponse response, BaseOutDo baseOut) {

        LogUtil.d("testmtopinterface", "DeliverAddressListener onSuccess" + response.toString());
        // Parses the raw response into the typed result class; a null result or missing data
        // selects the not-exist status.
        WlcPoiKeywordSearchResponse mtopResult = AppMtopManager.ConvertResponseToResult(response, WlcPoiKeywordSearchResponse.class);
        if (mtopResult == null || mtopResult.getData() == null) {
            if (mOnKeyWordResultDataListener != null) {
                mOnKeyWordResultDataListener.onKeyWorldResult(null, KEY_WORLD_SEARCH_NOT_EXIST);
            }
        } else {
            LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onSuccess 1");
            WlcPoiKeywordSearchResponseData nbPois = mtopResult.getData();
            if (mOnKeyWordResultDataListener != null) {
                // EXIST is sent whenever the data parsed, even if getPois() is empty or null, so
                // receivers should still check the list.
                mOnKeyWordResultDataListener.onKeyWorldResult(nbPois.getPois(), KEY_WORLD_SEARCH_EXIST);
            }
        }
    }

    public void setOnKeyWordResultDataListener(OnKeyWordResultDataListener mOnNearbyPoiDataListener) {
        this.mOnKeyWordResultDataListener = mOnNearbyPoiDataListener;
    }

    /**
     * Implementers must provide all three methods. The status passed to onKeyWorldResult is one of
     * the three constants below.
     */
    public static interface OnKeyWordResultDataListener {
        public void onKeyWorldResult(List<WlcPoiNearbyInfo> poiDatas, int status);

        public void onNoData();

        public void onNetError();
    }

    /**
     * Status codes for the second argument of onKeyWorldResult: 0 comes with a parsed list, 1
     * means the reply held no usable data, and 2 means the call failed.
     */
    public final static int KEY_WORLD_SEARCH_EXIST = 0;
    public final static int KEY_WORLD_SEARCH_NOT_EXIST = 1;
    public final static int KEY_WORLD_SEARCH_NET_ERROR = 2;
}
