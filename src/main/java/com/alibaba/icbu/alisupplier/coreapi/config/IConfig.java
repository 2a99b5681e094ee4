/*
 * Gives environment checks for daily, prerelease and product setups, typed values read by string
 * key, and API URLs built from a command string for several server kinds, one of which picks
 * between variants by a virtual flag.
 */
package com.alibaba.icbu.alisupplier.coreapi.config;

import android.content.Context;

public interface IConfig {

    boolean    isPrereleaseEnv();

    boolean    isProductEnv();

    boolean    isDailyEnv();

    boolean    isPluginProcess();

    String getString(String key);

    Double getDouble(String key);

    Integer getInteger(String key);

    Long getLong(String key);

    String getEvnName();

    String getVersionCodeEx();

    boolean isEnterpriseLoginEx(Context context);

    String getJdy2ApiUrl(String cmd);

    String getJdyApiUrl(boolean virtual, String cmd);

    String getOpenJdyLoginApiUrl(String cmd);

    String getJdyWgLoginApiUrl(String cmd);

    String getWgApiUrl(String cmd);

    Object getTopEnv();
}
