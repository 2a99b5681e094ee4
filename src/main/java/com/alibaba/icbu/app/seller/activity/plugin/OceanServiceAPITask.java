/*
 * Builds a string-result HTTP task that merges the login token, app-collected info and caller
 * parameters into one map, and gives the base task only the non-blank entries. The constructor
 * fills the map in a fixed order, so on a duplicate key the later put wins: caller params override
 * collected info, and collected info overrides the token entries. addParam and setParams can add
 * or replace entries after construction. getParamsObject builds a new filtered copy on every call
 * and leaves paramMap unchanged.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCollectedInfoUtil;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.network.BasicHttpTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanSignatureTool;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class OceanServiceAPITask extends BasicHttpTask<String> {
	
    private final HashMap<String, String> paramMap = new HashMap<String, String>();
    public OceanServiceAPITask(String method, HashMap<String, String> param, ResponseDelivery<String> delivery) {
        super(method, new OceanServiceResponseParser(), delivery, new OceanSignatureTool());
		
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Both token keys are added together, and only when an account is logged in with a
        // non-empty access token; otherwise neither key is sent.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
            paramMap.put("needRefreshToken", Boolean.TRUE.toString());
            paramMap.put("access_token", accountInfo.accessToken);
        }
        
        /**
         * 统一添加用户采集数据的Map
         */
        HashMap<String, String> appCollectedMap = AppCollectedInfoUtil.getHashCollectedInfo();
        if (appCollectedMap != null) {
        	paramMap.putAll(appCollectedMap);
        }
		
        if(param != null) {
            paramMap.putAll(param);
        }
    }
	
    @Override
    protected HashMap<String, String> getParamsObject() {
        HashMap<String, String> filteredMap = new HashMap<String, String>();
        Iterator<Entry<String, String>> iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            // Entries are filtered here rather than when they are inserted. So addParam(key, "")
            // keeps the key in paramMap, but a value that StringUtil.isBlank accepts never reaches
            // the request.
            if (!StringUtil.isBlank(entry.getValue())) {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }
		
        return filteredMap;
    }
	
    public void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    protected void setParams(HashMap<String, String> params) {
        paramMap.putAll(params);
    }
}
