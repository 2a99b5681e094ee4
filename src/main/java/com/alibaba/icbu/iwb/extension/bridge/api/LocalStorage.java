/*
 * Gives each page a small key-value store, kept as one JSON object string in a preference store
 * named after this class. The entry is keyed by an MD5 of the page context's space id joined to
 * its plugin id, so pages with both ids equal share data. Every call reads and parses the whole
 * object through getJSONObject and changes it in memory; write calls then serialize it back with
 * putString. Each operation exists twice: the callback form answers through the CallbackContext,
 * and the Sync form returns the BridgeResult's getResult value directly.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;

public class LocalStorage extends ApiPlugin {
    /**
     * Upper bound of 1,048,576 characters on the raw params string that set accepts before
     * refusing the write.
     */
    public static final int MAX_PARAM_LEN = 1024 * 1024;
    /**
     * Created in initialize, so every operation below depends on initialize having run first.
     */
    private SharePreferenceManager mSpMananger;

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
        // The store name is this class's fully qualified name, so all pages share one store and
        // are kept apart only by getPageKey.
        mSpMananger = new SharePreferenceManager(mContext, LocalStorage.class.getName());
    }
    @IWBPluginAnno(runOnUIThread = false)
    public void length(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // The count is sent as a string, e.g. "2" for {"a":1,"b":2}; the null branch yields "0".
        result.setData(jsonObject == null ? "0" : String.valueOf(jsonObject.size()));
        callbackContext.success(result);
    }

    /**
     * Returns the page's stored object, or a fresh empty one when nothing is stored or the entry
     * was cleared; each call builds a new instance, so edits persist only once written back.
     */
    private JSONObject getJSONObject() {
        String data = mSpMananger.getString(getPageKey());
        JSONObject jsonObject;
        if(!TextUtils.isEmpty(data)){
            jsonObject = JSONObject.parseObject(data);
        }else{
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getItem(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if(jsonObject == null){
            result.setData("");
            callbackContext.success(result);
        }else{
            // Params carry the key as {"key":"name"}; a key that was never set gives null data.
            JSONObject paramsObj = JSONObject.parseObject(params);
            result.setData(jsonObject.get(paramsObj.getString("key")));
            callbackContext.success(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void get(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramObj = JSONObject.parseObject(params);
        // Params look like {"param":[{"key":"a"},{"key":"b"}]}; with stored {"a":1} the data
        // becomes {"a":1,"b":null}, one entry per requested key.
        JSONArray array = paramObj.getJSONArray("param");
        JSONObject resultObj = new JSONObject();
        // Without a param array the result is an empty object.
        if(array != null){
            int size = array.size();
            for(int i = 0; i < size; i++){
                JSONObject obj = array.getJSONObject(i);
                resultObj.put(obj.getString("key"), jsonObject.get(obj.getString("key")));
            }
        }
        result.setData(resultObj);
        callbackContext.success(result);

    }

    @IWBPluginAnno(runOnUIThread = false)
    public void key(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Unlike the other calls, params here is the bare index text such as "1", not JSON.
        if (!TextUtils.isEmpty(params) && TextUtils.isDigitsOnly(params)) {
            int index;
            try {
                index = Integer.parseInt(params);
            } catch (NumberFormatException e) {
                // Digits too large for an int, such as "99999999999", become Integer.MAX_VALUE so
                // they fall into the out-of-range failure below.
                index = Integer.MAX_VALUE;
            }
            int count = 0;
            // fail when there is no data or the index is out of range
            if (jsonObject == null || index >= jsonObject.size()) {

                result.setErrorCode("QAP_FAILURE");
                // count is still 0 here, so a missing object reports size 0.
                result.setErrorMsg("index out of range size is " + (jsonObject != null ? jsonObject.size() : count));
                callbackContext.fail(result);
                return;
            }

            // Walks keys in the object's own iteration order until the index-th one; the range
            // check above guarantees a match, e.g. index 1 of keys iterated as a, b, c gives b.
            for (String key : jsonObject.keySet()) {
                if (index == count) {
                    result.setData(key);
                    break;
                } else {
                    count++;
                }
            }
            callbackContext.success(result);
        }else{
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params + " is not a number");
            callbackContext.fail(result);
        }

    }

    @IWBPluginAnno(runOnUIThread = false)
    public void removeItem(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject paramsObj = JSONObject.parseObject(params);
            // Removing a key that is absent changes nothing, but the object is still written back.
            jsonObject.remove(paramsObj.getString("key"));
            mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        }
        // Success is reported whether or not the key existed.
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void remove(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject paramObj = JSONObject.parseObject(params);
            // Params use the same {"param":[{"key":...}]} shape as get; every listed key is
            // dropped, then the object is saved once.
            JSONArray array = paramObj.getJSONArray("param");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    jsonObject.remove(obj.getString("key"));
                }
            }
            mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        }
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void setItem(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramsObj = JSONObject.parseObject(params);
        // Params look like {"key":"k","value":v}; an existing k is overwritten, and v keeps its
        // JSON type.
        jsonObject.put(paramsObj.getString("key"), paramsObj.get("value"));
        mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void set(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        // Null params count as length 0, so only non-null strings longer than MAX_PARAM_LEN, e.g.
        // 1,048,577 characters, are refused.
        int len = params == null ? 0 : params.length();
        if(len > MAX_PARAM_LEN){// 太大就直接丢弃
            HashMap<String, String> args = new HashMap<>();
            args.put("paramSize", String.valueOf(len));
            args.put("appKey", mPageContext.getAppKey());
            // Oversized writes are reported to tracking with their size and the page's app key,
            // and nothing is stored.
            QnTrackUtil.commitCustomUTEvent("track_localstorage_call", "setTooLarge", 0L, args);
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg("Refuse Set, Params Size > " + MAX_PARAM_LEN + ", Too Large !!!");
            // The refusal is delivered through success, with the QAP_FAILURE code and message set
            // on the result.
            callbackContext.success(result);
            return;
        }

        JSONObject jsonObject = getJSONObject();
        JSONObject paramObj = JSONObject.parseObject(params);
        JSONArray array = paramObj.getJSONArray("param");
        if(array != null){
            int size = array.size();
            for(int i = 0; i < size; i++){
                JSONObject obj = array.getJSONObject(i);
                // Entries are applied in array order, so when a key repeats the last value wins;
                // e.g. [{"key":"a","value":1},{"key":"a","value":2}] stores 2.
                jsonObject.put(obj.getString("key"), obj.get("value"));
            }
        }
        mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        callbackContext.success(result);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void clear(String params, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        // Drops the whole page entry at once; the next read sees an empty object via
        // getJSONObject.
        mSpMananger.remove(getPageKey());
        callbackContext.success(result);
    }


    /**
     * Hashes the space id and plugin id concatenated with no separator, giving the one preference
     * key under which a page's object lives.
     */
    private String getPageKey(){
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object lengthSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        result.setData(jsonObject == null ? "0" : String.valueOf(jsonObject.size()));
        // The Sync variants mirror the callback forms above, returning result.getResult() in place
        // of a callback.
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object getItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if(jsonObject == null){
            result.setData("");
        }else{
            JSONObject paramsObj = JSONObject.parseObject(params);
            result.setData(jsonObject.get(paramsObj.getString("key")));
        }
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object getSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramObj = JSONObject.parseObject(params);
        JSONArray array = paramObj.getJSONArray("param");
        JSONObject resultObj = new JSONObject();
        if(array != null){
            int size = array.size();
            for(int i = 0; i < size; i++){
                JSONObject obj = array.getJSONObject(i);
                resultObj.put(obj.getString("key"), jsonObject.get(obj.getString("key")));
            }
        }
        result.setData(resultObj);
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object keySync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // params is the bare index text here too, e.g. "0" for the first key.
        if (TextUtils.isDigitsOnly(params)) {
            int index = Integer.parseInt(params);
            int count = 0;
            // fail when there is no data or the index is out of range
            if (jsonObject == null || index >= jsonObject.size()) {

                // Out-of-range and non-numeric indexes return the result with the QAP_FAILURE code
                // set rather than throwing.
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg("index out of range size is " + (jsonObject != null ? jsonObject.size() : count));
                return result.getResult();
            }

            for (String key : jsonObject.keySet()) {
                if (index == count) {
                    result.setData(key);
                    break;
                } else {
                    count++;
                }
            }
            return result.getResult();
        }else{
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg(params + " is not a number");
        }
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object removeItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject paramsObj = JSONObject.parseObject(params);
            jsonObject.remove(paramsObj.getString("key"));
            // Written back even when the key was absent, as in removeItem.
            mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        }
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object removeSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        if (jsonObject != null) {
            JSONObject paramObj = JSONObject.parseObject(params);
            JSONArray array = paramObj.getJSONArray("param");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    jsonObject.remove(obj.getString("key"));
                }
            }
            mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        }
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object setItemSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        JSONObject paramsObj = JSONObject.parseObject(params);
        // Same {"key","value"} shape as setItem, overwriting any earlier value for the key.
        jsonObject.put(paramsObj.getString("key"), paramsObj.get("value"));
        mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object setSync(String params) {
        BridgeResult result = new BridgeResult();
        JSONObject jsonObject = getJSONObject();
        // Same param-array shape as set; entries apply in order and later duplicates win.
        JSONObject paramObj = JSONObject.parseObject(params);
        JSONArray array = paramObj.getJSONArray("param");
        if(array != null){
            int size = array.size();
            for(int i = 0; i < size; i++){
                JSONObject obj = array.getJSONObject(i);
                jsonObject.put(obj.getString("key"), obj.get("value"));
            }
        }
        mSpMananger.putString(getPageKey(), jsonObject.toJSONString());
        return result.getResult();
    }
    @IWBPluginAnno(runOnUIThread = false)
    public Object clearSync(String params) {
        BridgeResult result = new BridgeResult();
        // Like clear, removes the page's whole stored entry.
        mSpMananger.remove(getPageKey());
        return result.getResult();
    }
}
