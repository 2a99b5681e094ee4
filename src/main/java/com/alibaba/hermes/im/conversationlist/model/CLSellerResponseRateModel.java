package com.alibaba.hermes.im.conversationlist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.List;

/**
 * Response-rate data read from a response map. Any key that is absent leaves its field null, and
 * isAdminAccount stays false.
 */
public class CLSellerResponseRateModel {

    public CLRivalResponseInfo shopResponseInfo;

    public CLRivalResponseInfo rivalResponseInfo;

    public List<CLRivalResponseInfo> accountResponseInfos;

    public boolean isAdminAccount = false;

    /**
     * A null map leaves every field at its default.
     */
    public CLSellerResponseRateModel(HashMap<String, Object> dataMap) {
        if (dataMap == null) {
            return;
        }
        if (dataMap.get("isAdminAccount") != null) {
            String isAdminAccountStr = dataMap.get("isAdminAccount").toString();
            // Only the exact text "true" counts. A Boolean true matches, because its toString is
            // "true", but "TRUE" does not.
            isAdminAccount = TextUtils.equals("true", isAdminAccountStr);
        }
        if (dataMap.get("shopResponseInfo") != null) {
            // Each nested value is turned into text and parsed again, so its toString must produce
            // JSON.
            shopResponseInfo = JSON.parseObject(dataMap.get("shopResponseInfo").toString(), new TypeReference<CLRivalResponseInfo>() {});
        }
        if (dataMap.get("rivalResponseInfo") != null ) {
            rivalResponseInfo = JSON.parseObject(dataMap.get("rivalResponseInfo").toString(), new TypeReference<CLRivalResponseInfo>() {});
        }
        if (dataMap.get("accountResponseInfos") != null) {
            accountResponseInfos = JSON.parseObject(dataMap.get("accountResponseInfos").toString(), new TypeReference<List<CLRivalResponseInfo>>() {});
        }
    }

}
