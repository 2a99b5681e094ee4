/*
 * Stand-in for the API gateway SDK (mtopsdk): its runtime switches and per-API settings, as the
 * program's config managers fill them. The ACCS dispatch switch reads remote config
 * ("mtopsdk_android_switch" / "enableGlobalAccsDispatch", off unless set).
 */
package mtopsdk.mtop.global;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.orange.OrangeConfig;
import mtopsdk.mtop.config.ApiConfig;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private final Map<String, ApiConfig> apiConfigs = new ConcurrentHashMap<>();
    private final Map<String, Long> individualApiLockIntervalMap = new ConcurrentHashMap<>();
    private final Set<String> securityApiSets = ConcurrentHashMap.newKeySet();
    private final Set<String> validateRespSignApiSets = ConcurrentHashMap.newKeySet();

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setApiConfig(String apiKey, ApiConfig apiConfig) {
        if (apiKey != null && apiConfig != null) {
            apiConfigs.put(apiKey, apiConfig);
        }
    }

    public Map<String, Long> getIndividualApiLockIntervalMap() {
        return individualApiLockIntervalMap;
    }

    public Set<String> getSecurityApiSets() {
        return securityApiSets;
    }

    public Set<String> getValidateRespSignApiSets() {
        return validateRespSignApiSets;
    }

    public boolean isGlobalAccsDispatchOpen() {
        return "true".equalsIgnoreCase(OrangeConfig.getInstance()
                .getConfig("mtopsdk_android_switch", "enableGlobalAccsDispatch", "false"));
    }
}
