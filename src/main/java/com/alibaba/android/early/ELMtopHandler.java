/*
 * Decides whether a cached mtop response is fresh enough to skip the network. checkMtopCache
 * returns true only when the consume handler holds an entry for the request, that entry parses
 * with a non-null response, and its age in whole seconds is below freshAge.
 */
package com.alibaba.android.early;

import android.text.TextUtils;

import com.alibaba.android.early.adapter.ELConsumeHandler;
import com.alibaba.android.early.module.ELMtopResponse;
import com.alibaba.android.early.module.ELRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ELMtopHandler {

    public boolean checkMtopCache(ELRequest request, ELConsumeHandler handler) {
        boolean isUseCache = false;
        if (handler == null) {
            return isUseCache;
        }
        if (handler.containObjectForKey(request)) {
            String strData = handler.cacheDataFromRequest(request);
            JSONObject jsonData = null;
            if (!TextUtils.isEmpty(strData)) {
                try {
                    jsonData = new JSONObject(strData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ELMtopResponse cacheElem = new ELMtopResponse().initWithParams(jsonData);
            String descption = "";
            long now = System.currentTimeMillis();
            if (cacheElem == null) {
                descption = "NoCache";
            } else if (((now - cacheElem.downloadTimestamp) / 1000) < cacheElem.freshAge) {
                descption = "FreshCache";
            } else if (((now - cacheElem.downloadTimestamp) / 1000) < cacheElem.cacheAge) {
                descption = "ValidCache";
            } else {
                descption = "ExpiredCache";
            }
            if (cacheElem != null && cacheElem.response != null && descption.equals("FreshCache")) {
                isUseCache = true;
            }

        }
        return isUseCache;
    }

}
