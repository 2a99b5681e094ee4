/*
 * Wraps the live-notice subscribe and unsubscribe calls in static helpers that send the request
 * through one shared worker and read the object under the data key value as WrapperRawData.
 */
package com.alibaba.hermes.net;

import com.alibaba.hermes.model.WrapperRawData;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class LiveNoticeNetPresenter {
    /**
     * One worker instance shared by both helpers.
     */
    private static final LiveNoticeApi_ApiWorker liveNoticeApi = new LiveNoticeApi_ApiWorker();

    public static WrapperRawData subscribeLive(String liveUuid) {
        try {
            MtopResponseWrapper res = liveNoticeApi.subscribeLive(liveUuid);
            // A null response, a failed API result or any exception all end as a null return, so
            // callers only need to test for null.
            if (res == null || !res.isApiSuccess()) {
                return null;
            }
            return res.parseResponseFromDataKeyAsObject("value", WrapperRawData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static WrapperRawData unSubscribeLive(String liveUuid) {
        try {
            MtopResponseWrapper res = liveNoticeApi.unSubscribeLive(liveUuid);
            if (res == null || !res.isApiSuccess()) {
                return null;
            }
            return res.parseResponseFromDataKeyAsObject("value", WrapperRawData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
