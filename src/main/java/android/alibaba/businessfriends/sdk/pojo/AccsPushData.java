/*
 * Wraps a pushed payload whose JSON text sits in contentMap and parses it on demand with fastjson.
 * It can read the whole text as one object or as a list, or read a single keyed entry as an object
 * or a list. The keyed readers and getDataKeySet share dataJson, which is parsed from contentMap
 * on first use and then reused.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.android.sourcingbase.models.BaseModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccsPushData implements BaseModel{
    private final String TAG = getClass().getSimpleName();

    public String contentMap;
    public int fromVersion;
    public int toVersion;
    public String targetId;
    public String targetTypeEnum;
    public String typeEnum;
    /**
     * Cache for the keyed readers. Once set it is never refreshed, so a later change to contentMap
     * is not seen unless this field is reset to null.
     */
    public JSONObject dataJson = null;

    public <T> T getData(Class<T> clazz) {
        if(!TextUtils.isEmpty(contentMap)) return JSONObject.parseObject(contentMap, clazz);
        return null;
    }

    public <T> List<T> getDataList(Class<T> clazz) {
        if(!TextUtils.isEmpty(contentMap)) return JSONArray.parseArray(contentMap, clazz);
        return new ArrayList<T>();
    }

    public <T> T getData(String key, Class<T> clazz) {
        if(dataJson == null) dataJson = JSONObject.parseObject(contentMap);
        if(!TextUtils.isEmpty(contentMap)) return dataJson.getObject(key, clazz);
        return null;
    }

    public <T> List<T> getDataList(String key, Class<T> clazz){
        List<T> list = new ArrayList<T>();

        if (!TextUtils.isEmpty(contentMap)) {
            if(dataJson == null) dataJson = JSONObject.parseObject(contentMap);

            if(dataJson != null){
                String jsonString = dataJson.getString(key);
                list = JSON.parseArray(jsonString, clazz);
            }
        }
        return list;
    }

    public Set<String> getDataKeySet() {
        if(dataJson == null) dataJson = JSONObject.parseObject(contentMap);

        if(dataJson != null){
            return dataJson.keySet();
        }
        return new HashSet<String>();
    }
}
