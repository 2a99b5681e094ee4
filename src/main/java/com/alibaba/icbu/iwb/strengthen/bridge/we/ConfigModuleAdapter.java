/*
 * A config adapter that supplies nothing: each lookup returns null, ignoring the given default,
 * and checkMode always returns false.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.aliweex.IConfigAdapter;

import java.util.Map;

public class ConfigModuleAdapter implements IConfigAdapter {

    @Override
    public String getConfig(String group, String name, String defaultValue) {
        return null;
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        return null;
    }

    @Override
    public boolean checkMode(String checkCode) {
        return false;
    }
}
