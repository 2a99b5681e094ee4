/*
 * Holds one attribution record as public fields and converts it to and from fastjson JSON by
 * reflection over its own declared fields, using field names as JSON keys. UgaAttr serializes it
 * for the request body; stored copies are read back through toUgaAttrEntity.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class UgaAttrEntity implements Serializable {
    private static final long serialVersionUID = -1082012715454397138L;

    //------------- app info ---------------
    public String appInstallId;
    public String bundleId;
    public String channel;
    public String appKey;
    /**
     * Epoch milliseconds of the latest send attempt, set just before serializing.
     */
    public long lastRequestTimestamp;
    public String utdid;
    public String umidToken;
    public String appVersion;
    public int versionCode;

    // -------- phone info ---------
    public String adid;
    public String mac;
    public String imei;
    public String imeis;
    public String imsi;
    public String meids;
    public String telelphoneIds;
    public String androidId;
    public boolean lat;
    public String networkOperator;
    public String apps;

    //----------- device info ---------
    public String deviceType;
    public String deviceName;
    public String deviceManufacturer;
    public String osName;
    public String osVersion;
    public String apiLevel;
    public String language;
    public String country;

    //----------- hardware info ---------
    public String hardwareName;
    public String abi;
    public String buildName;
    public String vmInstructionSet;

    //----------- time info -----------
    public String localTime;
    public String appInstallTime;
    public String appLastUpdateTime;
    public String timeZoneId;

    public String referrer;


    /**
     * Static and final fields are skipped, so serialVersionUID is not read back. A missing key for
     * the primitive fields lastRequestTimestamp, versionCode or lat, or a value of the wrong type,
     * throws; any exception is logged and gives null.
     */
    public static UgaAttrEntity toUgaAttrEntity(String json) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            UgaAttrEntity entity = new UgaAttrEntity();
            Field[] fields = entity.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                int mod = field.getModifiers();
                if (Modifier.isFinal(mod) || Modifier.isStatic(mod)) {
                    continue;
                }
                field.set(entity, jsonObject.get(field.getName()));
            }
            return entity;
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("toUgaAttrEntity failed. e = %s", e.getMessage());
        }
        return null;
    }

    public static String toJSONString(UgaAttrEntity entity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every declared field is written, including the static serialVersionUID. An exception
            // stops the loop and returns the keys added so far, or "{}" when the entity is null.
            Field[] fields = entity.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                jsonObject.put(field.getName(), field.get(entity));
            }
        } catch (Exception exception) {
            LoggerFactory.getLogger().warn(exception.getMessage());
        }
        return jsonObject.toJSONString();
    }

}
