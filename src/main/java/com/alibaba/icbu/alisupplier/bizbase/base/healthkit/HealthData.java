/*
 * Adds an optional string map of extra parameters to the entity fields. convertToEntity copies
 * everything into a plain HealthDataEntity, stamps the log time and serialises the map into args
 * for storage.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.healthkit;

import com.alibaba.icbu.alisupplier.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HealthData extends HealthDataEntity {

    /**
     * Null until the first putValue call; getValue returns null for every key until then.
     */
    private Map<String, String> params;

    /**
     * 想要传递的参数
     * @param key
     * @param value
     */
    public void putValue(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Putting an existing key replaces its earlier value.
        params.put(key, value);
    }

    /**
     * 获取传递的参数
     * @param key
     * @return
     */
    public String getValue(String key) {
        if (params == null) {
            return null;
        }
        return params.get(key);
    }

    /**
     * 将HealthData转化为可以存储到DB的HealthDataEntity
     * @return
     */
    public HealthDataEntity convertToEntity() {
        // Builds a new base-class entity instead of returning this object; id is not copied, so it
        // stays null.
        HealthDataEntity entity = new HealthDataEntity();
        entity.setLongNick(getLongNick());
        entity.setDataType(getDataType());
        entity.setAppVersion(getAppVersion());
        entity.setStartTime(getStartTime());
        entity.setEndTime(getEndTime());
        // The log time is the conversion time in milliseconds, independent of the start and end
        // times.
        entity.setLogTime(System.currentTimeMillis());
        entity.setArgs(Utils.convertMapToJsonString(params));

        return entity;
    }
}
