/*
 * Serves feature switches and experiment values for the IM module, each worked out once and then
 * held in a static field for the life of the process. The values come from three sources: Orange
 * remote config read directly, the "imAb" SharedPreferences file that handleImSDKInitConfigsUpdate
 * fills when the ImSDKInitConfigs namespace changes, and AB-test buckets. The preferences are
 * written on each update but read only while a cache field is still null, so a pushed change
 * usually takes effect on the next launch. Numeric Orange values are treated as rollout
 * percentages by enableByOrangeConfigUnrelated, which hashes the device so each device gets a
 * stable answer for each flag.
 */
package com.alibaba.openatm.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.sp.SPFactory;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.loader.ImageLoaderType;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *  一些有默认值的ab实验的封装
 */
public class ImAbUtils {
    /**
     * Package-visible and not final, so tests can preset or clear it. Once preInitImSDK has run, a
     * null value here makes the next call read preferences again and register another listener.
     */
    @VisibleForTesting
    static Integer sPreInitImSDK;

    /**
     * Orange namespace whose updates are copied into the "imAb" preferences by
     * handleImSDKInitConfigsUpdate. Several getters also read it directly.
     */
    public interface NameSpace {
        String IM_SDK_INIT_CONFIGS = "ImSDKInitConfigs";
    }

    private static final String TAG = "ImAbUtils";

    /**
     * Preference file shared by the update handler, which writes it, and the cached getters, which
     * read it. Key names must match on both sides or a getter silently falls back to its default.
     */
    public static final String SP_FILE_NAME = "imAb";
    private static final String KEY_ASYNC_APP_FOREGROUND_BACKGROUND_HANDLER = "AppForegroundBackgroundHandler";
    private static final String KEY_BIND_AGOO_WHEN_IM_LOGIN = "bindAgooWhenImLogin";
    private static final String KEY_ENABLE_STATIC_IP = "enableStaticIP";
    private static final String KEY_SHOW_TIPS_DIALOG_WHEN_KICK_OUT = "showTipsDialogWhenKickOut";
    private static final String KEY_SHOW_UTDID_CONFLICT_TIPS_DIALOG = "showUtdidConflictTipsDialog";
    private static final String KEY_SHOW_SEND_MESSAGE_FAIL_DIALOG = "showSendMessageFailDialog";
    private static final String KEY_SHOW_LOGIN_DIALOG_WHEN_USER_LOGIN_FAILED = "showLoginDialogWhenUserLoginFailed";
    private static final String KEY_GET_IM_SERVICE_AFTER_DPS_CREATED = "getIMServiceAfterDPSCreated";
    private static final String KEY_FIX_DING_PAAS_MSG_MERGE_ERROR = "fixDingPaasMsgMergeError";
    private static final String KEY_FIX_DING_PAAS_NEW_MSG_READ_POINT_ERROR = "fixDingPaasNewMsgReadPointError";
    private static final String KEY_ENABLE_SYNC_WHEN_IM_DISCONNECTED = "enableSyncWhenImDisconnected";
    private static final String KEY_SYNC_IM_DATA_INTERVAL = "syncImDataInterval";
    private static final String KEY_USE_DEFAULT_THREAD_POOL = "useDefaultThreadPool";
    private static final String KEY_USE_DYNAMIC_CARD_MANAGER = "useDynamicCardManager";
    /**
     * Used as a prefix. The current account's alid is appended, so each account keeps its own
     * stored result.
     */
    private static final String KEY_SHOW_CREATE_TRIBE = "sp_showCreateTribe";

    /**
     * Must be called early for the preference-backed getters to ever see remote values. Without
     * the listener, they only ever read what an earlier run stored, or their defaults.
     */
    public static void initImSDKInitConfigs() {
        OrangePlatform.registerListener(NameSpace.IM_SDK_INIT_CONFIGS, (s, b) -> handleImSDKInitConfigsUpdate(s));
    }

    @VisibleForTesting
    public static void handleImSDKInitConfigsUpdate(String nameSpace) {
        // The listener is registered for one namespace only, but this guard also covers direct
        // calls with another name.
        if (!TextUtils.equals(NameSpace.IM_SDK_INIT_CONFIGS,nameSpace)){
            return;
        }
        SharedPreferences.Editor editor = AppCacheSharedPreferences.getCacheEditor(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME);
        editor.putBoolean(KEY_GET_IM_SERVICE_AFTER_DPS_CREATED, enableByOrangeConfigUnrelated(nameSpace, KEY_GET_IM_SERVICE_AFTER_DPS_CREATED, false));

        // Written only in the seller app. In other apps the key keeps whatever an earlier run
        // stored.
        if (ImUtils.sellerApp()) {
            editor.putBoolean("shouldRecoverAllAccount", enableByOrangeConfigUnrelated(nameSpace, "shouldRecoverAllAccount", false));
        }

        editor.putBoolean(KEY_FIX_DING_PAAS_MSG_MERGE_ERROR, enableByOrangeConfigUnrelated(nameSpace, KEY_FIX_DING_PAAS_MSG_MERGE_ERROR, true));
        editor.putBoolean(KEY_FIX_DING_PAAS_NEW_MSG_READ_POINT_ERROR, enableByOrangeConfigUnrelated(nameSpace, KEY_FIX_DING_PAAS_NEW_MSG_READ_POINT_ERROR, true));
        editor.putBoolean(KEY_BIND_AGOO_WHEN_IM_LOGIN, enableByOrangeConfigUnrelated(nameSpace, KEY_BIND_AGOO_WHEN_IM_LOGIN, false));
        editor.putBoolean(KEY_SHOW_LOGIN_DIALOG_WHEN_USER_LOGIN_FAILED, enableByOrangeConfigUnrelated(nameSpace, KEY_SHOW_LOGIN_DIALOG_WHEN_USER_LOGIN_FAILED, false));

        editor.putBoolean(KEY_ENABLE_STATIC_IP, enableByOrangeConfigUnrelated(nameSpace, KEY_ENABLE_STATIC_IP, true));

        // Unlike the other keys, the default depends on the app type: true for the buyer app and
        // false otherwise, when Orange gives no usable percentage.
        editor.putBoolean(KEY_ASYNC_APP_FOREGROUND_BACKGROUND_HANDLER, enableByOrangeConfigUnrelated(nameSpace, KEY_ASYNC_APP_FOREGROUND_BACKGROUND_HANDLER, ImUtils.buyerApp()));

        // The interval is a raw millisecond-style integer rather than a percentage, so it is read
        // from the map directly instead of through enableByOrangeConfigUnrelated.
        final Map<String, String> orangeConfigs = OrangeConfig.getInstance().getConfigs(nameSpace);
        // Fallback used when the namespace is missing or the value fails the digit check, and it
        // matches the default in getSyncImDataInterval.
        int syncImDataInterval = 10000;
        if (orangeConfigs != null ) {
            String syncImDataIntervalStr = orangeConfigs.get("syncImDataInterval");
            if (ImUtils.isDigitsOnly(syncImDataIntervalStr)) {
                syncImDataInterval = Integer.parseInt(syncImDataIntervalStr);
            }
        }
        editor.putInt(KEY_SYNC_IM_DATA_INTERVAL,syncImDataInterval);

        // apply() writes asynchronously, so a getter reading in the same instant may still see the
        // previous stored value.
        editor.apply();
    }

    /**
     * Each Boolean cache below uses null to mean "not read yet". A primitive would make false
     * indistinguishable from unread.
     */
    private static Boolean sBindAgooWhenImLogin;
    @SuppressWarnings("FieldCanBeLocal")
    private static Boolean sEnableStaticIp;
    private static Boolean sShowCreateTribe;
    /**
     * Set only inside the success callback of asyncGetShowCreateTribeInner, so a failed request
     * leaves it false and allows a later retry.
     */
    private static boolean sHasGetShowCreateTribe;

    @SuppressWarnings("FieldCanBeLocal")
    private static Boolean sEnableSyncWhenImDisconnected;

    /**
     * Reads the value stored by handleImSDKInitConfigsUpdate on first use and then keeps it. A
     * later push changes preferences but not this cache.
     */
    public static boolean bindAgooWhenImLogin() {
        if (sBindAgooWhenImLogin == null) {
            sBindAgooWhenImLogin = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME, KEY_BIND_AGOO_WHEN_IM_LOGIN, false);
        }
        return sBindAgooWhenImLogin;
    }

    public static boolean enableStaticIP() {
        if (sEnableStaticIp == null) {
            sEnableStaticIp = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    SP_FILE_NAME, KEY_ENABLE_STATIC_IP, true);
        }
        return sEnableStaticIp;
    }

    /**
     * The update handler does not write this key, so the result is whatever is already stored
     * under it, or true.
     */
    public static boolean enableSyncWhenImDisconnected() {
        if (sEnableSyncWhenImDisconnected == null) {
            sEnableSyncWhenImDisconnected = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME, KEY_ENABLE_SYNC_WHEN_IM_DISCONNECTED, true);
        }
        return sEnableSyncWhenImDisconnected;
    }

    private static Boolean sFixDingPaasMsgMergeError;
    private static Boolean sFixDingPaasNewMsgReadPointError;
    private static Boolean sGetIMServiceAfterDPSCreated;
    private static Boolean sShowTipsDialogWhenKickOut;
    private static Boolean sShowUtdidConflictTipsDialog;
    private static Boolean sShowSendMessageFailDialog;
    private static Boolean sShowLoginDialogWhenUserLoginFailed;

    public static boolean fixDingPaasMsgMergeError() {
        if (sFixDingPaasMsgMergeError == null) {
            sFixDingPaasMsgMergeError = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME, KEY_FIX_DING_PAAS_MSG_MERGE_ERROR, true);
        }
        return sFixDingPaasMsgMergeError;
    }

    public static boolean fixDingPaasNewMsgReadPointError() {
        if (sFixDingPaasNewMsgReadPointError == null) {
            sFixDingPaasNewMsgReadPointError = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    SP_FILE_NAME, KEY_FIX_DING_PAAS_NEW_MSG_READ_POINT_ERROR, true);
        }
        return sFixDingPaasNewMsgReadPointError;
    }

    public static boolean getImServiceAfterDPSCreated(){
        if (sGetIMServiceAfterDPSCreated == null) {
            sGetIMServiceAfterDPSCreated = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    SP_FILE_NAME, KEY_GET_IM_SERVICE_AFTER_DPS_CREATED, false);
        }
        return sGetIMServiceAfterDPSCreated;
    }

    public static boolean showLoginDialogWhenUserLoginFailed() {
        if (sShowLoginDialogWhenUserLoginFailed == null) {
            sShowLoginDialogWhenUserLoginFailed = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                    SP_FILE_NAME, KEY_SHOW_LOGIN_DIALOG_WHEN_USER_LOGIN_FAILED, false);
        }
        return sShowLoginDialogWhenUserLoginFailed;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean showTipsDialogWhenKickOut() {
        if (sShowTipsDialogWhenKickOut == null) {
            sShowTipsDialogWhenKickOut = enableByOrangeConfigUnrelated(NameSpace.IM_SDK_INIT_CONFIGS,
                    KEY_SHOW_TIPS_DIALOG_WHEN_KICK_OUT, false);
        }
        return sShowTipsDialogWhenKickOut;
    }

    public static boolean showUtdidConflictTipsDialog() {
        if (sShowUtdidConflictTipsDialog == null) {
            sShowUtdidConflictTipsDialog = enableByOrangeConfigUnrelated(NameSpace.IM_SDK_INIT_CONFIGS,
                    KEY_SHOW_UTDID_CONFLICT_TIPS_DIALOG, false);
        }
        return sShowUtdidConflictTipsDialog;
    }

    /**
     * Returns the stored interval, or 10000 when the handler has never written one.
     */
    public static int getSyncImDataInterval() {
        if (sSyncImDataInterval == null) {
            sSyncImDataInterval = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(),
                    SP_FILE_NAME, KEY_SYNC_IM_DATA_INTERVAL, 10000);
        }
        return sSyncImDataInterval;
    }

    /**
     * Reads the "chatConfig" namespace, not ImSDKInitConfigs. A missing namespace or non-numeric
     * value gives true.
     */
    public static boolean showSendMessageFailDialog() {
        if (sShowSendMessageFailDialog == null) {
            sShowSendMessageFailDialog = enableByOrangeConfigUnrelated("chatConfig",
                KEY_SHOW_SEND_MESSAGE_FAIL_DIALOG, true);
        }
        return sShowSendMessageFailDialog;
    }
    public static boolean useDefaultThreadPool() {
        if (sUseDefaultThreadPool == null) {
            sUseDefaultThreadPool = enableByOrangeConfigUnrelated(NameSpace.IM_SDK_INIT_CONFIGS,
                    KEY_USE_DEFAULT_THREAD_POOL, false);
        }
        return sUseDefaultThreadPool;
    }

    private static Boolean mSendAssetByForwardOss;

    @Deprecated
    public static boolean getSendAssetByForwardOss() {

        if (mSendAssetByForwardOss == null) {
            mSendAssetByForwardOss = enableByOrangeConfigUnrelated("SendAssetByMoveOss", "available", false);
        }
        return mSendAssetByForwardOss;
    }

    @Deprecated
    public static boolean checkSendAssetWithoutCopy() {
        return false;
    }

    //Filter two years ago conversation
    private static Boolean mFilterTwoYearAgoConvs;

    /**
     * When the namespace is absent the filter is on. When it exists, only the exact string "on"
     * enables it, so a missing key or "ON" yields false.
     */
    public static boolean isFilterTwoYearsAgoConvs(){
        if(mFilterTwoYearAgoConvs == null){
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("getCommunicationDomainConfig");
            if (configs != null) {
                mFilterTwoYearAgoConvs = "on".equals(configs.get("filterTwoYearAgoConvs"));
            } else {
                mFilterTwoYearAgoConvs = true;
            }
        }
        return mFilterTwoYearAgoConvs;
    }

    private static Boolean mUseDynamicCardManager;

    /**
     * Shares the namespace with the two-year filter but defaults the other way: an absent
     * namespace gives false.
     */
    public static boolean useDynamicCardManager() {
        if(mUseDynamicCardManager == null) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("getCommunicationDomainConfig");
            if (configs != null) {
                mUseDynamicCardManager = "on".equals(configs.get(KEY_USE_DYNAMIC_CARD_MANAGER));
            } else {
                mUseDynamicCardManager = false;
            }
        }
        return mUseDynamicCardManager;
    }

    //User Profile Notes Setting
    private static Boolean userProfileNotes;

    /**
     * Only the exact string "true" under "available" enables it. Any other value, or no namespace,
     * gives false.
     */
    public static boolean userProfileNotesSetting() {
        if(userProfileNotes == null){
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("SellerNoteInformation");
            if (configs != null) {
                userProfileNotes = "true".equals(configs.get("available"));
            }else{
                userProfileNotes = false;
            }
        }
        return userProfileNotes;
    }

    /**
     * Does not compute anything itself. It returns true only if getVideoCompressSequentialAb has
     * already run in this process and resolved to true, and false before that.
     */
    public static boolean compressVideoSequential() {
        if (sVideoCompressOpt != null) {
            return sVideoCompressOpt;
        }
        return false;
    }

    public static boolean sendVideoByCacheAb() {
        return true;
    }

    public static boolean enableEdgeToEdge() {
        return true;
    }

    private static boolean sCompatSystemMessageShowType = false;

    public static boolean isCompatSystemMessageShowType() {
        return sCompatSystemMessageShowType;
    }

    /**
     * In-memory only. The flag is not persisted and resets to false on each launch.
     */
    public static void setCompatSystemMessageShowType(boolean compatSystemMessageShowType) {
        ImAbUtils.sCompatSystemMessageShowType = compatSystemMessageShowType;
    }


    private static Boolean sTribeIdOpt;

    public static boolean tribeIdOpt(){
        if(sTribeIdOpt == null){
            sTribeIdOpt = enableByOrangeConfigUnrelated("chatConfig", "tribeIdOpt", true);
        }
        return sTribeIdOpt;
    }

    private static String unRateSupplierCardBucket; // 会话卡片一评
    /**
     * Caches the bucket name on first lookup. If getBucket returns null, the null check sends
     * every later call back to the AB service.
     */
    public static String getRateSupplierCard(){
        if(unRateSupplierCardBucket == null){
            unRateSupplierCardBucket = ABTestInterface.getDp().getBucket("im_rate_supplier_card");
        }
        return unRateSupplierCardBucket;
    }

    private static String unReadNumDemotionBucket; // 消息中心未读降级
    public static String getUnreadNumDemotionBucket() {
        if (unReadNumDemotionBucket == null) {
            unReadNumDemotionBucket = ABTestInterface.getDp().getBucket("im_conversation_unread_num_demotion");
        }
        return unReadNumDemotionBucket;
    }

    private static Boolean sDefenseImageOdsAttack;
    /**
     * Only the string "1" under "defenseOdsAttack" turns this on. A missing namespace caches
     * false.
     */
    public static boolean defenseOdsAttack(){
        if(sDefenseImageOdsAttack != null){
            return sDefenseImageOdsAttack;
        }

        final Map<String, String> orangeConfigs = OrangePlatform.getConfigs("sendImageConfigs");
        if (orangeConfigs == null) {
            return sDefenseImageOdsAttack = Boolean.FALSE;
        }
        return sDefenseImageOdsAttack = "1".equals(orangeConfigs.get("defenseOdsAttack"));
    }

    private static Integer sSyncImDataInterval;

    private static Boolean sRefreshTokenNoNeedLogin;

    private static Boolean sUseDefaultThreadPool;

    /**
     * Percentage rollout in ImSDKInitConfigs with default false, cached by assigning and returning
     * in one expression.
     */
    public static boolean refreshTokenNoNeedLogin() {
        if(sRefreshTokenNoNeedLogin != null){
            return sRefreshTokenNoNeedLogin;
        }

        return sRefreshTokenNoNeedLogin = enableByOrangeConfigUnrelated(NameSpace.IM_SDK_INIT_CONFIGS,
                "refreshTokenNoNeedLogin", false);
    }

    private static Boolean sFetchExtraConvBulk;

    private static Boolean sFixXiaomiQueryFile;

    /**
     * Gated on two device checks before Orange is consulted. Below API 36, or on any maker other
     * than "Xiaomi" (case-insensitive), false is cached without reading config.
     */
    public static boolean fixXiaomiQueryFile(){
        if(sFixXiaomiQueryFile != null){
            return sFixXiaomiQueryFile;
        }
        if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */ && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return sFixXiaomiQueryFile = enableByOrangeConfigUnrelated("chatConfig", "fixXiaomiQueryFile", true);
        } else {
            return sFixXiaomiQueryFile = false;
        }
    }

    /**
     * Percentage rollout in "chatConfig", defaulting to true when the key is missing or
     * non-numeric.
     */
    public static boolean fetchExtraConvBulk(){
        if(sFetchExtraConvBulk != null){
            return sFetchExtraConvBulk;
        }
        return sFetchExtraConvBulk = enableByOrangeConfigUnrelated("chatConfig", "fetchExtraConvBulk",true);
    }

    private static Boolean sEnableVPNNotice;
    /**
     * Only "1" under "enable" turns the notice on. A missing namespace caches false.
     */
    public static boolean enableVPNNotice() {
        if (sEnableVPNNotice != null){
            return sEnableVPNNotice;
        }

        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("vpn_tips");
        return sEnableVPNNotice = (configs != null && "1".equals(configs.get("enable")));
    }
    //get IM Long Link Address option
    public static int getIMLongLinkAddressOption(){
        return 0;
    }

    @VisibleForTesting
    public static void asyncGetShowCreateTribe(String selfAliId) {
        if (sHasGetShowCreateTribe) {
            return;
        }

        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        asyncGetShowCreateTribeInner(selfAliId);
    }

    @VisibleForTesting
    public static void asyncGetShowCreateTribeInner(@NonNull String selfAliId) {
        Async.on(()-> BizChatUtil.getInstance().isInGrayScaleForAppWithFunctionName(selfAliId, "groupGrayKeyWeb"))
                .success(new Success<Boolean>() {
                    @Override
                    public void result(Boolean isInGrayScale) {
                        // Set before anything else, so later calls to asyncGetShowCreateTribe stop
                        // issuing requests, even if storing the result below fails.
                        sHasGetShowCreateTribe = true;
                        // A null answer from the check counts as not in gray scale.
                        boolean showCreateTribe = isInGrayScale != null && isInGrayScale;
                        // showCreateTribe sets the cache from preferences before starting this
                        // request. In that path the in-memory value stays as it was, and the fresh
                        // result applies on the next launch through preferences.
                        if (sShowCreateTribe == null) {
                            sShowCreateTribe = showCreateTribe;
                        }

                        // Stored under the account-suffixed key, so switching accounts reads a
                        // separate value.
                        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                                ImAbUtils.SP_FILE_NAME, KEY_SHOW_CREATE_TRIBE + selfAliId, showCreateTribe);

                        // Only negative results are reported, tagged with the account id, for
                        // monitoring.
                        if (!showCreateTribe) {
                            ImUtils.monitorUT("asyncGetShowCreateTribe", new TrackMap("selfAliId", selfAliId).addMap(
                                    "result", false));
                        }
                    }
                })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception error) {
                        // Reports the failure with the exception message. No flag is set, so the
                        // next call to asyncGetShowCreateTribe tries again.
                        ImUtils.monitorUT("asyncGetShowCreateTribe", new TrackMap("case", "error").addMap(
                                "selfAliId", selfAliId).addMap(
                                "err", error.getMessage()));
                    }
                })
                .fireNetworkAsync();
    }

    private static Boolean sLoginGetCIdAfterTm;
    /**
     * Rollout under the "chatPerformance" namespace with default true. The key string is used as
     * it stands.
     */
    public static boolean getLoginGetCIdAfterTm() {
        if (sLoginGetCIdAfterTm != null) {
            return sLoginGetCIdAfterTm;
        }
        return sLoginGetCIdAfterTm = enableByOrangeConfigUnrelated("chatPerformance", "loginGetCIfAfterTm",true);
    }


    private static Boolean sVideoPrecacheEnable;
    /**
     * Rollout key in "sendImageConfigs" with default false, cached once per process.
     */
    public static boolean getVideoPrecache(){
        if (sVideoPrecacheEnable != null){
            return sVideoPrecacheEnable;
        }
        return sVideoPrecacheEnable = enableByOrangeConfigUnrelated("sendImageConfigs", "preCacheVideoByPercent",false);
    }

    private static Boolean sVideoCompressOpt;
    /**
     * Picks a bucket point by app type, and only the bucket named "test" enables sequential
     * compression. The result also feeds compressVideoSequential.
     */
    public static boolean getVideoCompressSequentialAb() {
        if (sVideoCompressOpt != null) {
            return sVideoCompressOpt;
        }
        String bucketPoint = ImUtils.buyerApp() ? "im_video_compress_sync_buyer" : "im_video_compress_sync";
        sVideoCompressOpt = "test".equals(ABTestInterface.getDp().getBucket(bucketPoint));
        return sVideoCompressOpt;
    }

    /**
     * 影响视频上传类型
     */
    public static boolean getVideoCompressModeAsyncAb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    private static Boolean sVideoCompressComputeTargetNew;

    /**
     * Custom percentage rollout read from "sendImageConfigs". For example, with
     * "videoCompressComputeTarget" set to "30", a device whose id hash modulo 100 has absolute
     * value 17 gets true and one with 45 gets false. A missing namespace gives true, while a
     * missing or non-numeric key gives 0 and so false.
     */
    public static boolean getVideoCompressComputeTargetNewAb() {
        if (sVideoCompressComputeTargetNew != null) {
            return sVideoCompressComputeTargetNew;
        }

        final Map<String, String> orangeConfigs = OrangePlatform.getConfigs("sendImageConfigs");
        if (orangeConfigs == null) {
            return sVideoCompressComputeTargetNew = Boolean.TRUE;
        }
        int videoCompressComputeTarget = 0;
        String videoCompressComputeTargetStr = orangeConfigs.get("videoCompressComputeTarget");
        if (!TextUtils.isEmpty(videoCompressComputeTargetStr)
                && TextUtils.isDigitsOnly(videoCompressComputeTargetStr)) {
            videoCompressComputeTarget = Integer.parseInt(videoCompressComputeTargetStr);
        }
        if (videoCompressComputeTarget == 0) {
            return sVideoCompressComputeTargetNew = Boolean.FALSE;
        }
        // Any value of 100 or more means full rollout, and the device id is not needed.
        if (videoCompressComputeTarget >= 100) {
            return sVideoCompressComputeTargetNew = Boolean.TRUE;
        }

        String deviceId = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
        // A device with no readable id is left out of a partial rollout.
        if (TextUtils.isEmpty(deviceId)) {
            return sVideoCompressComputeTargetNew = Boolean.FALSE;
        } else {
            // Hashes the device id alone, so every rollout computed this way picks the same slice
            // of devices. enablePercentUnrelated mixes in namespace and key to avoid this.
            sVideoCompressComputeTargetNew = Math.abs(deviceId.hashCode() % 100) < videoCompressComputeTarget;
        }
        return sVideoCompressComputeTargetNew;
    }

    /**
     * Decides a percentage rollout for one flag. 0 is always false and 100 or more is always true.
     * Otherwise the hash of namespace, key and device id is reduced modulo 100, which can be
     * negative, and then made absolute to give a bucket in 0..99. Example: with percentage 30, a
     * hash remainder of -17 gives bucket 17, which is enabled. The same device and flag always
     * land in the same bucket.
     */
    public static boolean enablePercentUnrelated(String namespace, String key, int percentage){
        if (percentage == 0){
            return false;
        } else if (percentage >= 100){
            return true;
        }

        // Including namespace and key makes different flags pick independent device slices.
        String s = namespace + key + ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
        return !TextUtils.isEmpty(s) && Math.abs(s.hashCode() % 100) < percentage;
    }

    private static Boolean sGetUrlCardTypeOpt;
    /**
     * Default follows the app type, true for the buyer app, and a debug build forces it on
     * whenever Orange resolves to false.
     */
    public static boolean getUrlCardTypeOpt() {
        if (sGetUrlCardTypeOpt != null) {
            return sGetUrlCardTypeOpt;
        }
        sGetUrlCardTypeOpt = enableByOrangeConfigUnrelated("chatConfig", "getUrlCardTypeOpt", ImUtils.buyerApp());
        if (sGetUrlCardTypeOpt == false && ImDebug.debug()) {
            sGetUrlCardTypeOpt = true;
        }
        return sGetUrlCardTypeOpt;
    }

    private static Boolean sRequestTmBeforeChat;
    /**
     * Rollout in "chatConfig" under the key "requestTmBeforeChat1", default true.
     */
    public static boolean getRequestTmBeforeChat() {
        if (sRequestTmBeforeChat != null) {
            return sRequestTmBeforeChat;
        }

        sRequestTmBeforeChat = enableByOrangeConfigUnrelated("chatConfig", "requestTmBeforeChat1", true);
        return sRequestTmBeforeChat;
    }

    private static Boolean sRequestTmBeforeChatInvalid1;

    /**
     * 仅在 getRequestTmBeforeChatInvalid1 关闭时生效
     */
    private static Boolean sRequestTmBeforeChatInvalid2;

    /**
     * Rollout in "chatConfig" with default true. While it is true, getRequestTmBeforeChatInvalid2
     * is forced to false.
     */
    public static boolean getRequestTmBeforeChatInvalid1() {
        if (sRequestTmBeforeChatInvalid1 != null) {
            return sRequestTmBeforeChatInvalid1;
        }

        sRequestTmBeforeChatInvalid1 = enableByOrangeConfigUnrelated("chatConfig", "requestTmBeforeChatInvalid1", true);
        return sRequestTmBeforeChatInvalid1;
    }

    /**
     * Checked first so that the second switch has no effect while the first is on. In that case
     * the second cache is never filled.
     */
    public static boolean getRequestTmBeforeChatInvalid2() {
        if (getRequestTmBeforeChatInvalid1()) {
            return false;
        }
        if (sRequestTmBeforeChatInvalid2 != null) {
            return sRequestTmBeforeChatInvalid2;
        }
        sRequestTmBeforeChatInvalid2 = enableByOrangeConfigUnrelated("chatConfig", "requestTmBeforeChatInvalid2", false);
        return sRequestTmBeforeChatInvalid2;
    }

    private static Integer sTranslateDelay;

    /**
     * Reads a delay from "sendImageConfigs" with a floor of 200. For example, "150" becomes 200,
     * "500" stays 500, and a missing, empty or non-numeric value gives 200. The result is cached
     * either way.
     */
    public static int getTranslateDelay() {
        if (sTranslateDelay != null) {
            return sTranslateDelay;
        }
        final Map<String, String> orangeConfig = OrangeConfig.getInstance().getConfigs("sendImageConfigs");
        if (orangeConfig != null) {
            String delayStr = orangeConfig.get("translateDelay");
            if (ImUtils.isDigitsOnly(delayStr)) {
                sTranslateDelay = Integer.parseInt(delayStr);
                if (sTranslateDelay <= 200) {
                    sTranslateDelay = 200;
                }

                return sTranslateDelay;
            }
        }

        return sTranslateDelay = 200;
    }

    private static Boolean sChatLoadLocalWhenFirst;

    /**
     * Rollout in "chatConfig" under "loadLocalFirst1" with default true.
     */
    public static boolean chatLoadLocalWhenFirst() {
        if (sChatLoadLocalWhenFirst != null) {
            return sChatLoadLocalWhenFirst;
        }

        return sChatLoadLocalWhenFirst = enableByOrangeConfigUnrelated("chatConfig", "loadLocalFirst1", true);
    }

    private static Integer sUploadDividerConfig;
    /**
     * Parses a comma-separated list such as "2,4,8" and drops items that are empty or not all
     * digits. With one item that value is used. With several, one is picked at random and cached,
     * so the choice holds for the whole process. When nothing usable is found, 1 is returned
     * without caching, so config is read again on the next call.
     */
    public static int getUploadDividerConfig() {
        if (sUploadDividerConfig != null) {
            return sUploadDividerConfig;
        }

        final Map<String, String> orangeConfigs = OrangeConfig.getInstance().getConfigs("sendImageConfigs");
        if (orangeConfigs != null) {
           String uploadDividerValue = orangeConfigs.get("videoUploadDividerConfig");
            if(!TextUtils.isEmpty(uploadDividerValue)){
               String[] uploadArrStr= uploadDividerValue.split(",");
                List<Integer> uploadIntList = new ArrayList<>();
                for (String uploadItemStr : uploadArrStr){
                    if(!TextUtils.isEmpty(uploadItemStr) && TextUtils.isDigitsOnly(uploadItemStr)){
                        int uploadInt = Integer.parseInt(uploadItemStr);
                        uploadIntList.add(uploadInt);
                    }
                }

                int size =  uploadIntList.size();
                if(size == 1){
                    sUploadDividerConfig = uploadIntList.get(0);
                    return sUploadDividerConfig;
                }else if(size > 1){
                    int position = new Random().nextInt(size);
                    sUploadDividerConfig = uploadIntList.get(position);
                    return sUploadDividerConfig;
                }
            }
        }

        return 1;
    }

    /**
     * Returns the value stored by an earlier run, parsed as an integer, with 0 for an empty,
     * non-numeric or unparseable string. On the first call it also registers a listener that
     * stores the latest "preInit" value for the next launch. The current run therefore always uses
     * what was stored before this call.
     */
    public static Integer preInitImSDK() {
        if (sPreInitImSDK != null) {
            return sPreInitImSDK;
        }

        String preInitImSDKInSP = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), ImAbUtils.SP_FILE_NAME, "preInitImSDK");
        if (!TextUtils.isEmpty(preInitImSDKInSP) && TextUtils.isDigitsOnly(preInitImSDKInSP)) {
            // The digit check still lets through numbers too large for an int. The catch maps them
            // to 0.
            try {
                sPreInitImSDK = Integer.parseInt(preInitImSDKInSP);
            } catch (Throwable e) {
                e.printStackTrace();
                sPreInitImSDK = 0;
            }
        } else {
            sPreInitImSDK = 0;
        }
        ImLog.tlogLogin("initSDK", "ImABUtils preInitImSDK=" + sPreInitImSDK);
        // Registered only on a call that found the cache empty, so normally once per process. Its
        // writes change preferences but not sPreInitImSDK.
        OrangePlatform.registerListener("ImSDKInitConfigs", (ns, ttdd) -> {
            final Map<String, String> configs = OrangeConfig.getInstance().getConfigs("ImSDKInitConfigs");
            if (configs != null) {
                String preInitConfig = configs.get("preInit");
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), ImAbUtils.SP_FILE_NAME, "preInitImSDK", preInitConfig);
                if (ImLog.debug()) {
                    ImLog.eLogin("initSDK", "ImABUtils config=" + preInitConfig);
                }
            } else {
                // When the namespace disappears, "0" is stored, which turns pre-init off from the
                // next launch.
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), ImAbUtils.SP_FILE_NAME, "preInitImSDK", "0");
            }
        });

        if (sPreInitImSDK != null) {
            return sPreInitImSDK;
        }

        return 0;
    }

    private static Boolean sSupportLoadMore;
    /**
     * The buyer app always gets false, checked before the cache. Other apps resolve the flag in
     * this order: a debug override when it is set, then Orange, and in debug builds a false from
     * Orange is forced to true.
     */
    public static boolean supportLoadMore() {
        // 直接屏蔽跨境买家版首页加载更多功能
        if (ImUtils.buyerApp()) {
            return false;
        }

        if (sSupportLoadMore != null) {
            return sSupportLoadMore;
        }

        if (ImDebug.debug()){
            // A null result means no override is set, and only then does resolution fall through
            // to Orange.
            Boolean debugOpen = ImDebugUtils.isDebugOpen("seller_chat_list_load_more_debug");
            if(debugOpen != null){
                sSupportLoadMore = debugOpen;
                return sSupportLoadMore;
            }
        }

        sSupportLoadMore = enableByOrangeConfigUnrelated("chatConfig", "sellerChatListLoadMore",false);

        if(!sSupportLoadMore && ImDebug.debug()){
            sSupportLoadMore = true;
        }

        return sSupportLoadMore;
    }

    /**
     * Rollout in "chatConfig" with default true, cached in the field declared below.
     */
    public static boolean shouldContactsStartVersionResetAb() {
        if (sShouldContactsStartVersionReset != null) {
            return sShouldContactsStartVersionReset;
        }
        sShouldContactsStartVersionReset = enableByOrangeConfigUnrelated("chatConfig", "contactsStartVersionReset",true);

        return sShouldContactsStartVersionReset;
    }

    private static Boolean sShouldContactsStartVersionReset;

    /**
     * True only when the runtime image loader is Glide. It is checked on every call and not
     * cached.
     */
    public static boolean getImageFormatAb() {
        return ImageLoaderRuntime.getImageLoaderType() == ImageLoaderType.Glide ;
    }

    private static String sChatChainExeBeforeFromList;

    private static Boolean sChatChainExeBeforeOnCreate;

    /**
     * Cached semicolon-separated list of page names. The lookup in getChatChainExeBeforeOnCreate
     * treats it as one plain string.
     */
    @NonNull
    public static String getChatChainExeBeforeFromList() {
        if (sChatChainExeBeforeFromList == null) {
            sChatChainExeBeforeFromList = initChatChainExeBeforeFromList();
        }
        return sChatChainExeBeforeFromList;
    }

    @NonNull
    @VisibleForTesting
    public static String initChatChainExeBeforeFromList() {
        final Map<String, String> configs = OrangeConfig.getInstance().getConfigs("chatConfig");
        String chatChainExeBeforeFromList = null;
        if(configs != null){
            chatChainExeBeforeFromList = configs.get("chainExeBeforeFromList");
        }

        if (TextUtils.isEmpty(chatChainExeBeforeFromList)) {
            chatChainExeBeforeFromList = "product_detail;homeMiniDetailRecommend";
        }

        return chatChainExeBeforeFromList;
    }

    /**
     * Pages that open chat directly, and a null page, always return false. For other pages, a
     * match against the list returns a cached rollout value with default true.
     */
    public static boolean getChatChainExeBeforeOnCreate(@Nullable String fromPage) {
        if (ImUtils.fromPageOpenChatDirect(fromPage)) {
            return false;
        }

        if (fromPage == null) {
            return false;
        }

        String chatChainExeBeforeFromList = getChatChainExeBeforeFromList();
        // contains is a substring test on the whole list string, so a page name such as "product"
        // matches because it appears inside "product_detail".
        if (chatChainExeBeforeFromList.contains(fromPage)) {
            // One cached value serves every page that matches the list. The Orange rollout does
            // not depend on which page asked.
            if (sChatChainExeBeforeOnCreate != null) {
                return sChatChainExeBeforeOnCreate;
            }

            sChatChainExeBeforeOnCreate = enableByOrangeConfigUnrelated("chatConfig", "chatChainExeBeforeOnCreate" ,true);

            return sChatChainExeBeforeOnCreate;
        }

        return false;
    }

    private static Boolean sChatLoadWhiteV2;
    /**
     * Rollout in "chatConfig" under "whiteV2", default true.
     */
    public static boolean getChatLoadWhiteV2() {
        if (sChatLoadWhiteV2 != null) {
            return sChatLoadWhiteV2;
        }
        sChatLoadWhiteV2 = enableByOrangeConfigUnrelated("chatConfig", "whiteV2" ,true);

        return sChatLoadWhiteV2;
    }

    private static Boolean sShouldAsyncAppForegroundBackgroundHandler;

    /**
     * Reads the value stored by handleImSDKInitConfigsUpdate. When the key has never been written,
     * false is returned without caching, so preferences are checked again on later calls until the
     * key appears.
     */
    private static boolean getShouldAsyncAppForegroundBackgroundHandlerConfig() {
        if (sShouldAsyncAppForegroundBackgroundHandler != null){
            return sShouldAsyncAppForegroundBackgroundHandler;
        }

        SharedPreferences sharedPreferences = SPFactory.getSPBuilder().getSharedPreferences(SourcingBase.getInstance().getApplicationContext(), ImAbUtils.SP_FILE_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences.contains(KEY_ASYNC_APP_FOREGROUND_BACKGROUND_HANDLER)){
            // The buyerApp() default here applies only if the stored entry cannot be read as a
            // boolean, since contains() has already confirmed the key exists.
            sShouldAsyncAppForegroundBackgroundHandler = sharedPreferences.getBoolean(KEY_ASYNC_APP_FOREGROUND_BACKGROUND_HANDLER,ImUtils.buyerApp());
            return sShouldAsyncAppForegroundBackgroundHandler;
        }

        return false;
    }

    public static boolean shouldAsyncAppForegroundBackgroundHandler() {
        // A debug runtime always enables the async handler, whatever the stored config says.
        return getShouldAsyncAppForegroundBackgroundHandlerConfig() || SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    private static List<String> sSupplyChatTokenCardActionUrlList;

    @NonNull
    public static List<String> getSupplyChatTokenCardActionUrlList() {
        try {
            if (sSupplyChatTokenCardActionUrlList != null) {
                return sSupplyChatTokenCardActionUrlList;
            }
            String config = OrangeConfig.getInstance().getConfig("AppDynamicBizCard",
                    "supplyChatTokenCardActionUrlList",
                    "");

            List<String> sSupplyChatTokenCardActionUrlList1 = JSON.parseArray(config, String.class);
            // Assigned before the null check. A null parse result leaves the cache empty, so the
            // next call parses again.
            sSupplyChatTokenCardActionUrlList = sSupplyChatTokenCardActionUrlList1;
            if (sSupplyChatTokenCardActionUrlList1 != null) {
                return sSupplyChatTokenCardActionUrlList1;
            }
        } catch (Throwable e) {

        }
        // A fresh list on each fallback call. Callers that add to it do not change the cache.
        return new ArrayList<>();
    }

    /**
     * Returns the per-account stored value, defaulting to true when nothing is stored, and then
     * starts a background gray-scale check that refreshes preferences. With no logged-in account
     * it returns false without caching, so a later call after login still resolves properly.
     */
    public static boolean showCreateTribe() {
        if (sShowCreateTribe != null) {
            return sShowCreateTribe;
        }
        String initAccount = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(initAccount)) {
            return false;
        }
        sShowCreateTribe = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                ImAbUtils.SP_FILE_NAME, KEY_SHOW_CREATE_TRIBE + initAccount, true);

        asyncGetShowCreateTribe(initAccount);
        return sShowCreateTribe;
    }

    /**
     * Common rollout reader. An empty namespace or key, a missing namespace, or a missing or
     * non-numeric value all give defaultValue. A numeric value is handed to enablePercentUnrelated
     * as a percentage, so "0" forces false and "100" forces true, whatever the default.
     */
    public static boolean enableByOrangeConfigUnrelated(String namespace, String key,  boolean defaultValue){
        if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(key)){
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
            if (configs != null){
                String valueStr = configs.get(key);
                if (ImUtils.isDigitsOnly(valueStr)){
                    return enablePercentUnrelated(namespace,key,Integer.parseInt(valueStr));
                }
            } else {
                return defaultValue;
            }
        }
        return defaultValue;
    }

}
