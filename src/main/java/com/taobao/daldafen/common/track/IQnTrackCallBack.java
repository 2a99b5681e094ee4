package com.taobao.daldafen.common.track;

import java.util.Map;

/**
 * A page's hook into its tracking: it may rewrite the parameters of a tracking record, and hears
 * when the page appears and disappears.
 */
public interface IQnTrackCallBack {
    Map<String, String> updateTrackData(String receiveParams, Map<String, String> param);

    void onPageAppear(String data);

    void onPageDisAppear();
}
