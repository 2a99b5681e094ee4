/*
 * Persists small values in a named app cache preference file and reads them back. Each instance is
 * bound to one file name given at construction. Strings and booleans are stored as they are. A
 * string map is stored as the text of a JSON object, and getCacheHashMapByKey parses it back on
 * read. Writes run on the calling thread. Reads are started through Async with fireDbAsync and
 * report through an ImResult callback, which gets a fallback value and the exception when the job
 * fails.
 */
package com.alibaba.hermes.im.util.cache;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.util.ImDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * sp 缓存工具类
 */
public class SpExtraManager {

    /**
     * 缓存文件名
     */
    public interface FILE_NAME{
       /**
        * Preference file names to pass to the constructor; an instance only touches the file it
        * was built with.
        */
       String SEARCH_SYNC_CID_CURSOR = "_IM_SEARCH_SYNC_CID_CURSOR";
       String CONVERSATION_LIST_DATA = "_CONVERSATION_LIST_DATA";

        /**
         * 翻译降级提示 wx相关
         */
       String TRANSLATE_DEGRADE_TIPS = "_IM_TRANSLATE_DEGRADE_TIPS";
    }

    /**
     * Name of the preference file; it is passed to every read and write in this class.
     */
    private final String mFileName;

    public SpExtraManager(String fileName){
        mFileName = fileName;
        // The field is assigned before the check, but an empty or null name still throws, so no
        // instance can exist without a file name.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("fileName must not be empty");
        }
    }

    /**
     * Parses stored JSON object text into a flat string map, so that "{\"a\":1,\"b\":\"x\"}"
     * yields a="1" and b="x". Null or empty input gives an empty map.
     */
    public static HashMap<String,String> getCacheHashMapByKey(final String jsonString){
        final HashMap<String,String> hashMap  = new HashMap<>();
        if(TextUtils.isEmpty(jsonString)){
            return hashMap;
        }
        final JSONObject jsonObject;
        try {
             jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            // Malformed JSON fails loudly in debug builds; in other builds the caller gets an
            // empty map instead.
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage());
            }
            return hashMap;
        }
        for(Iterator keys = jsonObject.keys();keys.hasNext();){
            String k = (String)keys.next();
            // optString turns non-string values, including nested objects, into their text, so
            // every value in the result is a String.
            hashMap.put(k, jsonObject.optString(k));
        }
        return hashMap;
    }

    /**
     * 同步 map 到 sp 卡
     * @param hashMap
     * @param key
     */
    public void setMap(HashMap<String,String> hashMap, final String key){
        // A null map or empty key is ignored without writing anything.
        if(hashMap == null || TextUtils.isEmpty(key)){
            return ;
        }
        try{
            // The map is stored as one JSON string under the key; getMap reverses this through
            // getCacheHashMapByKey.
            JSONObject jsonObject = new JSONObject(hashMap);
            AppCacheSharedPreferences.putCacheString(getAppContext(),mFileName,key,jsonObject.toString());
        }catch (Exception e){
            // Write failures propagate only in debug builds and are swallowed otherwise; the same
            // holds in setString.
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }


    public void setString(final String value,final String key){
        // Empty values are never written, so this method cannot overwrite an entry with an empty
        // string; a missing entry already reads back as "" through getString.
        if(value == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return ;
        }
        try{
            AppCacheSharedPreferences.putCacheString(getAppContext(),mFileName,key,value);
        }catch (Exception e){
            if (ImDebug.debug()) {
                throw e;
            }
        }

    }


    /**
     * Unlike setString and setMap, a failure here is not caught and always reaches the caller.
     */
    public void putBoolean(final String key,final boolean value){
        if(TextUtils.isEmpty(key)){
            return ;
        }
        AppCacheSharedPreferences.putCacheBoolean(getAppContext(),mFileName,key,value);
    }


/**
     *
     *
     * 读取 string 信息
     * @param key
     * @param resultCallback
     */
    public void getString(final String key,final ImResult<String> resultCallback){
        final String fileName = mFileName;
        // An empty key answers at once with "" on the calling thread, without starting a
        // background job.
        if(TextUtils.isEmpty(key)){
            if(resultCallback != null){
                resultCallback.onResult("",null);
            }
            return ;
        }
        // The preference read runs as an Async job started with fireDbAsync; the callback gets the
        // job's result on success, or "" and the exception on error.
        Async.on(new Job<String>() {
            @Override
            public String doJob() {
                String str = AppCacheSharedPreferences.getCacheString(getAppContext(),fileName,key);
                // A key with no stored value yields "" rather than null.
                if(str == null){
                    str = "";
                }
                return str;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String string) {
                if(resultCallback != null){
                    resultCallback.onResult(string,null);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception exception) {
                if(resultCallback != null){
                    resultCallback.onResult("",exception);
                }
            }
        }).fireDbAsync();
    }



    /**
     *
     *
     * 读取 boolean 信息
     * @param key
     * @param defaultValue
     * @param resultCallback
     */
    public void getBoolean(final String key,final boolean defaultValue, final ImResult<Boolean> resultCallback){
        final String fileName = mFileName;
        // An empty key answers at once with defaultValue, without starting a background job.
        if(TextUtils.isEmpty(key)){
            if(resultCallback != null){
                resultCallback.onResult(defaultValue,null);
            }
            return ;
        }
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() {
                return AppCacheSharedPreferences.getCacheBoolean(getAppContext(),fileName,key,defaultValue);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean b) {
                if(resultCallback != null){
                    resultCallback.onResult(b,null);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception exception) {
                if(resultCallback != null){
                    // On failure the caller still receives defaultValue, together with the
                    // exception.
                    resultCallback.onResult(defaultValue,exception);
                }
            }
        }).fireDbAsync();
    }

    /**
     * 加载 map 缓存
     * @param key
     * @param resultCallback
     */
    public void getMap(final String key,final ImResult<Map<String,String>> resultCallback){
        final String fileName = mFileName;
        // An empty key answers at once with a new empty map on the calling thread.
        if(TextUtils.isEmpty(key)){
            if(resultCallback != null){
                resultCallback.onResult(new HashMap<String, String>(),null);
            }
            return ;
        }
        Async.on(new Job<Map<String, String>>() {
            @Override
            public Map<String, String> doJob() {
                String cacheString = AppCacheSharedPreferences.getCacheString(getAppContext(), fileName, key);
                // In debug builds malformed stored JSON throws here, so the error callback runs
                // with an empty map and the exception.
                return getCacheHashMapByKey(cacheString);
            }
        }).success(new Success<Map<String, String>>() {
            @Override
            public void result(Map<String, String> stringStringMap) {
                if(resultCallback != null){
                    resultCallback.onResult(stringStringMap,null);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception exception) {
                if(resultCallback != null){
                    resultCallback.onResult(new HashMap<String, String>(),exception);
                }
            }
        }).fireDbAsync();
    }

    public Context getAppContext() {
        // Every read and write goes through the application context held by SourcingBase, never an
        // activity context.
        return SourcingBase.getInstance().getApplicationContext();
    }


}
