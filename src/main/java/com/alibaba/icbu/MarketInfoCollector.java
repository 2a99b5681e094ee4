/*
 * Builds one map of tracking values from the app's own package record and from
 * MarketInfoCollectUtil, then hands it to a caller-supplied Bridge. doCollect first asks the
 * Bridge whether tracking is allowed. It then merges the results of selfAppInfoCollect and
 * marketInfoCollect and calls doTrack once. selfAppInfoCollect also rotates two version slots kept
 * in a private SharedPreferences file, so the previous version is remembered across runs. The two
 * collectors use different keys, so the merge overwrites nothing.
 */
package com.alibaba.icbu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.icbu.tools.AppInfoUtil;
import com.alibaba.icbu.tools.MarketInfoCollectUtil;

import java.util.HashMap;
import java.util.Map;

public class MarketInfoCollector {
    /**
     * These are the map keys sent to Bridge.doTrack: the market string goes under MARKET_INFO_KEY
     * and the version data under the other five.
     */
    public static final String MARKET_INFO_KEY = "mktifo";
    public static final String PRE_VERSION_NAME = "preVersionName";
    public static final String PRE_VERSION_TIME = "preVersionTime";
    public static final String CURRENT_VERSION_NAME = "currentVersionName";
    public static final String CURRENT_VERSION_TIME = "currentVersionTime";
    public static final String FIRST_INSTALL_TIME = "firstInstallTime";


    /**
     * This names the SharedPreferences file and the four keys in it that keep the current and
     * previous version name and time between runs.
     */
    public static final String SELF_APP_VERSION_KEY = "selfVersionSp";
    public static final String SELF_APP_PRE_VERSION_NAME_KEY = "selfPreVersionNameKey";
    public static final String SELF_APP_PRE_VERSION_INSTALL_TIME_KEY = "selfPreVersionTimeKey";
    public static final String SELF_APP_CURRENT_VERSION_NAME_KEY = "selfCurrentVersionNameKey";
    public static final String SELF_APP_CURRENT_VERSION_TIME_KEY = "selfCurrentVersionTimeKey";

    /**
     * 一次性收集全部信息
     * @param context
     */
    public void doCollect(Context context, Bridge bridge) {
        // When tracking is off, nothing is read or written, so the stored version slots are not
        // rotated on this call.
        if (!bridge.canTrack()) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(selfAppInfoCollect(context));
        paramsMap.putAll(marketInfoCollect(context));
        bridge.doTrack(paramsMap);
    }

    /**
     * Returns an empty map, without touching the stored slots, when the package record is null;
     * otherwise it returns five entries.
     */
    private HashMap<String, String> selfAppInfoCollect(Context context) {
        HashMap<String, String> paramsMap = new HashMap<>();
        //1. 从PM收集，
        String sp = SELF_APP_VERSION_KEY;
        PackageInfo packageInfo = AppInfoUtil.getPackageInfo(context.getPackageName(), context);
        if (packageInfo == null) {
            return paramsMap;
        }
        String currentVersionName = packageInfo.versionName;
        // lastUpdateTime serves as the version time, so a new update time under the same version
        // name still counts as a change below.
        long currentVersionInstallTime = packageInfo.lastUpdateTime;
        paramsMap.put(FIRST_INSTALL_TIME, String.valueOf(packageInfo.firstInstallTime));
        paramsMap.put(CURRENT_VERSION_NAME, packageInfo.versionName);
        paramsMap.put(CURRENT_VERSION_TIME, String.valueOf(currentVersionInstallTime));

        //2. 从SharePreference收集
        SharedPreferences marketInfoSpf = context.getSharedPreferences(sp, Context.MODE_PRIVATE);
        // On first run the defaults are a null name and time 0, so the previous-version values
        // sent are null and "0".
        String preVersionName = marketInfoSpf.getString(SELF_APP_PRE_VERSION_NAME_KEY, null);
        long preVersionInstallTime = marketInfoSpf.getLong(SELF_APP_PRE_VERSION_INSTALL_TIME_KEY, 0);
        String currentVersion = marketInfoSpf.getString(SELF_APP_CURRENT_VERSION_NAME_KEY, null);
        long installTime = marketInfoSpf.getLong(SELF_APP_CURRENT_VERSION_TIME_KEY, 0);

        // The slots rotate when either the name or the time differs from what was stored. For
        // example, if the stored current version is 1.0 at 100 and the package reports 1.1 at 200,
        // previous becomes 1.0/100 and current becomes 1.1/200. When nothing differs, the stored
        // previous values are reported unchanged.
        if (!TextUtils.equals(currentVersionName, currentVersion) || currentVersionInstallTime != installTime) {
            preVersionName = currentVersion;
            preVersionInstallTime = installTime;
            currentVersion = currentVersionName;
            installTime = currentVersionInstallTime;
            SharedPreferences.Editor editor = marketInfoSpf.edit();
            editor.putString(SELF_APP_PRE_VERSION_NAME_KEY, preVersionName);
            editor.putLong(SELF_APP_PRE_VERSION_INSTALL_TIME_KEY, preVersionInstallTime);
            editor.putString(SELF_APP_CURRENT_VERSION_NAME_KEY, currentVersion);
            editor.putLong(SELF_APP_CURRENT_VERSION_TIME_KEY, installTime);
            // apply writes in the background; the values put in the map below come from the local
            // variables, not from a re-read of the file.
            editor.apply();
        }
        //[currentVersionName, preVersionName, currentVersionTime, preVersionTime]
        //currentVersionName, currentVersionTime一定是从PM获取到的最新值，
        //preVersionTime, preVersionName都从来:SP,此值可能为空或陈旧，
        paramsMap.put(PRE_VERSION_NAME, preVersionName);
        paramsMap.put(PRE_VERSION_TIME, String.valueOf(preVersionInstallTime));
        return paramsMap;
    }

    /**
     * Wraps the single market string in its own map so doCollect can merge it the same way as the
     * version map.
     */
    private HashMap<String, String> marketInfoCollect(Context context) {
        //收集市场信息
        String marketInfo = MarketInfoCollectUtil.toInfoString(MarketInfoCollectUtil.getMarketList(context));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(MARKET_INFO_KEY, marketInfo);
        return paramsMap;
    }

    /**
     * canTrack gates the whole collection, and doTrack receives the merged map.
     */
    public interface Bridge {
        boolean canTrack();
        void doTrack(Map<String, String> paramsMap);
    }
}
