/*
 * Routes nearby-search replies to up to two receivers: a DeliverAddressProvider given at
 * construction, and an optional OnNearbyPoiDataListener. On failure or an empty reply, both
 * receivers get null. On a parsed reply, the list goes only to the provider when one is set, and
 * to the data listener only when no provider is set.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class WlcPoiNearbySearchListener extends MTopListener {
    /**
     * May be null. When it is set, it takes precedence over the data listener for parsed results.
     */
    private DeliverAddressProvider mAddressManager;

    private OnNearbyPoiDataListener mOnNearbyPoiDataListener;

    public WlcPoiNearbySearchListener(DeliverAddressProvider mAddressManager) {
        this.mAddressManager = mAddressManager;
    }

    @Override
    public void onError(MTopBusinessError mTopError) {
        LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onError" + mTopError.toString());
        if (mAddressManager != null) {
            // On every failure path the provider is told before the data listener, and both
            // receive null.
            mAddressManager.filterNearbyPoiInfo(null);
        }
        LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onError 1");
        if (mOnNearbyPoiDataListener != null) {
            LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onError 2");
            mOnNearbyPoiDataListener.onNearbyData(null);
        }
    }

    @Override
    public void onSuccess(MtopResponse response, BaseOutDo baseOut) {
        // A null response ends here with no callback to either receiver, unlike the error and
        // empty paths.
        if (response == null) {
            return;
        }

        LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onSuccess" + response.toString());
        // Parses the raw response into the typed result class; a null result or missing data takes
        // the empty branch, which notifies both receivers.
        WlcPoiNearbySearchResponse mtopResult = AppMtopManager.ConvertResponseToResult(response, WlcPoiNearbySearchResponse.class);

        if (mtopResult == null || mtopResult.getData() == null) {
            if (mAddressManager != null) {
                mAddressManager.filterNearbyPoiInfo(null);
            }
            if (mOnNearbyPoiDataListener != null) {
                mOnNearbyPoiDataListener.onNearbyData(null);
            }

        } else {
            LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onSuccess 1");
            WlcPoiNearbySearchResponseData nbPois = mtopResult.getData();
            // Example: with both receivers set, a reply holding a list goes only to
            // filterNearbyPoiInfo, and mOnNearbyPoiDataListener hears nothing from this call.
            if (mAddressManager != null) {
                LogUtil.d("testmtopinterface", "WlcPoiNearbySearchListener onSuccess 2");
                mAddressManager.filterNearbyPoiInfo(nbPois.getPois());
            } else {
                if (mOnNearbyPoiDataListener != null) {
                    mOnNearbyPoiDataListener.onNearbyData(nbPois.getPois());
                }
            }
        }
    }

    public void setOnNearbyPoiDataListener(OnNearbyPoiDataListener mOnNearbyPoiDataListener) {
        this.mOnNearbyPoiDataListener = mOnNearbyPoiDataListener;
    }

    /**
     * A null poiDatas means failure or no data. A non-null list arrives here only when no provider
     * was given at construction.
     */
    public static interface OnNearbyPoiDataListener {
        public void onNearbyData(List<WlcPoiNearbyInfo> poiDatas);
    }
}
