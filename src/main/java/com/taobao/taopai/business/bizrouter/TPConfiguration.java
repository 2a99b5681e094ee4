/*
 * Serves per-business configuration sections from a JSONObject; start, success and failure have
 * empty bodies, so fetchConfig does nothing further.
 */
package com.taobao.taopai.business.bizrouter;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.IFetchConfigListener;

import org.json.JSONObject;

public final class TPConfiguration implements IFetchConfigListener<JSONObject> {

    private JSONObject mData;

    public void fetchConfig(){
        start(new JSONObject());
    }
    public JSONObject getConfig(@NonNull  String bizName){
        // getJSONObject throws when the key is missing or not an object; the catch turns that into
        // a new empty JSONObject, so callers never get null.
        try {
            if ((null != mData)&&(null != mData.getJSONObject(bizName))){
                return mData.getJSONObject(bizName);
            }
        }catch (Exception e){

        }
        return new JSONObject();
    }

    @Override
    public void start(JSONObject data) {

    }

    @Override
    public void success(JSONObject data) {

    }

    @Override
    public void failure(JSONObject data) {

    }
}
