/*
 * Turns the reply of the location-with-address call into a list of LocationAddressInfo plus a
 * success flag, for one optional OnGetLocationResultDataListener. The flag is false only on the
 * error path from MTopListener. A reply that has no data or cannot be parsed reports a null list
 * with true, so receivers tell a failed call from an empty result by the flag.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.model.LocationAddressInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class WlcGetLocationWithDeliverAddressListener extends MTopListener {

    private OnGetLocationResultDataListener mOnGetLocationResultDataListener;

    @Override
    public void onError(MTopBusinessError mTopError) {
        LogUtil.d("testmtopinterface", "WlcGetLocationWithDeliverAddressListener onError" + mTopError.toString());
        if (mOnGetLocationResultDataListener != null) {
            mOnGetLocationResultDataListener.onLocationResult(null, false);
        }
    }


    @Override
    public void onSuccess(MtopResponse response, BaseOutDo baseOut) {

        LogUtil.d("testmtopinterface", "WlcGetLocationWithDeliverAddressListener onSuccess" + response.toString());
        // Parses the raw response into the typed result class; a null result or missing data goes
        // to the empty branch below.
        WlcGetLocationWithDeliverAddressResponse mtopResult = AppMtopManager.ConvertResponseToResult(response, WlcGetLocationWithDeliverAddressResponse.class);

        if (mtopResult == null || mtopResult.getData() == null) {
            if (mOnGetLocationResultDataListener != null) {
                mOnGetLocationResultDataListener.onLocationResult(null, true);
            }
        } else {
            LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onSuccess 1");
            WlcGetLocationWithDeliverAddressResponseData nbPois = mtopResult.getData();
            if (mOnGetLocationResultDataListener != null) {
                // getResult() is passed on unchanged, so the list may still be null or empty even
                // though success is true.
                mOnGetLocationResultDataListener.onLocationResult(nbPois.getResult(), true);
            }
        }
    }

    public void setOnGetLocationResultDataListener(OnGetLocationResultDataListener mOnGetLocationResultDataListener) {
        this.mOnGetLocationResultDataListener = mOnGetLocationResultDataListener;
    }

    /**
     * success is false when the call failed. It is true for any reply that came back, whether or
     * not that reply held data.
     */
    public static interface OnGetLocationResultDataListener {
        public void onLocationResult(List<LocationAddressInfo> poiDatas, boolean success);
    }
}
