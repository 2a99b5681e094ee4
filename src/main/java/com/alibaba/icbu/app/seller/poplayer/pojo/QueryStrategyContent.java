/*
 * Holds popup strategy content: the ordered popup ids from poplayer_config and, for each id, a
 * config item parsed from the object stored under that id in the same JSON.
 * parseQueryStrategyContent builds the content from a string. getConfigMap flattens it back into
 * string values, serialising each item to JSON and joining the id list into one string.
 */
package com.alibaba.icbu.app.seller.poplayer.pojo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PopLayer弹层配置数据提取
 *
 */
public class QueryStrategyContent {

    @JSONField(name = "poplayer_config")
    public ArrayList<Integer> poplayerConfig;

    @JSONField(name = "scene_fatigue", serialize = false)
    public HashMap<String, Long> sceneFatigue;

    /**
     * Only parseQueryStrategyContent fills this map, getConfigMap reads it, and it is excluded
     * from serialisation.
     */
    @JSONField(serialize = false)
    public HashMap<String, ASPopConfigItem> map;

    public static QueryStrategyContent parseQueryStrategyContent(String configStr) {
        HashMap<String, ASPopConfigItem> configMap = new HashMap<>();
        // The string is parsed twice, once into typed fields and once as a raw object, because
        // each item's config sits under a key named by its id.
        QueryStrategyContent queryStrategyContent = JSON.parseObject(configStr, QueryStrategyContent.class);
        JSONObject jo = JSON.parseObject(configStr);
        // A missing or empty id list gives null rather than an empty content.
        if (queryStrategyContent == null || queryStrategyContent.poplayerConfig == null || queryStrategyContent.poplayerConfig.isEmpty()) {
            return null;
        } else {
            // Items are parsed in list order, but the HashMap does not keep that order, and a
            // duplicate id overwrites its earlier entry.
            for (Integer poplayerId : queryStrategyContent.poplayerConfig) {
                JSONObject po = jo.getJSONObject(poplayerId.toString());
                ASPopConfigItem item = ASPopConfigItem.parseConfigItem(po);
                configMap.put(poplayerId.toString(), item);
            }
        }
        queryStrategyContent.map = configMap;
        return queryStrategyContent;
    }

    public HashMap<String, String> getConfigMap() {
        //判空
        if (poplayerConfig == null || poplayerConfig.isEmpty()) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ASPopConfigItem> entry : this.map.entrySet()) {
            if(entry.getValue() == null){
                continue;
            }
            map.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
        }
        StringBuilder temp = new StringBuilder();
        // The ids are joined with ", ", so [3, 7, 12] becomes "3, 7, 12".
        for(int i = 0; i < poplayerConfig.size(); ++i){
            temp.append(poplayerConfig.get(i));
            if(i != poplayerConfig.size() - 1){
                temp.append(", ");
            }
        }
        map.put("poplayer_config", temp.toString());
        // poplayer_version is always written as an empty string.
        map.put("poplayer_version", "");
        return map;
    }
}
