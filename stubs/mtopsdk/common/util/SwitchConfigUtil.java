/*
 * Stand-in for the API gateway SDK's switch settings (mtopsdk): reads them from remote config.
 */
package mtopsdk.common.util;

import com.taobao.orange.OrangeConfig;

public class SwitchConfigUtil {

    public static String getSwitchConfig(String groupName, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(groupName, key, defaultValue);
    }
}
