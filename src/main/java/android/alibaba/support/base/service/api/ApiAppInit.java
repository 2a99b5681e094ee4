/*
 * Declares the app's start-up server calls. Each call returns an OceanServerResponse that wraps
 * its parsed result type. Every call except getCollectAppInfo declares the network library's
 * InvokeException and ServerStatusException.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppDynamicConfig;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Start-up queries of the app: A/B buckets, device information, version update, dynamic config
 * and language patch.
 */
public interface ApiAppInit {

    /**
     * Takes the app key as an int, as onVersionUpdateCheck and getAppDynamicConfig also do.
     */
    OceanServerResponse<AppBucketAbtest> getAppBucketAbtestConfig(String countryAbbr, String platform, int appkey) throws InvokeException, ServerStatusException;

    /**
     * Returns a raw OceanServerResponse with no result type and declares no checked exceptions.
     * Every argument is a String, including the screen width, height and scaling.
     */
    OceanServerResponse getCollectAppInfo(String terminalType, String loginId, String aliId, String timeZone, String countryCode, String network, String deviceModel, String screenWidth, String screenHeight, String channelId, String dpScaling, String opVersion, String appLanguage, String systemLanguage);

    OceanServerResponse<AppUpdateInfo> onVersionUpdateCheck(String product, String platform, int appkey) throws InvokeException, ServerStatusException;

    OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(String accessToken, int appkey) throws InvokeException, ServerStatusException;

    /**
     * This is the only call here that takes no arguments.
     */
    OceanServerResponse<LanguagePatchInfo> getAndroidPatchByVersionCode() throws InvokeException, ServerStatusException;
}
