/*
 * Static registry mapping page names to IQnTrackCallBack handlers: getUpdateParams lets a page's
 * handler rewrite tracking parameters, and the appear and disappear methods forward to it,
 * printing and swallowing any exception. Pages without a handler get their parameters back
 * unchanged and no callbacks.
 */
package com.taobao.daldafen.common.track;

import java.util.HashMap;
import java.util.Map;

public class QnTrackUpdateUtil {

    /**
     * Registering the same page name again replaces its handler.
     */
    private static Map<String, IQnTrackCallBack> sQnTrackCallBackMap = new HashMap<>();

    public static Map<String, String> getUpdateParams(String pageName, String receiveParams, Map<String, String> param) {
        IQnTrackCallBack qnTrackCallBack = sQnTrackCallBackMap.get(pageName);
        if (qnTrackCallBack != null) {
            Map<String, String> oldData = null;
            // Snapshot of the original entries, taken before the handler may change param in
            // place.
            oldData = new HashMap<>();
            oldData.putAll(param);

            Map<String, String> updateParam = param;
            try {
                updateParam = qnTrackCallBack.updateTrackData(receiveParams, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null from the handler falls back to the snapshot; after an exception updateParam is
            // still param itself, which then goes through the size check.
            if (updateParam == null) {
                updateParam = oldData;
            } else if (oldData.size() > updateParam.size()) {
                updateParam.clear();
                updateParam.putAll(oldData);
                return oldData;
            }
            return updateParam;
        }

        return param;
    }

    public static void onPageAppear(String pageName,String data){
        IQnTrackCallBack qnTrackCallBack = sQnTrackCallBackMap.get(pageName);
        if (qnTrackCallBack!=null){
            try {
                qnTrackCallBack.onPageAppear(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onPageDisAppear(String pageName){
        IQnTrackCallBack qnTrackCallBack = sQnTrackCallBackMap.get(pageName);
        if (qnTrackCallBack!=null){
            try {
                qnTrackCallBack.onPageDisAppear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setQnTrackCallBack(String pageName, IQnTrackCallBack qnTrackCallBack) {
      sQnTrackCallBackMap.put(pageName,qnTrackCallBack);
    }
}
