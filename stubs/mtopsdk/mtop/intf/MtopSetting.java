/*
 * Stand-in for the API gateway SDK (mtopsdk): settings of the gateway instances, and the address
 * that stands for the gateway. Requests go to the URL in the system property "mtopsdk.gateway.url"
 * (read on every call), else to http://127.0.0.1:8088/gw, this machine; setGatewayUrl sets it too.
 */
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopSetting {
    public static final String GATEWAY_URL_PROPERTY = "mtopsdk.gateway.url";
    public static final String DEFAULT_GATEWAY_URL = "http://127.0.0.1:8088/gw";

    static final Map<String, int[]> appKeyIndexes = new ConcurrentHashMap<>();
    static final Map<String, String> appVersions = new ConcurrentHashMap<>();
    private static volatile String xcmdVersion;

    /** The base URL that gateway requests go to. */
    public static String getGatewayUrl() {
        String url = System.getProperty(GATEWAY_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_GATEWAY_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static void setGatewayUrl(String url) {
        if (url == null) {
            System.clearProperty(GATEWAY_URL_PROPERTY);
        } else {
            System.setProperty(GATEWAY_URL_PROPERTY, url);
        }
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        appKeyIndexes.put(instanceId == null ? Mtop.Id.INNER : instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        setAppKeyIndex(Mtop.Id.INNER, onlineIndex, dailyIndex);
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        if (appVersion != null) {
            appVersions.put(instanceId == null ? Mtop.Id.INNER : instanceId, appVersion);
        }
    }

    public static void setXcmdVersion(String version) {
        xcmdVersion = version;
    }
}
