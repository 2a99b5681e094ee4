/*
 * Holds one API's configuration (name, version, environment mode, a version tag and a map of
 * string items) and is serializable. SwitchConfigManager turns instances into JSON to store them.
 * It later parses them back and keeps only those whose envMode equals the global mode.
 */
package mtopsdk.mtop.config;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * API specific configuration
 */
public class ApiConfig implements Serializable {
    private static final long serialVersionUID = -1470374845723085222L;

    /**
     * API config version
     */
    public String configVersion;
    /**
     * env :  online, pre
     */
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /**
     * apiName
     */
    public String apiName;
    /**
     * apiVersion
     */
    public String apiVersion;
    /**
     * Api specific configuration
     */
    public Map<String, String> configItems;

    public ApiConfig() {
    }

    /**
     * configVersion and configItems stay null here; updateAndStoreApiConfig drops any config whose
     * configVersion is still null.
     */
    public ApiConfig(String apiName, String apiVersion, EnvModeEnum envMode) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.envMode = envMode;
    }

    /**
     * Get specific configuration item value
     */
    public String getConfigItem(String itemName) {
        // A null map or a blank name gives null without touching the map, so null means either no
        // items, a blank name or an absent key.
        return (configItems != null && !StringUtils.isBlank(itemName)) ? configItems.get(itemName) : null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ApiConfig [");
        sb.append(" configVersion=").append(this.configVersion);
        sb.append(", envMode=").append(envMode);
        sb.append(", apiName=").append(this.apiName);
        sb.append(", apiVersion=").append(this.apiVersion);
        sb.append(", configItems=").append(this.configItems);
        sb.append("]");
        return sb.toString();
    }

}
