/*
 * Sends an ACCS business event named "businessCommitEvent" through the business tracker, but only
 * from the main process. Optional user, error code and message fields are added only when
 * non-empty, while businessName is always put. Any Throwable, including one from the process
 * check, is swallowed, so tracking never disturbs the caller.
 */
package android.alibaba.support.accs.util;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class AccsMonitorConstant {

    /**
     * Accs事件
     * @param businessName   事件名称
     * @param userId         用户ID
     * @param errorCode      错误码
     * @param errorMsg       错误信息
     */
    public static void accsMonitor(String businessName, String userId, String errorCode, String errorMsg){
        try {
            if (!SourcingBase.getInstance().getRuntimeContext().isMainProcess())
                return;

            TrackMap trackMap = new TrackMap();
            if (!TextUtils.isEmpty(userId))    trackMap.put("userId",    userId);
            if (!TextUtils.isEmpty(errorCode)) trackMap.put("errorCode", errorCode);
            if (!TextUtils.isEmpty(errorMsg))  trackMap.put("errorMsg",  errorMsg);

            trackMap.put("businessName", businessName);

            // With no tracker instance the map is built but not sent.
            BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
            if(businessTrackInterface != null) {
                businessTrackInterface.onCustomEvent("businessCommitEvent", trackMap);
            }

        }catch (Throwable ignore){

        }

    }

}
