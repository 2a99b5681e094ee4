/*
 * Keeps A/B experiment settings for the network stack. It reads feature strings and a bucket id by
 * reflection from a static object held in another class, stores each value as a string in
 * SharedPreferences, and pushes the parsed value into SwitchConfig. init must run first: it saves
 * the context and preferences and replays earlier saved values into SwitchConfig on the calling
 * thread. It then queues a background task that waits for the experiment object, caches it with
 * two Method handles in static fields, and fetches fresh values. A value is parsed the same way
 * when fetched and when loaded back, so every stored string must stay parseable.
 */
package org.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.android.spdy.spduLog;

/**
 * GAB 实验 SDK 配置调取封装：
 * 1. 通过反射调用 anetwork 中的 GAB 实验，保证编译阶段不强依赖；
 * 2. 调用 GAB 相关接口获取 gab_switch / gab_bucket_number 等配置；
 * 3. 将配置缓存到 SharedPreferences，并在其它模块需要时读取；
 * 4. 使用 GAB 实验平台的 bizCode 和 platform。
 */
public class GabConfigImp {

    public static final String LOG_TAG = "tnetsdk.ABConfigUtils";
    public static final String PREFS_NAME = "tnet_android_ab_config";

    // 业务方在 GAB 后台配置的 bizCode
    public static String bizCode = "aidc";
    // 平台标识
    public static String platform = "cctype-Android";

    /**
     * Stays null until init sets it. While it is null, saveConfigToPrefs and loadConfigFromPrefs
     * return without doing anything, so values fetched before init are applied but not stored.
     */
    public static SharedPreferences prefs;

    /**
     * Each KEY_ constant is used twice: as the feature name passed to the experiment lookup and as
     * the preference key the value is saved under.
     */
    public static final String KEY_GAB_SWITCH = "gab_switch";
    public static final String KEY_GAB_BUCKET_NUMBER = "gab_bucket_number";

    public static final String KEY_QUIC_CC_TYPE = "quic_cc_type";
    public static final String KEY_QUIC_CC_MIN_WINDOW = "quic_cc_min_window";
    public static final String KEY_QUIC_CC_INIT_WINDOW = "quic_cc_init_window";
    public static final String KEY_QUIC_CC_LOSS_FACTOR = "quic_cc_loss_factor";
    public static final String KEY_QUIC_CC_INCREASE_FACTOR = "quic_cc_increase_factor";

    public static final String KEY_QUIC_CC_FULLBW_THRESH = "quic_cc_fullbw_thresh";
    public static final String KEY_QUIC_CC_FULLBW_CNT = "quic_cc_fullbw_cnt";

    public static Context appContext;
    /**
     * These three are volatile so the pooled thread that sets them and other threads that read
     * them see the same references. They are assigned together only after every reflective lookup
     * has succeeded. Readers check for null before invoking.
     */
    public static volatile Object abTestInstance;
    public static volatile Method featureMethod;
    public static volatile Method bucketMethod;

    /**
     * Blocks the caller through the retries in initializeGabReflection, including sleeps of up to
     * about 6 seconds, so it should not run on the main thread.
     */
    public static boolean initGab(Context context) {
        return initializeGabReflection(context);
    }

    /** 拉取 GAB 配置（放异步触发），落盘后更新内存缓存。 */
    public static void fetchConfig() {
        // Runs on the calling thread. init calls it from the pooled task only after initGab has
        // returned true.
        fetchGabConfigAsync();
    }

    /**
     * 业务服务的业务代码初始化入口（异步）：
     * 1. 保存应用上下文；
     * 2. 加载本地缓存的配置到 SwitchConfig；
     * 3. 异步初始化 GAB 并拉取最新配置。
     *
     * @param context 业务侧全局上下文
     */
    public static void init(final Context context) {

        // A null context returns before prefs is set, so nothing is loaded and no fetch is queued.
        if (context == null) {
            spduLog.Tloge(LOG_TAG, null, "Context is null");
            return;
        }

        // 1. 保存应用上下文
        appContext = context;

        // 2. 初始化本地缓存，并同步旧配置到 SwitchConfig
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Cached values reach SwitchConfig before the background fetch starts, so earlier settings
        // are in effect at once. Any value the fetch then gets overwrites them.
        loadConfigFromPrefs();

        // 3. 异步初始化 GAB
        ThreadPoolExecutorFactory.submit(new Runnable() {
            @Override
            public void run() {
                if (GabConfigImp.initGab(GabConfigImp.getAppContext())) {
                    spduLog.Tloge(LOG_TAG, null, "GAB initialized successfully, start fetching config");
                    GabConfigImp.fetchConfig();
                } else {
                    spduLog.Tloge(LOG_TAG, null, "GAB initialization failed, skip fetching config");
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * For each key the raw string is saved before it is parsed and applied. One try covers every
     * key, so a value that fails to parse (for example a non-numeric gab_switch) ends the fetch at
     * that key. That string is already saved, so the next loadConfigFromPrefs also stops at that
     * key.
     */
    public static void fetchGabConfigAsync() {
        try {
            String gabSwitch = getGabFeature(KEY_GAB_SWITCH);
            if (gabSwitch != null) {
                saveConfigToPrefs(KEY_GAB_SWITCH, gabSwitch);
                SwitchConfig.setGabSwitch(Integer.parseInt(gabSwitch));
            }

            // getGabBucketNumber never returns null; it returns 0L on every failure. Only a
            // positive bucket is stored, so a result of 0 keeps the earlier bucket in place.
            Long gabBucket = getGabBucketNumber();
            if (gabBucket > 0) {
                saveConfigToPrefs(KEY_GAB_BUCKET_NUMBER, String.valueOf(gabBucket));
                SwitchConfig.setGabBucketNumber(gabBucket);
            }

            String ccType = getGabFeature(KEY_QUIC_CC_TYPE);
            if (ccType != null) {
                saveConfigToPrefs(KEY_QUIC_CC_TYPE, ccType);
                SwitchConfig.setQuicCcType(Integer.parseInt(ccType));
            }
            String ccMinWindow = getGabFeature(KEY_QUIC_CC_MIN_WINDOW);
            if (ccMinWindow != null) {
                saveConfigToPrefs(KEY_QUIC_CC_MIN_WINDOW, ccMinWindow);
                SwitchConfig.setQuicCcMinWindow(Integer.parseInt(ccMinWindow));
            }

            String ccInitWindow = getGabFeature(KEY_QUIC_CC_INIT_WINDOW);
            if (ccInitWindow != null) {
                saveConfigToPrefs(KEY_QUIC_CC_INIT_WINDOW, ccInitWindow);
                SwitchConfig.setQuicCcInitWindow(Integer.parseInt(ccInitWindow));
            }

            String ccLossFactor = getGabFeature(KEY_QUIC_CC_LOSS_FACTOR);
            if (ccLossFactor != null) {
                saveConfigToPrefs(KEY_QUIC_CC_LOSS_FACTOR, ccLossFactor);
                SwitchConfig.setQuicCcLossFactor(Float.parseFloat(ccLossFactor));
            }

            String ccIncreaseFactor = getGabFeature(KEY_QUIC_CC_INCREASE_FACTOR);
            if (ccIncreaseFactor != null) {
                saveConfigToPrefs(KEY_QUIC_CC_INCREASE_FACTOR, ccIncreaseFactor);
                SwitchConfig.setQuicCcIncreaseFactor(Float.parseFloat(ccIncreaseFactor));
            }

            String ccFullbwThresh = getGabFeature(KEY_QUIC_CC_FULLBW_THRESH);
            if (ccFullbwThresh != null) {
                saveConfigToPrefs(KEY_QUIC_CC_FULLBW_THRESH, ccFullbwThresh);
                SwitchConfig.setQuicCcFullbwThresh(Float.parseFloat(ccFullbwThresh));
            }

            String ccFullbwCnt = getGabFeature(KEY_QUIC_CC_FULLBW_CNT);
            if (ccFullbwCnt != null) {
                saveConfigToPrefs(KEY_QUIC_CC_FULLBW_CNT, ccFullbwCnt);
                SwitchConfig.setQuicCcFullbwCnt(Integer.parseInt(ccFullbwCnt));
            }

            spduLog.Tloge(LOG_TAG, null, "fetchGabConfigAsync completed");
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "fetchGabConfigAsync failed", t);
        }
    }

    /**
     * Returns the result only when the reflective call gives a boxed Long. Any other result type,
     * handles that are not ready, or a thrown exception all give 0L.
     */
    public static Long getGabBucketNumber() {
        try {
            if (abTestInstance != null && bucketMethod != null) {
                Object bucketObj = bucketMethod.invoke(abTestInstance, bizCode, platform);
                if (bucketObj instanceof Long) {
                    spduLog.Tloge(LOG_TAG, null, "getGabBucketNumber", "result", bucketObj);
                    return (Long) bucketObj;
                }
            } else {
                spduLog.Tloge(LOG_TAG, null, "getGabBucketNumber failed: not initialized");
            }
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "getGabBucketNumber", "error", t);
        }
        return 0L;
    }

    /**
     * Returns null when the result is not a String, when the handles are not ready, or when the
     * call throws. fetchGabConfigAsync reads null as "keep the cached value".
     */
    public static String getGabFeature(String featureName) {
        try {
            if (abTestInstance != null && featureMethod != null) {
                Object featureObj = featureMethod.invoke(abTestInstance, bizCode, platform, featureName);
                if (featureObj instanceof String) {
                    spduLog.Tloge(LOG_TAG, null, "getGabFeature", "featureName", featureName, "result", featureObj);
                    return (String) featureObj;
                }
            } else {
                spduLog.Tloge(LOG_TAG, null, "getGabFeature failed: not initialized", "featureName", featureName);
            }
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "getGabFeature", "featureName", featureName, "error", t);
        }
        return null;
    }

    /**
     * synchronized so that concurrent callers do not run parallel retry loops. A second caller
     * waits, then takes the early return if the first one succeeded.
     */
    public static synchronized boolean initializeGabReflection(Context context) {

        // 先判断是否已经初始化
        if (abTestInstance != null && featureMethod != null && bucketMethod != null) {
            return true;
        }

        // Three attempts with 3000 ms between them gives at most two sleeps, because the last
        // attempt returns or ends the loop without sleeping.
        int maxRetries = 3;
        int waitGabInitMs = 3000;

        for (int i = 1; i <= maxRetries; i++) {
            try {
                spduLog.Tloge(LOG_TAG, null, "initializeGabReflection attempt", "attempt", i);

                // 验证 GAB 是否已经初始化
                boolean gabInitialized = isGabTestInitialized();
                if (gabInitialized) {
                    // 初始化 ABTest（反射调用）
                    Class<?> abSwitchUtilsClass = Class.forName("anet.channel.util.ABSwitchUtils");
                    Field iabTestField = abSwitchUtilsClass.getDeclaredField("iabTest");
                    iabTestField.setAccessible(true);

                    Object tmpAbTest = iabTestField.get(null);
                    // A null experiment object returns false at once, with no retry. The static
                    // fields keep their previous values because nothing has been assigned yet.
                    if (tmpAbTest == null) {
                        spduLog.Tloge(LOG_TAG, null, "iabTest object is null");
                        return false;
                    }

                    // These parameter lists must match the invoke calls: the feature call takes
                    // (bizCode, platform, featureName) and the bucket call takes (bizCode,
                    // platform). A failed lookup throws into the Throwable branch below and is
                    // retried.
                    Method tmpFeatureMethod = tmpAbTest.getClass().getDeclaredMethod("getABGlobalFeature", String.class, String.class, String.class);
                    tmpFeatureMethod.setAccessible(true);

                    Method tmpBucketMethod = tmpAbTest.getClass().getDeclaredMethod("getABGlobalExperimentBucketId", String.class, String.class);
                    tmpBucketMethod.setAccessible(true);

                    // 赋值到全局变量，标记初始化完成
                    abTestInstance = tmpAbTest;
                    featureMethod = tmpFeatureMethod;
                    bucketMethod = tmpBucketMethod;

                    spduLog.Tloge(LOG_TAG, null, "GAB Reflection init success", "attempt", i);
                    return true;
                } else {
                    spduLog.Tloge(LOG_TAG, null, "GAB not initialized yet, waiting...", "attempt", i);
                }

                // On the final attempt with the flag still false, return at once instead of
                // sleeping again.
                if (i >= maxRetries) {
                    spduLog.Tloge(LOG_TAG, null, "GAB initialization failed after max retries");
                    return false;
                }
                Thread.sleep(waitGabInitMs);
            } catch (InterruptedException e) {
                spduLog.Tloge(LOG_TAG, null, "GAB Reflection init interrupted", "attempt", i, e);
                Thread.currentThread().interrupt();
                return false;
            } catch (Throwable t) {
                // Errors such as a missing class, field or method land here. After the third
                // failure the loop ends and the fields below are cleared.
                spduLog.Tloge(LOG_TAG, null, "GAB Reflection init failed", "attempt", i, t);
                if (i < maxRetries) {
                    try {
                        Thread.sleep(waitGabInitMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
        }

        // 最后一次初始化仍然失败，清理全局变量
        abTestInstance = null;
        featureMethod = null;
        bucketMethod = null;

        return false;
    }

    /**
     * 判断 GABTest 是否已经初始化
     */
    public static boolean isGabTestInitialized() {
        // Accepts three field types: an AtomicBoolean, a Boolean, or a String compared
        // case-insensitively with "true". A null value, any other type, or a missing class or
        // field all yield false.
        try {
            Class<?> abSwitchUtilsClass = Class.forName("anet.channel.util.ABSwitchUtils");
            Field initializedField = abSwitchUtilsClass.getDeclaredField("isGABTestInitialized");
            initializedField.setAccessible(true);

            Object value = initializedField.get(null);
            if (value instanceof AtomicBoolean) {
                return ((AtomicBoolean) value).get();
            } else if (value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof String) {
                return "true".equalsIgnoreCase((String) value);
            }
            return false;
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "Check isGABTestInitialized failed", t);
            return false;
        }
    }

    public static void saveConfigToPrefs(String key, String value) {
        // A null value is skipped, so a key can never be saved as null. An existing entry is only
        // replaced, never removed.
        if (prefs == null || value == null) {
            return;
        }
        try {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later getString in this process sees the new value.
            prefs.edit().putString(key, value).apply();
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "saveConfigToSP failed", "key", key, "value", value, t);
        }
    }

    /**
     * Uses the same keys and parse types as fetchGabConfigAsync, except that the bucket is read
     * back with Long.parseLong. The fetch saved it with String.valueOf on a Long, so the two
     * formats match.
     */
    public static void loadConfigFromPrefs() {
        if (prefs == null) {
            return;
        }
        // A single try covers all keys, so the first stored value that fails to parse stops
        // loading. Every key after it keeps whatever SwitchConfig already held.
        try {
            String gabSwitch = prefs.getString(KEY_GAB_SWITCH, null);
            if (gabSwitch != null) {
                SwitchConfig.setGabSwitch(Integer.parseInt(gabSwitch));
            }
            String gabBucket = prefs.getString(KEY_GAB_BUCKET_NUMBER, null);
            if (gabBucket != null) {
                // The fetch writes this key only for a positive bucket, so a value loaded here
                // came from a positive result.
                SwitchConfig.setGabBucketNumber(Long.parseLong(gabBucket));
            }

            String ccType = prefs.getString(KEY_QUIC_CC_TYPE, null);
            if (ccType != null) {
                SwitchConfig.setQuicCcType(Integer.parseInt(ccType));
            }
            String ccMinWindow = prefs.getString(KEY_QUIC_CC_MIN_WINDOW, null);
            if (ccMinWindow != null) {
                SwitchConfig.setQuicCcMinWindow(Integer.parseInt(ccMinWindow));
            }
            String ccInitWindow = prefs.getString(KEY_QUIC_CC_INIT_WINDOW, null);
            if (ccInitWindow != null) {
                SwitchConfig.setQuicCcInitWindow(Integer.parseInt(ccInitWindow));
            }
            String ccLossFactor = prefs.getString(KEY_QUIC_CC_LOSS_FACTOR, null);
            if (ccLossFactor != null) {
                SwitchConfig.setQuicCcLossFactor(Float.parseFloat(ccLossFactor));
            }
            String ccIncreaseFactor = prefs.getString(KEY_QUIC_CC_INCREASE_FACTOR, null);
            if (ccIncreaseFactor != null) {
                SwitchConfig.setQuicCcIncreaseFactor(Float.parseFloat(ccIncreaseFactor));
            }
            String ccFullbwThresh = prefs.getString(KEY_QUIC_CC_FULLBW_THRESH, null);
            if (ccFullbwThresh != null) {
                SwitchConfig.setQuicCcFullbwThresh(Float.parseFloat(ccFullbwThresh));
            }
            String ccFullbwCnt = prefs.getString(KEY_QUIC_CC_FULLBW_CNT, null);
            if (ccFullbwCnt != null) {
                SwitchConfig.setQuicCcFullbwCnt(Integer.parseInt(ccFullbwCnt));
            }

            spduLog.Tloge(LOG_TAG, null, "loadConfigFromSP completed");
        } catch (Throwable t) {
            spduLog.Tloge(LOG_TAG, null, "loadConfigFromSP failed", t);
        }
    }

}
