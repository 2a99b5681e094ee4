/*
 * Runs app startup work against the init API and caches the results in shared preferences.
 * appRuntimeInitial is the entry point: its flags choose which steps run. The device info
 * collection runs on the calling thread, while the info upload, the A/B bucket lookup and the
 * language patch fetch are each submitted as a separate task to AsyncThreadExecutor, so they may
 * finish in any order. Every server call goes through the one ApiAppInit_ApiWorker held by the
 * singleton. In the background tasks, checked server errors are printed and swallowed, which
 * leaves the cache as the fallback; appUpdateInfoCheck returns its server result directly and lets
 * those errors propagate.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.analytics.referrer.ApkChannelContants;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.support.base.service.api.ApiAppInit;
import android.alibaba.support.base.service.api.ApiAppInit_ApiWorker;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.alibaba.support.base.service.pojo.LanguagePatchInfo;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.TimeZone;

public class AppInitService {

    /**
     * Used for the upload when the JVM default time zone is missing or has an empty ID.
     */
    private static final String DEFAULT_TIME_ZONE = "Asia/Shanghai";

    /**
     * Preference file name shared by the two bucket entries below: the final flag, stored as the
     * string "true" or "false", and the bucket itself, stored as JSON.
     */
    private static final String _PREF_BUCKET_APP_AB_TEST = "_pref_bucket_app_abtest";
    private static final String BUCKET_APP_AB_TEST = "key_abtest_final_v1";
    private static final String BUCKET_APP_AB_KEY = "key_abtest_value";

    /**
     * Created once in the constructor; every server call in this class goes through it.
     */
    private ApiAppInit mApiAppInit;

    private static AppInitService sInstance;

    /**
     * Lazily creates the single instance; the method is synchronized so that concurrent first
     * calls cannot create two.
     */
    public synchronized static AppInitService getInstance() {
        if (sInstance == null) {
            sInstance = new AppInitService();
        }
        return sInstance;
    }

    private AppInitService() {
        mApiAppInit = new ApiAppInit_ApiWorker();
    }

    /**
     * Each flag enables one step. Only collectedInit runs synchronously; the other three steps are
     * queued, and this method returns without waiting for them. aliId and loginId go unchanged to
     * the upload, and the callback, which may be null, receives the bucket from inside the
     * submitted task.
     */
    public void appRuntimeInitial(final Context context,
                                  boolean collectedInit,
                                  boolean collectedUpdate,
                                  boolean languagePatchInit,
                                  boolean appAbTestInit,
                                  final String aliId,
                                  final String loginId,
                                  final AbBucketTestCallback abBucketTestCallback) {

        // Runs before any task is submitted, so initAppCollectedInfo has returned before the
        // upload task is queued; that task reads getHashCollectedInfo from the same utility.
        if (collectedInit) {
            initAppCollectionInfo(context);
        }

        // update collection information during each startup
        if (collectedUpdate) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    uploadCollectionInfo(context, aliId, loginId);
                }
            });
        }

        // init app ab test.
        if (appAbTestInit) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    initAppBucketAbTest(context, abBucketTestCallback);
                }
            });
        }

        // cache app language patch information.
        if (languagePatchInit) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    getAppLanguagePatchInfoAndCache(context);
                }
            });
        }

    }

    /**
     * Gathers the device id, install channel and app language, hands them to AppCollectedInfoUtil
     * and returns its result.
     */
    private boolean initAppCollectionInfo(Context context) {

        String uuid = ApplicationUtil.getDeviceId(context);

        String channel = AppCacheSharedPreferences.getCacheString(context.getApplicationContext(),
                "_sp_key_channel");
        // A missing or empty cached channel falls back to the unknown-channel constant before
        // referrer tracking is added to it.
        channel = TextUtils.isEmpty(channel) ? ApkChannelContants._UNKNOW_CHANNEL : channel;
        channel = TackingChannelUtil.addGoogleReferrerTacking(context, channel);

        String language = LanguageSettingUtil.getAppLanguageSetting().getLanguage();

        return AppCollectedInfoUtil.initAppCollectedInfo(context, uuid, channel, language);
    }

    /**
     * Resolves the bucket, which may be null, and reports it to the callback if one was given.
     */
    private void initAppBucketAbTest(Context context, AbBucketTestCallback abBucketTestCallback) {

        AppBucketAbtest appBucketAbtest = getAppBucket(context);
        if(abBucketTestCallback != null) {
            abBucketTestCallback.onAbBucketTest(appBucketAbtest);
        }
    }

    /**
     * Once a server response has been marked final, the server is not asked again and the cached
     * bucket is reused on every start. Otherwise the server is queried, and a non-null result
     * overwrites both the final flag and the cached bucket. Example: the first start gets
     * isFinal=false and stores "false" plus the bucket; the next start asks again, gets
     * isFinal=true and stores "true"; from then on only the cache is read.
     */
    private AppBucketAbtest getAppBucket(Context context) {

        boolean getBucketFromServer = true;

        // (1) a final bucket is already cached, no server request needed
        String bucketFinalState = AppCacheSharedPreferences.getCacheString(context,
                _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST);
        // Only the exact string "true" skips the request; "false", an empty value or an absent
        // value all lead to a server query.
        if (!TextUtils.isEmpty(bucketFinalState) &&
                "true".equals(bucketFinalState)) {
            getBucketFromServer = false;
        }

        // (2) get bucket from server.
        if (getBucketFromServer) {
            AppBucketAbtest bucket = null;
            try {
                bucket = getAppBucketAbtestFromServer();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }

            // If the request threw a caught exception or returned null, nothing is written, and
            // the bucket cached by an earlier start, or null if there is none, is what gets
            // returned.
            if (bucket != null) {
                String bucketFinalStateString = null;
                if (bucket.isFinal) {
                    bucketFinalStateString = "true";
                } else {
                    bucketFinalStateString = "false";
                }
                AppCacheSharedPreferences.putCacheString(context,
                        _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_TEST, bucketFinalStateString);
                saveAppBucketAbtestToCache(context, bucket);
            }

        } // (3) get bucket from cache.

        // The result always comes from the cache, even right after a fresh fetch, so the callback
        // sees the same parsed form whether or not the server was reached.
        return getAppBucketAbtestFromCache(context);
    }

    /**
     * Returns null when nothing is cached or when the stored JSON cannot be parsed into
     * AppBucketAbtest.
     */
    private AppBucketAbtest getAppBucketAbtestFromCache(Context context) {
        AppBucketAbtest appBucketAbtest = null;

        String bucketValue = AppCacheSharedPreferences.getCacheString(context,
                _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY);

        if (!TextUtils.isEmpty(bucketValue)) {

            try {
                appBucketAbtest = JsonMapper.json2pojo(bucketValue, AppBucketAbtest.class);
            } catch (Exception e) {
                e.printStackTrace();
                appBucketAbtest = null;
            }
        }
        return appBucketAbtest;
    }

    /**
     * Serialization or storage failures are printed and ignored, which leaves the earlier cached
     * value in place.
     */
    private void saveAppBucketAbtestToCache(Context context, AppBucketAbtest appBucketAbtest) {
        try {
            AppCacheSharedPreferences.putCacheString(context,
                    _PREF_BUCKET_APP_AB_TEST, BUCKET_APP_AB_KEY, JsonMapper.getJsonString(appBucketAbtest));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body is read only from a non-null response with code 200, and anything else yields null.
     * Exceptions from the request propagate to getAppBucket.
     */
    private AppBucketAbtest getAppBucketAbtestFromServer() throws InvokeException, ServerStatusException {
        AppBucketAbtest appBucketAbtest = null;

        String countryAbbr = "";
        OceanServerResponse<AppBucketAbtest> bucket = mApiAppInit.getAppBucketAbtestConfig(countryAbbr, AppApiConfig._APP_PLATFORM, AppApiConfig._APP_KEY_PROXY_SET);

        if (bucket != null && bucket.responseCode == 200) {
            appBucketAbtest = bucket.getBody(AppBucketAbtest.class);
        }

        return appBucketAbtest;
    }

    /**
     * Caches the patch info as JSON under one key, or stores an empty string when the fetch fails
     * or returns nothing, so a patch cached on an earlier start is not kept. If serialization
     * fails, the cache is left unchanged.
     */
    private void getAppLanguagePatchInfoAndCache(Context context) {

        LanguagePatchInfo languagePatchInfo = null;
        try {
            languagePatchInfo = getAndroidPatchInfo();
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        catch(Exception e) {

        }
        if (languagePatchInfo != null) {
            String cacheString = null;
            try {
                cacheString = JsonMapper.getJsonString(languagePatchInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cacheString != null) {
                AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", cacheString);
            }
        } else {
            AppCacheSharedPreferences.putCacheString(context, "_sp_language_patch_info", "");
        }
    }

    /**
     * Uses the same code 200 check as the bucket lookup; the request takes no arguments of its
     * own.
     */
    private LanguagePatchInfo getAndroidPatchInfo() throws InvokeException, ServerStatusException {
        LanguagePatchInfo languagePatchInfo = null;

        OceanServerResponse<LanguagePatchInfo> response = mApiAppInit.getAndroidPatchByVersionCode();

        if (response != null && response.responseCode == 200) {
            languagePatchInfo = response.getBody(LanguagePatchInfo.class);
        }

        return languagePatchInfo;
    }

    /**
     * Takes the ID from TimeZone.getDefault(), for example "Europe/Berlin", and falls back to the
     * default constant when the zone is null or its ID is empty.
     */
    private void uploadCollectionInfo(Context context,
                                      String aliId, String loginId) {
        String timeZone = DEFAULT_TIME_ZONE;
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            timeZone = tz.getID();
            if (TextUtils.isEmpty(timeZone)) {
                timeZone = DEFAULT_TIME_ZONE;
            }
        }
        // loginId comes before aliId here, the reverse of this method's own parameter order, to
        // match uploadCollectAppInfo.
        uploadCollectAppInfo(context, loginId, aliId, timeZone);
    }

    private void uploadCollectAppInfo(Context context, String loginId,
                                      String aliId, String timeZone) {

        /**
         * "countryCode":??
         "terminalType":"platform", operation system tye
         "loginId":??,
         "aliId":??
         "network":
         "deviceModel":
         "screenWidth":
         "screenHeight":
         "dpScaling":
         "channelId":
         "opVersion":
         "appLanguage":??,
         "systemLanguage":??,
         "timeZone":"Asia/Shanghai"
         */

        HashMap<String, String> collectedInfo = AppCollectedInfoUtil.getHashCollectedInfo();


        // Device fields come from AppCollectedInfoUtil's map; a key it lacks yields null, which is
        // passed on as is.
        String countryCode = collectedInfo.get("countryCode");
        String network = collectedInfo.get("network");
        String deviceModel = collectedInfo.get("deviceModel");
        // The map stores the screen size under displayWidth and displayHeight, and these values
        // are sent as screenWidth and screenHeight.
        String screenWidth = collectedInfo.get("displayWidth");
        String screenHeight = collectedInfo.get("displayHeight");
        String channelId = collectedInfo.get("channelId");
        String dpScaling = collectedInfo.get("dpScaling");
        String opVersion = collectedInfo.get("opVersion");


        // The application context must be an Application, or the cast throws ClassCastException
        // inside this background task. The system language comes from that context's base context,
        // while the app language comes from the in-app setting.
        String systemLanguage = ApplicationUtil.
                getLocaleLanguage(((Application) context.getApplicationContext()).getBaseContext());
        String appLanguage = LanguageSettingUtil.getAppLanguageSetting().
                getLanguage();

        // The response is discarded and any exception is printed, so a failed upload has no effect
        // on startup.
        try {
            mApiAppInit.getCollectAppInfo(AppApiConfig._APP_PLATFORM,
                    loginId, aliId, timeZone,
                    countryCode, network, deviceModel,
                    screenWidth, screenHeight, channelId,
                    dpScaling, opVersion, appLanguage, systemLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and lets InvokeException and ServerStatusException propagate.
     * The body is read from any non-null response without checking its code, and null is returned
     * when the response itself is null.
     */
    public AppUpdateInfo appUpdateInfoCheck(String versionCode) throws ServerStatusException, InvokeException {

        String platform = AppApiConfig._APP_PLATFORM;
        OceanServerResponse<AppUpdateInfo> oceanServerResponse = mApiAppInit.onVersionUpdateCheck(versionCode, platform, AppApiConfig._APP_KEY_PROXY_SET);
        AppUpdateInfo appUpdateInfo = null;
        if (oceanServerResponse != null) {
            appUpdateInfo = oceanServerResponse.getBody(AppUpdateInfo.class);
        }

        return appUpdateInfo;
    }

    /**
     * Receives the resolved bucket, which is null when neither the server nor the cache supplied
     * one.
     */
    public interface AbBucketTestCallback {
        void onAbBucketTest(AppBucketAbtest appBucketAbtest);
    }

}
