// Stand-in for the message kit SDK: ConfigCenterProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

/** Remote configuration of the message kit: data switches and business switches. */
public interface ConfigCenterProvider {
    String getDataConfig(String key, String defaultValue);

    String getBusinessConfig(String key, String defaultValue);
}
