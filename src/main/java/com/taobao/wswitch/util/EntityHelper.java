/*
 * Converts between the config models and their JSON text with fastjson, and builds the string keys
 * and broadcast action names that identify a config. Keys join app key, environment mode and
 * config name with '$', and they read the default app key and the environment from the
 * ConfigContainer singleton. Parsing helpers log failures under the ConfigContainer tag and return
 * null instead of throwing, so callers must check results. string2ValidConfig accepts both the
 * Config and the ValidConfig JSON shapes and falls back to cfg2vcfg for the first.
 */
package com.taobao.wswitch.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;

public class EntityHelper {

    /**
     * Returns null when cfg is null, when it has no data, or when every data key is blank.
     * Otherwise it copies the metadata and wraps each entry with a non-blank key in a
     * ValidConfigUnit built from key and value.
     */
    public static ValidConfig cfg2vcfg(Config cfg) {
        ValidConfig result = null;
        if (cfg == null) {
            return result;
        }

        Map<String, String> data = cfg.getData();
        if (data == null || data.isEmpty()) {
            return result;
        }

        Map<String, ValidConfigUnit> valueMap = new HashMap<String, ValidConfigUnit>();
        for (Entry<String, String> element : data.entrySet()) {
            String key = element.getKey();
            if (StringUtils.isBlank(key)) {
                continue;
            }
            String value = element.getValue();
            ValidConfigUnit vvu = new ValidConfigUnit(key, value);
            valueMap.put(key, vvu);
        }

        if (valueMap.isEmpty()) {
            return result;
        }

        result = new ValidConfig();
        result.setId(cfg.getId());
        result.setConfigName(cfg.getConfigName());
        result.setRefer(cfg.getRefer());
        result.setVersion(cfg.getVersion());
        result.setStatus(cfg.getStatus());
        result.setLastUpdateTime(cfg.getLastUpdateTime());
        result.setKcfgWithTimerMap(valueMap);
        return result;
    }

    public static String config2string(Config one) {
        return one == null ? null : JSON.toJSONString(one);
    }

    /**
     * Null when configName is empty. Otherwise it takes the name key and appends groupName
     * directly, with no separator. Example: app key a, env string E, config c and group g give
     * a$E$cg.
     */
    public static String getConfigKey(String appKey,String configName, String groupName) {
        String name = null;
        if (StringUtils.isEmpty(configName)) {
            return name;
        }
        name = getConfigNameKey(appKey,configName);
        if (!StringUtils.isEmpty(groupName)) {
            name += groupName;
        }
        return name;
    }

    /**
     * Returns an empty map for blank content or an empty object, and null when the content does
     * not parse as JSON. The optional extCfgAttrs field is JSON that maps a config key to a list
     * of restore value, start time and stop time.
     */
    public static Map<String, ValidConfigUnit> getConfigKeyValueDetailByJson(String content) {
        Map<String, ValidConfigUnit> result = new HashMap<String, ValidConfigUnit>();
        if (StringUtils.isBlank(content)) {
            return result;
        }
        Map<String, String> contentMap = string2Map(content);
        if (contentMap == null) {
            return null;
        }
        if (contentMap.isEmpty()) {
            return result;
        }
        String attrString = contentMap.get("extCfgAttrs");
        Map<String, List<String>> attrMap = new HashMap<String, List<String>>();
        if (!StringUtils.isBlank(attrString)) {
            try {
                attrMap = JSON.parseObject(attrString, new TypeReference<Map<String, List<String>>>() {
                });
            } catch (Exception ex) {
                LogUtil.Loge("ConfigContainer", "config ext content to Map action fail!extContent:" + attrMap + ",detail:", ex);
            }
        }
        // Removed so the attribute block is not itself turned into a config entry.
        contentMap.remove("extCfgAttrs");
        for (Entry<String, String> element : contentMap.entrySet()) {
            String configKey = element.getKey();
            String configValue = element.getValue();
            // Entries with a blank key or a blank value are dropped.
            if (StringUtils.isBlank(configKey) || StringUtils.isBlank(configValue)) {
                continue;
            }
            ValidConfigUnit vvu = new ValidConfigUnit(configKey, configValue);
            List<String> advancesList = attrMap.get(configKey);
            // Fewer than three attributes means no timer data, so the unit keeps only its key and
            // value.
            if (advancesList == null || advancesList.isEmpty() || advancesList.size() < 3) {
                result.put(configKey, vvu);
                continue;
            }
            vvu.setRestoreValue(advancesList.get(0));
            // Times that are blank or not numeric become null through string2Long.
            vvu.setStartTime(string2Long(advancesList.get(1)));
            vvu.setStopTime(string2Long(advancesList.get(2)));
            result.put(configKey, vvu);
        }
        return result;
    }

    /**
     * Returns the third '$'-separated segment, or null if there are fewer than three. For a$E$c it
     * returns c; a group suffix stays attached, so a$E$cg gives cg.
     */
    public static String getConfigNameByKey(String configName) {
        String result = null;
        if (StringUtils.isEmpty(configName)) {
            return result;
        }
        String[] array = configName.split("\\$");
        if (array.length >= 3) {
            result = array[2];
        }
        return result;
    }

    public static String getConfigNameKey(String appKey, String configName) {
        if (StringUtils.isEmpty(configName)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if(StringUtils.isEmpty(appKey)){
        	sb.append(ConfigContainer.getInstance().getmAppKey());
        }else{
        	sb.append(appKey);
        }
        // Example: app key a, env string E and name c give a$E$c.
        sb.append("$").append(getEnvModeStr());
        sb.append("$" + configName);
        return sb.toString();
    }
    
    public static String getEnvModeStr(){
    	// TEST_SANDBOX reuses the TEST mode value, so keys and action names built in the sandbox
    	// match those of TEST.
    	EnvModeEnum currentEnv = ConfigContainer.getInstance().envMode;
    	return EnvModeEnum.TEST_SANDBOX == currentEnv ? String.valueOf(EnvModeEnum.TEST.getEnvMode()) : String.valueOf(
                currentEnv.getEnvMode());
    }

    /**
     * A blank app key gives the bare action name; otherwise an underscore and the app key are
     * added.
     */
    public static String getIActionNameByAppKey(String appkey) {
        if (StringUtils.isBlank(appkey)) {
            return "com.taobao.taobao.config.update.notify";
        }
        StringBuilder sb = new StringBuilder("com.taobao.taobao.config.update.notify");
        sb.append("_").append(appkey);
        return sb.toString();
    }
    
    /**
     * Format: the base action name, then the app key, env string and group name, each after an
     * underscore.
     */
    public static String getIActionNameByGroupName(String appKey, String groupName) {
        StringBuilder sb = new StringBuilder("com.taobao.taobao.config.update.notify");
        sb.append("_").append(appKey);
        sb.append("_").append(getEnvModeStr());
        sb.append("_").append(groupName);
        return sb.toString();
    }

    public static String getMtopResultDetail(BaseOutDo result) {
        if (result == null) {
            LogUtil.Loge("ConfigContainer", "mtop result is null!");
            return null;
        }
        // The mtop data must be a JSON string. Its result field is returned, or null with an error
        // log when any step finds nothing.
        String data = (String) result.getData();
        if (StringUtils.isEmpty(data)) {
            LogUtil.Loge("ConfigContainer", "mtop data result is null,api is:" + result.getApi());
            return null;
        }
        Map<String, String> resultMap = string2Map(data);
        if (resultMap == null || resultMap.isEmpty()) {
            LogUtil.Loge("ConfigContainer", "mtop data result map is null,api is:");
            return null;
        }
        return resultMap.get("result");
    }

    
    /**
     * itype is a bit set: 1 means receipt, 2 default decryption and 4 force update, and zero or
     * negative values enable none. Example: 6 enables decryption and force update but not receipt.
     */
    public static boolean isDefaultDecryptionNeeded(int itype) {
        return itype > 0 && ((itype & 2) == 2);
    }

    public static boolean isForceUpdateNeeded(int itype) {
        return itype > 0 && ((itype & 4) == 4);
    }

    public static boolean isReceiptedNeeded(int itype) {
        return itype > 0 && ((itype & 1) == 1);
    }

    /**
     * Legal only when the entity and its G, R and V fields are all non-blank.
     */
    public static boolean isXcmdGroupEntityLegal(XcmdGroupEntity entity) {
        if (entity == null || StringUtils.isBlank(entity.getG()) || StringUtils.isBlank(entity.getR()) || StringUtils.isBlank(entity.getV())) {
            return false;
        }
        return true;
    }

    /**
     * Null for empty content or a parse failure.
     */
    public static List<ConfigFile> result2CfgFileList(String content) {
        List<ConfigFile> cfgFileList = null;
        if (!StringUtils.isEmpty(content)) {
            try {
                cfgFileList = JSON.parseArray(content, ConfigFile.class);
            } catch (Exception ex) {
                LogUtil.Loge("ConfigContainer", "mtop result to ConfigFile list error,result:" + content + ",detail:", ex);
            }
        }
        return cfgFileList;
    }

    public static Config string2Config(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            Config config = JSON.parseObject(content, Config.class);
            return config;
        } catch (Exception ex) {
            LogUtil.Loge("ConfigContainer", "content to Config error,content:" + content + ",error:", ex);
        }
        return null;
    }
    
    /**
     * Null for blank or non-numeric text; the failure is logged, not thrown.
     */
    private static Long string2Long(String value){
        Long result = null ;
        if(!StringUtils.isBlank(value)){
            try{
                result = Long.valueOf(value);
            }catch(Exception ex){
                LogUtil.Loge("ConfigContainer", "string to Long value fail! value:" + value + ",detail:", ex);
            }
        }
        return result;
    }

    /**
     * Blank content gives an empty map and unparseable content gives null, so callers can tell
     * missing input from bad input.
     */
    public static Map<String, String> string2Map(String content) {
        Map<String, String> result = null;
        if (StringUtils.isBlank(content)) {
            result = new HashMap<String, String>();
            return result;
        }
        try {
            result = JSON.parseObject(content, new TypeReference<Map<String, String>>() {
            });
            return result;
        } catch (Exception ex) {
            LogUtil.Loge("ConfigContainer", "string value to map action fail! content:" + content + ",detail:", ex);
        }
        return result;
    }

    public static ValidConfig string2ValidConfig(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        ValidConfig vcfg = null;
        Map<String, String> map = string2Map(content);
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Without a kcfgWithTimerMap field, the text is read as a plain Config and converted; with
        // it, the text is parsed straight as a ValidConfig.
        if (map.get("kcfgWithTimerMap") == null) {
            vcfg = cfg2vcfg(string2Config(content));
            return vcfg;
        }

        try {
            vcfg = JSON.parseObject(content, ValidConfig.class);
            return vcfg;
        } catch (Exception ex) {
            LogUtil.Loge("ConfigContainer", "content to ValidConfig error,content:" + content + ",error:", ex);
        }
        return null;
    }

    /**
     * Integral boxed types are widened. Anything else goes through its string form and parseLong
     * and falls back to defaultvalue on failure. Example: "42" gives 42, while a Double 1.5 gives
     * the default because "1.5" does not parse.
     */
    public static Long toLong(Object obj, Long defaultvalue) {
        Long value = defaultvalue;
        if (obj != null) {
            if (obj instanceof Long) {
                value = (Long) obj;
            } else if (obj instanceof Integer) {
                value = ((Integer) obj).longValue();
            } else if (obj instanceof Short) {
                value = ((Short) obj).longValue();
            } else if (obj instanceof Byte) {
                value = ((Byte) obj).longValue();
            } else {
                try {
                    value = Long.parseLong(String.valueOf(obj));
                } catch (Exception localexception) {
                }
            }
        }
        return value;
    }

    /**
     * Null in gives null out; otherwise it copies the metadata and takes the data map from
     * selectAllValues.
     */
    public static Config vcfg2cfg(ValidConfig vcfg) {
        Config result = null;
        if (vcfg == null) {
            return result;
        }
        result = new Config();
        result.setConfigName(vcfg.getConfigName());
        result.setData(vcfg.selectAllValues());
        result.setId(vcfg.getId());
        result.setLastUpdateTime(vcfg.getLastUpdateTime());
        result.setRefer(vcfg.getRefer());
        result.setStatus(vcfg.getStatus());
        result.setVersion(vcfg.getVersion());
        return result;
    }

    public static String vconfig2string(ValidConfig one) {
        return one == null ? null : JSON.toJSONString(one);
    }

}
