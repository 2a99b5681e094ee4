/*
 * Turns the reply of an id lookup into a list handed to one optional OnPoiDataListener. Both error
 * paths from MTopListener and a success reply that has no data or cannot be parsed report null.
 * The receiver cannot tell failure from an empty result.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PoiIdSearchListener extends MTopListener {

    private OnPoiDataListener mOnPoiDataListener = null;

    @Override
    public void onError(MTopBusinessError mTopError) {
        if (mTopError != null && mTopError.getMtopResponse() != null) {
            LogUtil.d("InputTipsSearchListener", " onError " + mTopError.getMtopResponse().toString());
        }
        if (mOnPoiDataListener != null) {
            mOnPoiDataListener.onPoiData(null);
        }
    }


    @Override
    public void onSuccess(MtopResponse response, BaseOutDo baseOut) {
        // A null response returns without calling the data listener at all, unlike the error and
        // no-data paths, which report null.
        if (response == null) {
            return;
        }

        LogUtil.d("testmtopinterface", "DeliverAddresslistener onSuccess -- " + response.toString());
        // Parses the raw response into the typed result class; a null result or null data is
        // handled the same way as an error.
        PoiIdSearchBusinessResponse mtopResult = AppMtopManager.ConvertResponseToResult(response, PoiIdSearchBusinessResponse.class);

        if (mtopResult == null || mtopResult.getData() == null) {
            if (mOnPoiDataListener != null) {
                mOnPoiDataListener.onPoiData(null);
            }
        } else {
            PoiIdSearchBusinessResponseData nbPois = mtopResult.getData();
            if (mOnPoiDataListener != null) {
                // getPois() is passed on unchanged, so the list may itself be null or empty.
                mOnPoiDataListener.onPoiData(nbPois.getPois());
            }
        }
    }

    public void setOnPoiDataListener(OnPoiDataListener mOnPoiDataListener) {
        this.mOnPoiDataListener = mOnPoiDataListener;
    }

    /**
     * Receives the list from one lookup; null means the call failed or returned no usable data.
     */
    public static interface OnPoiDataListener {
        public void onPoiData(List<WlcPoiNearbyInfo> poiDatas);
    }
}
