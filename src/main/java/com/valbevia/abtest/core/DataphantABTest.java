/*
 * Public entry point of the SDK: initialize sets up the shared context, logging, local cache, data
 * migration and compare symbols once per process, and getTreatment decides which experiment group
 * a user falls into. getTreatment reads the cached ExpConfig for a test key and asks NetManager to
 * refresh it. It builds a diversion key from the device id or account id plus the config's hashId,
 * picks a segment through GroupFilter, and hashes the key to pick a group. Each outcome, success
 * or failure, is reported to the UT tracker. registerAccount throws unless initialize has run.
 */
package com.valbevia.abtest.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.valbevia.abtest.beans.AppInfo;
import com.valbevia.abtest.beans.ExpConfig;
import com.valbevia.abtest.beans.ExpFilterInfo;
import com.valbevia.abtest.beans.ExpGroupInfo;
import com.valbevia.abtest.beans.ExpSegment;
import com.valbevia.abtest.cache.LocalCache;
import com.valbevia.abtest.cache.NetManager;
import com.valbevia.abtest.filter.GroupFilter;
import com.valbevia.abtest.filter.Hasher;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import exceptions.DPABTestException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataphantABTest {
    private static final String TAG = "core.DataphantABtest";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_SDK_UT = "0.0.2";
    /**
     * Set only as the last step of initializeInternal, so a failure partway through leaves it
     * false and a later initialize call runs again.
     */
    private static boolean initialized;

    public static final class DPABtestConfig {
        private boolean debugLogEnable;
        /**
         * Options gathered by Builder and read once by initializeInternal; environment starts at
         * PRODUCT.
         */
        private int environment = DataphantABtestEnvironment.PRODUCT;
        private final List<String> compareSplitSymbol = new ArrayList<>();
        /**
         * 是否开启多进程支持
         */
        public boolean supportMultiProcess = false;
    }

    /**
     * Every setter changes the one config object, and build returns that same object, so repeated
     * build calls share a config that is still mutable.
     */
    public static final class Builder {
        private final DPABtestConfig config = new DPABtestConfig();

        public Builder setDebugLogEnable(boolean logEnable) {
            config.debugLogEnable = logEnable;
            return this;
        }

        public Builder setEnvironment(@DataphantABtestEnvironment.Environment int environment) {
            config.environment = environment;
            return this;
        }

        public Builder addCompareSplitSymbol(String... symbol) {
            // Symbols add up across calls, and duplicates are kept.
            config.compareSplitSymbol.addAll(Arrays.asList(symbol));
            return this;
        }

        public DPABtestConfig build() {
            return config;
        }
    }

    public static void initialize(@NonNull Context context, @NonNull DPABtestConfig config, AppInfo appInfo) {
        // Repeat calls are logged and ignored, even when they pass a different config or appInfo;
        // this check runs without the lock to keep that path cheap.
        if (initialized) {
            LogUtils.d(TAG, "sdk was initialized");
            return;
        }
        Utiles.checkNoNull(context, "context can't be null");
        Utiles.checkNoNull(config, "config can't be null");
        Utiles.checkNoNull(appInfo, "appInfo can't be null");

        //同步处理，避免多线程重复初始化更新配置
        synchronized (DataphantABTest.class) {
            // Catches a thread that waited on the lock while another thread finished
            // initialization.
            if (initialized) {
                return;
            }
            initializeInternal(context, config, appInfo);
        }
    }

    /**
     * URL-encodes the value as UTF-8 for the report, e.g. "a b" becomes "a+b"; on
     * UnsupportedEncodingException the raw value is returned.
     */
    private static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * DPABTestContext.init must come before MigrateUtil.migrate, which reads the application
     * context from it to open its SharedPreferences.
     */
    private static void initializeInternal(Context context, DPABtestConfig config, AppInfo appInfo) {
        long timeCostStartNs = System.nanoTime();
        DPABTestContext.getInstance().init(context, appInfo);
        LogUtils.init(config.debugLogEnable);
        LocalCache.init(context, config.supportMultiProcess);
        MigrateUtil.migrate();
        GroupFilter.initCompareSymbol(config.compareSplitSymbol);
        initialized = true;
        long timeCostNs = System.nanoTime() - timeCostStartNs;
        // Nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 2,500,000 ns logs as 2ms.
        LogUtils.d(TAG, "function initializeInternal costs" + timeCostNs / 1000000 + "ms");
    }

    /**
     * The stored account is used by getTreatment when no account is passed; passing null clears
     * it.
     */
    public static void registerAccount(IAccount accountInfo) {
        if (initialized) {
            LogUtils.d(LogUtils.TAG_COMMON, "register accountInfo");
            DPABTestContext.getInstance().registerAccount(accountInfo);
        } else {
            throw new DPABTestException("Run registerAccount after initialize()!");
        }
    }

    /**
     * Sends one custom UT event, id 1022 on page "Page_DPABTest", whose name and DP_bizld end in
     * "succ" or "fail".
     */
    private static void reportUT(String testKey,
                                 String diverKey,
                                 String bucket,
                                 ExpConfig expConfig,
                                 ExpSegment expSegment,
                                 JSONObject expGroup,
                                 boolean isExpSucc) {
        Map<String, String> args = new HashMap<>();
        String succ = isExpSucc ? "succ" : "fail";
        args.put("DP_bizld", "dpab.app.get_ab_config." + succ);
        args.put("DP_app", "DPABTestSdk_" + DataphantABTest.VERSION_SDK_UT);
        args.put("testKey", testKey);
        // Optional fields are added only when their source is non-null, so a failure report may
        // carry only testKey.
        if (expConfig != null) {
            args.put("expId", expConfig.id + "");
            args.put("releaseId", expConfig.releaseId + "");
            args.put("sampleType", expConfig.sampleType);
        }
        if (expSegment != null) {
            args.put("segmentId", expSegment.id + "");
        }
        if (expGroup != null) {
            // Reads the group JSON's "id" and "name" entries; a missing entry is sent as the text
            // "null".
            args.put("groupId", encodeString(expGroup.get("id") + ""));
            args.put("groupName", encodeString(expGroup.get("name") + ""));
        }
        if (bucket != null) {
            args.put("bucketId", encodeString(bucket));
        }
        String expMsg = "";
        if (diverKey != null && diverKey.length() > 0) {
            args.put("diverKey", encodeString(diverKey));
        }
        if (expSegment != null && expGroup != null) {
            // Example: segment id 12 and group name "B" give "12_B"; if the segment or the group
            // is absent, the message stays empty.
            expMsg = encodeString(expSegment.id + "_" + expGroup.get("name"));
        }
        LogUtils.d(LogUtils.TAG_COMMON, "UT report with params:" + args.toString());
        UTHitBuilders.UTHitBuilder eventBuilder = new UTOriginalCustomHitBuilder(
                "Page_DPABTest",
                1022,
                "dpab_app_get_ab_config_" + succ,
                encodeString(testKey),
                expMsg,
                args
        );

        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }

    /**
     * Every return path sends exactly one UT report. Any failure returns ExpFilterInfo.FAILED, and
     * a hit returns a new ExpFilterInfo with code 0 and an ExpGroupInfo body.
     */
    public static ExpFilterInfo getTreatment(String testKey, IAccount accountInfo) {
        LogUtils.d(LogUtils.TAG_COMMON, "getTreatment with testkey:" + testKey);
        ExpConfig expConfig = null;
        if (LocalCache.hasKey(testKey)) {
            expConfig = LocalCache.getCacheByKey(testKey);
        }
        //更新 key 所对应的 expConfig
        NetManager.updateExpConfig(testKey);
        // The refresh is requested even when the key is not cached yet; this call decides only
        // from the value read above.
        if (expConfig == null) {
            reportUT(testKey, null, null, null, null, null, false);
            return ExpFilterInfo.FAILED;
        }
        String sampleType = expConfig.sampleType;

        String samplePrefix;
        // sampleType picks the user identifier: "deviceId" uses the utdid, "accountId" uses an
        // account, and any other value uses an empty prefix, so every user yields the same
        // diversion key and hash.
        if ("deviceId".equals(sampleType)) {
            //sampleType 为 utdid 时需要判断 utdid 是否合法
            String utdid = Utiles.getDeviceId(DPABTestContext.getInstance().getApplicationContext());
            if (utdid == null) {
                reportUT(testKey, null, null, expConfig, null, null, false);
                LogUtils.d(LogUtils.TAG_COMMON, "utdid == null, experiment invalid");
                return ExpFilterInfo.FAILED;
            }
            samplePrefix = utdid;
        } else if ("accountId".equals(sampleType)) {
            //sampleType 为 accountId 时无论使用外部传入的 account 还是使用在 registerAccount 中注册的 account 都需要判断 accountId 是否合法
            String accountId;
            // A non-null argument wins even if its getAccountId returns null; that case fails
            // below instead of falling back to the registered account.
            if (accountInfo != null) {
                accountId = accountInfo.getAccountId();
            } else if (DPABTestContext.getInstance().getAccount() != null) {
                accountId = DPABTestContext.getInstance().getAccount().getAccountId();
            } else {
                reportUT(testKey, null, null, expConfig, null, null, false);
                LogUtils.e(LogUtils.TAG_ERROR, "account == null, please register account or pass account as params");
                return ExpFilterInfo.FAILED;
            }

            if (accountId == null) {
                reportUT(testKey, null, null, expConfig, null, null, false);
                LogUtils.d(LogUtils.TAG_COMMON, "accountId == null, experiment invalid");
                return ExpFilterInfo.FAILED;
            }
            samplePrefix = accountId;
        } else {
            //如果 sampleType 为其它情况，则不使用 samplePrefix 参与哈希计算
            samplePrefix = "";
        }
        //samplePrefix(utdid / accountId)与 hashId 拼接作为最终放量的 key
        String diverKey = samplePrefix + "_" + expConfig.hashId;
        // The segment is chosen from the whitelist and config alone, before hashing; the diversion
        // key only affects group selection.
        ExpSegment expSegment = GroupFilter.hitSegment(DPABTestContext.getInstance().getWhiteList(), expConfig);
        if (expSegment == null) {
            LogUtils.d(LogUtils.TAG_COMMON, "hit none segment");
            reportUT(testKey, diverKey, null, expConfig, null, null, false);
            return ExpFilterInfo.FAILED;
        } else {
            LogUtils.d(LogUtils.TAG_COMMON, "hit segment with id:" + expSegment.id);
        }
        // The same hash value is reported as bucketId.
        int hashCode = Hasher.hash(diverKey);
        //命中此 segment，计算命中的桶
        JSONObject expGroup = GroupFilter.hitGroup(hashCode, expSegment);
        if (expGroup != null) {
            LogUtils.d(LogUtils.TAG_COMMON, "hit group with name:" + expGroup.getString("name"));
            reportUT(testKey, diverKey, hashCode + "", expConfig, expSegment, expGroup, true);
            ExpFilterInfo expFilterInfo = new ExpFilterInfo(0);
            ExpGroupInfo expInfo = new ExpGroupInfo();
            expInfo.expId = expConfig.id;
            expInfo.groupName = (String) expGroup.get("name");
            expInfo.releaseId = expConfig.releaseId;
            expInfo.segmentId = expSegment.id;
            expInfo.testKey = testKey;
            expInfo.group = expGroup;
            expFilterInfo.body = expInfo;
            return expFilterInfo;
        } else {
            LogUtils.d(LogUtils.TAG_COMMON, "hit no group");
            reportUT(testKey, diverKey, hashCode + "", expConfig, expSegment, null, false);
            return ExpFilterInfo.FAILED;
        }
    }

    public static void setCountry(String country) {
        // Throws before initialize, because the context setter calls checkContext.
        DPABTestContext.getInstance().setCountry(country);
    }

    public static void setLanguage(String language) {
        DPABTestContext.getInstance().setLanguage(language);
    }

    /**
     * Passing no account means accountId sampling uses only the account given to registerAccount.
     */
    public static ExpFilterInfo getTreatment(String testKey) {
        return getTreatment(testKey, null);
    }
}
