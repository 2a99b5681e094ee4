/*
 * Holds the switches that decide whether and how the UC WebView core is used, the device model and
 * brand blocklists, and the limits for SSR page prefetch and snapshots. A lazily built singleton
 * first copies the values last saved in UCWebViewControlConfig, so they apply at once. It then
 * reads the Orange namespace on a background queue and registers for later updates. handleConfig
 * parses each string value, updates both the in-memory field and the saved store, and then
 * commits. The getters, isLoadUCCore, the whitelist checks and isSupportDevice read this shared
 * state.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.util.LogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only one instance exists through getInstance; the static blocklists are shared by every caller
 * and are also read by the static isSupportDevice.
 */
public class UCWebViewControl {

    public static final String TAG = "UCWebViewControl";

    /**
     * Orange namespace read once in initConfig; the update listener uses it to ignore changes from
     * other namespaces.
     */
    private static final String NAME_SPACE = "uc_webview_config";
    /**
     * Remote map keys that handleConfig looks up. Lookup uses containsKey, which is
     * case-sensitive, so each key must match the remote entry exactly as written, including its
     * casing.
     */
    private static final String KEY_DEVICE_MODEL_LIST = "deviceModelList";
    private static final String KEY_DEVICE_BRAND_LIST = "deviceBrandList";
    private static final String KEY_IS_LOAD_UC_CORE = "isLoadUcCore";
    private static final String KEY_IS_USE_SYSTEM_WEBVIEW = "isUseSystemWebView";
    private static final String KEY_IS_ENABLE_MULTI_PROCESS = "isEnableMultiProcess";
    private static final String KEY_IS_ENABLE_GPU_PROCESS = "isEnableGPUProcess";
    private static final String KEY_IS_ENABLE_ZCACHE_GRAY = "isEnableZCacheGray";
    private static final String KEY_ASYNC_INIT_UC_CORE_TIME = "asyncInitUcCoreTime";
    private static final String KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH = "isEnablePreInitEarlyPrefetch";
    private static final String KEY_MAX_HYBRID_STACK_COUNT = "maxHybridStackCount";
    private static final String KEY_DELAY_AUTO_LOGIN_TIME = "delayAutoLoginTime";
    private static final String KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE = "maxHybridStackCountByLowDevice";
    private final static String KEY_SSR_PAGE_EARLY_CONFIG = "SSRPageEarlyConfig";
    private final static String KEY_DISABLE_PRERENDER_WEBVIEW = "disablePreRenderWebVIew";
    private final static String KEY_DISABLE_SSR_PAGE_SNAPSHOT = "disableSSRPageSnapshot";
    private final static String KEY_SSR_PAGE_WHITE_LIST = "ssrPageWhiteList";
    private final static String KEY_SSR_PAGE_SNAPSHOT_MIN_BODY_SIZE = "snapshotMinBodySize";
    private final static String KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT = "ssrPageMaxDownloadCount";
    private final static String KEY_SSR_PAGE_DETECT_ZCACHE = "ssrPageDetectZCacheList";
    private final static String KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME = "ssrPageDownloadIntervalMillTime";

    /**
     * Entries are split on this comma with no trimming, so "a, b" stores " b", which no model or
     * brand will match.
     */
    private static final String DEVICE_SPLIT = ",";

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile UCWebViewControl mInstance = null;

    /**
     * Copy-on-write lists let handleConfig append from the background queue while isSupportDevice
     * reads on any thread. Entries are stored lower-case and duplicates are kept. This class only
     * appends to them, so an entry stays until the process restarts.
     */
    private static List<String> sBlackModelArray = new CopyOnWriteArrayList<String>();
    private static List<String> sBlackBrandArray = new CopyOnWriteArrayList<String>();
    
    // 是否加载UCCore
    private boolean mIsLoadUCCore = true;
    // 是否打开ZCache灰度
    private boolean mIsZCacheGray = false;
    // 异步初始化UCCore时间
    private int mAsyncInitUcCoreTime = 5000;
    // 是否使用系统Webview
    private boolean mIsUseSystemWebView = false;
    // 是否打开多进程
    private boolean mIsMultiProcess = false;
    // 是否打开GPU进程
    private boolean mIsGPUProcess = false;
    // 是否开启预初始化提前预取
    private boolean mIsEnablePreInitEarlyPrefetch = true;
    // 多页面缓存栈的数量
    private int mMaxHybridStackCount = 3;
    // 低端机多页面缓存栈的数量
    private int mMaxHybridStackCountByLowDevice = 3;
    // 延迟自动登录时间
    private int mAsyncDelayAutoLoginTime = -1;
    // SSR页面提前加载配置
    private int mSSRPageEarlyConfig = 0;
    // 是否禁用页面快照
    private boolean mDisableSSRPageSnapshot = false;
    // 是否禁用preRender的webview
    private boolean mDisablePrerenderWebView = false;
    // SSR页面域名白名单
    private CopyOnWriteArrayList<String> mSSRPageHostWhiteList = null;
    // SSR页面检测ZCache白名单
    private CopyOnWriteArrayList<String> mSSRPageDetectZCacheWhiteList = null;
    // SSR页面下载任务最大数量, 默认为1
    private int mMaxSSRPageDownloadTaskCount = 1;
    // 快照最小body大小
    private int mMinSSRPageSnapshotSize = 10240;
    // SSR页面下载间隔(毫秒)
    private int mSSRPageDownloadIntervalMillTime = 30000;

    static {
        // init black model
        addToBlackModelArray("SM-N9000Q,SM-P601,SM-A300F,SM-J330F,SM-J400M,SM-A750FN,SM-A730F,BBF100-6,GT-P7500");
        // Runs once at class load, before any instance exists, so these built-in models are
        // blocked even if remote config never arrives. A model that appears in two strings
        // (BBF100-6, BBE100-1) is stored twice, which does not affect contains.
        addToBlackModelArray("BBF100-6,BBB100-2,BBE100-4,BBF100-1,BBB100-1,BBF100-2");
        addToBlackModelArray("BBD100-1,BBE100-5,BBE100-1,BBB100-7,Philips S386");
        addToBlackModelArray("SM-A530F,BLL-L21,BBE100-1,BBE100-2,SM-J510MN,EVA-L09,LG-X230,Azumi_IRO_A5_Q");
        addToBlackModelArray("d6503,k10a40");

        // init black brand
        addToBlackBrandArray("blackberry");
    }

    /**
     * Starts as the saved value and can be replaced later by the remote value when handleConfig
     * runs. Callers that read it early get the saved value.
     */
    public int getAsyncDelayAutoLoginTime() {
        return mAsyncDelayAutoLoginTime;
    }
    /**
     * Like every getter here, this returns a plain field that the background config pass may
     * overwrite after construction. The field is not volatile, so a read on another thread may lag
     * behind the update.
     */
    public int getAsyncInitUcCoreTime() {
        return mAsyncInitUcCoreTime;
    }

    /**
     * Parsed with Integer.parseInt and stored without any range check, so zero or negative values
     * are passed to callers as they are.
     */
    public int getMaxHybridStackCount() {
        return mMaxHybridStackCount;
    }

    public int getMaxHybridStackCountByLowDevice() {
        return mMaxHybridStackCountByLowDevice;
    }

    /**
     * Limit on concurrent SSR page downloads; the field comment gives 1 as the default before the
     * saved value is applied.
     */
    public int getMaxSSRPageDownloadTaskCount() {
        return mMaxSSRPageDownloadTaskCount;
    }
    
    /**
     * Threshold in the same unit as the remote snapshotMinBodySize value; the field starts at
     * 10240 until the constructor copies the saved value.
     */
    public int getMinSSRPageSnapshotSize() {
        return mMinSSRPageSnapshotSize;
    }

    public int getSSRPageDownloadIntervalMillTime() {
        return mSSRPageDownloadIntervalMillTime;
    }

    /**
     * Returned as a raw integer; this class gives no meaning to particular values.
     */
    public int getSSRPageEarlyConfig() {
        return mSSRPageEarlyConfig;
    }

    public boolean isDisablePrerenderWebView() {
        return mDisablePrerenderWebView;
    }

    public boolean isDisableSSRPageSnapshot() {
        return mDisableSSRPageSnapshot;
    }

    public boolean isEnableGPUProcess() {
        return mIsGPUProcess;
    }

    public boolean isEnableMultiProcess() {
        return mIsMultiProcess;
    }

    public boolean isEnablePreInitEarlyPrefetch() {
        return mIsEnablePreInitEarlyPrefetch;
    }

    public boolean isUseSystemWebView() {
        return mIsUseSystemWebView;
    }

    /**
     * Splits a comma list into lower-case brand names and appends them. A null or empty string
     * adds nothing. For example, "Foo,Bar" adds "foo" and "bar", and "a,,b" also adds an empty
     * entry. That empty entry cannot match, because isSupportDevice returns early on an empty
     * brand.
     */
    private static void addToBlackBrandArray(String names) {
        if (!TextUtils.isEmpty(names)) {
            String[] brandList = names.toLowerCase().split(DEVICE_SPLIT);
            for (String brand : brandList) {
                if (brand != null) {
                    sBlackBrandArray.add(brand.toLowerCase());
                }
            }
        }
    }

    /**
     * Same parsing as the brand list, feeding the model blocklist. For example, "SM-J330F,d6503"
     * adds "sm-j330f" and "d6503".
     */
    private static void addToBlackModelArray(String names) {
        if (!TextUtils.isEmpty(names)) {
            String[] modelList = names.toLowerCase().split(DEVICE_SPLIT);
            for (String model : modelList) {
                if (model != null) {
                    sBlackModelArray.add(model.toLowerCase());
                }
            }
        }
    }

    /**
     * The first call builds the instance, and the constructor schedules the remote config fetch.
     * So the first access on any thread starts the background refresh, and later calls return the
     * same object without locking.
     */
    public static UCWebViewControl getInstance() {
        if (mInstance == null) {
            synchronized (UCWebViewControl.class) {
                if (mInstance == null) {
                    mInstance = new UCWebViewControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Copies every saved value first, so a value received in an earlier session takes effect
     * before the network fetch. Because this runs after the static block, saved model and brand
     * lists are appended to the built-in ones rather than replacing them.
     */
    private UCWebViewControl() {
        // Adds the saved raw comma strings to the blocklists. They were saved by handleConfig on
        // an earlier run.
        addToBlackModelArray(UCWebViewControlConfig.getInstance().getDeviceModelList());
        addToBlackBrandArray(UCWebViewControlConfig.getInstance().getDeviceBrandList());
        mIsZCacheGray = UCWebViewControlConfig.getInstance().getIsEnableZCacheGray();
        mIsLoadUCCore = UCWebViewControlConfig.getInstance().getIsLoadUcCore();
        mIsUseSystemWebView = UCWebViewControlConfig.getInstance().getIsUseSystemWebView();
        mAsyncInitUcCoreTime = UCWebViewControlConfig.getInstance().getAsyncInitUcCoreTime();
        mIsMultiProcess = UCWebViewControlConfig.getInstance().getIsEnableMultiProcess();
        mIsGPUProcess = UCWebViewControlConfig.getInstance().getIsEnableGPUProcess();
        mIsEnablePreInitEarlyPrefetch = UCWebViewControlConfig.getInstance().getIsEnablePreInitPrefetch();
        mMaxHybridStackCount = UCWebViewControlConfig.getInstance().getMaxHybridStackCount();
        mMaxHybridStackCountByLowDevice = UCWebViewControlConfig.getInstance().getMaxHybridStackCountByLowDevice();
        mAsyncDelayAutoLoginTime = UCWebViewControlConfig.getInstance().getAsyncDelayAutoLoginTime();
        mSSRPageEarlyConfig = UCWebViewControlConfig.getInstance().getSSRPageEarlyConfig();
        mDisableSSRPageSnapshot = UCWebViewControlConfig.getInstance().getIsDisableSSRPageSnapshot();
        mDisablePrerenderWebView = UCWebViewControlConfig.getInstance().getIsDisablePrerenderWebView();
        mSSRPageHostWhiteList = UCWebViewControlConfig.getInstance().getSSRPageHostWhiteList();
        mSSRPageDetectZCacheWhiteList = UCWebViewControlConfig.getInstance().getSSRPageDetectZCacheWhiteList();
        mMaxSSRPageDownloadTaskCount = UCWebViewControlConfig.getInstance().getSSRPageMaxDownloadCount();
        mMinSSRPageSnapshotSize = UCWebViewControlConfig.getInstance().getSSRPageMinBodySize();
        mSSRPageDownloadIntervalMillTime = UCWebViewControlConfig.getInstance().getSSRPageDownloadIntervalMillTime();
        // initConfig is scheduled on the default queue, so the constructor returns without
        // waiting. The task returns null because it has no result to pass on.
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    public boolean isInSSRPageDetectZCacheWhiteList(String url) {
        boolean isComplete = false;

        if (mSSRPageDetectZCacheWhiteList != null && mSSRPageDetectZCacheWhiteList.size() > 0) {
            if (mSSRPageDetectZCacheWhiteList.contains("*")) {
                return true;
            } else {
                // findFirst stops at the first matching suffix; only whether a match exists is
                // used, not which entry matched.
                String configUrl = mSSRPageDetectZCacheWhiteList.stream().filter(configStr -> {
                    if (TextUtils.isEmpty(configStr)) {
                        return false;
                    } else {
                        return url.endsWith(configStr);
                    }
                }).findFirst().orElse(null);

                if (configUrl != null) {
                    isComplete = true;
                }
            }
        }

        return isComplete;
    }

    /**
     * Same rules as the ZCache check, but applied to a host. The list is null or empty gives
     * false, "*" gives true, and otherwise it is a plain suffix test. For example, entry "b.c"
     * matches host "a.b.c", and an empty entry never matches.
     */
    public boolean isInSSRPageWhiteList(String configHost) {
        boolean isComplete = false;

        if (mSSRPageHostWhiteList != null && mSSRPageHostWhiteList.size() > 0) {
            if (mSSRPageHostWhiteList.contains("*")) {
                return true;
            } else {
                String configStr = mSSRPageHostWhiteList.stream().filter(config -> {
                    if (TextUtils.isEmpty(config)) {
                        return false;
                    } else {
                        return configHost.endsWith(config);
                    }
                }).findFirst().orElse(null);

                if (configStr != null) {
                    isComplete = true;
                }
            }
        }

        return isComplete;
    }

    /**
     * Both the remote flag and the device check must allow the core. Because && short-circuits,
     * the device check is skipped when the flag is false. If the device check throws, the result
     * falls back to the flag alone.
     */
    public boolean isLoadUCCore() {
        try {
            return mIsLoadUCCore && isSupportDevice();
        } catch (Throwable e) {
            return mIsLoadUCCore;
        }

    }

    /**
     * Reports the ZCache gray flag, which stays false unless saved or remote config set it to "1".
     */
    public boolean isEnableZCachePlugin() {
        try {
            return mIsZCacheGray;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Handles each key only when it is present in the map, so missing keys keep their current
     * values. Boolean keys accept only "0" or "1", and any other text is ignored. Integer keys go
     * through Integer.parseInt. A bad number such as "abc" throws, which skips every later key and
     * the final commit. Keys handled before it have already changed the fields.
     */
    private void handleConfig(Map<String, String> configMap) {
        // Can be reached when the namespace has no config; nothing changes in that case.
        if (configMap == null) {
            LogUtil.i(TAG, "UcWebViewConfig is null");
            return;
        }

        try {
            // The model list is appended, not replaced. An empty value clears only the saved
            // string, so entries added earlier in this run stay in force until restart.
            if (configMap.containsKey(KEY_DEVICE_MODEL_LIST)) {
                String deviceModelList = configMap.get(KEY_DEVICE_MODEL_LIST);
                if (!TextUtils.isEmpty(deviceModelList)) {
                    LogUtil.i(TAG, "deviceModelList: " + deviceModelList);
                    addToBlackModelArray(deviceModelList);
                    UCWebViewControlConfig.getInstance().setDeviceModelList(deviceModelList);
                } else {
                    UCWebViewControlConfig.getInstance().setDeviceModelList("");
                }
            }

            // Same handling as the model list: a non-empty value is added and saved, and an empty
            // value clears only the saved copy.
            if (configMap.containsKey(KEY_DEVICE_BRAND_LIST)) {
                String deviceBrandList = configMap.get(KEY_DEVICE_BRAND_LIST);
                if (!TextUtils.isEmpty(deviceBrandList)) {
                    LogUtil.i(TAG, "deviceBrandList: " + deviceBrandList);
                    addToBlackBrandArray(deviceBrandList);
                    UCWebViewControlConfig.getInstance().setDeviceBrandList(deviceBrandList);
                } else {
                    UCWebViewControlConfig.getInstance().setDeviceBrandList("");
                }
            }

            // Any value other than "0" or "1", such as "true", leaves both the field and the saved
            // value unchanged.
            if (configMap.containsKey(KEY_IS_LOAD_UC_CORE)) {
                String isLoadUcCore = configMap.get(KEY_IS_LOAD_UC_CORE);
                if (!TextUtils.isEmpty(isLoadUcCore)) {
                    LogUtil.i(TAG, "isLoadUcCore: " + isLoadUcCore);
                    if (isLoadUcCore.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsLoadUcCore(false);
                        mIsLoadUCCore = false;
                    } else if (isLoadUcCore.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsLoadUcCore(true);
                        mIsLoadUCCore = true;
                    }
                }
            }

            if (configMap.containsKey(KEY_IS_USE_SYSTEM_WEBVIEW)) {
                String isUseSystemWebView = configMap.get(KEY_IS_USE_SYSTEM_WEBVIEW);
                if (!TextUtils.isEmpty(isUseSystemWebView)) {
                    LogUtil.i(TAG, "isUseSystemWebView: " + isUseSystemWebView);
                    if (isUseSystemWebView.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsUseSystemWebview(false);
                        mIsUseSystemWebView = false;
                    } else if (isUseSystemWebView.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsUseSystemWebview(true);
                        mIsUseSystemWebView = true;
                    }
                }
            }

            if (configMap.containsKey(KEY_IS_ENABLE_MULTI_PROCESS)) {
                String isEnableMultiProcess = configMap.get(KEY_IS_ENABLE_MULTI_PROCESS);
                if (!TextUtils.isEmpty(isEnableMultiProcess)) {
                    LogUtil.i(TAG, "isEnableMultiProcess: " + isEnableMultiProcess);
                    if (isEnableMultiProcess.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsEnableMultiProcess(false);
                        mIsMultiProcess = false;
                    } else if (isEnableMultiProcess.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsEnableMultiProcess(true);
                        mIsMultiProcess = true;
                    }
                }
            }

            if (configMap.containsKey(KEY_IS_ENABLE_GPU_PROCESS)) {
                String isEnableGPUProcess = configMap.get(KEY_IS_ENABLE_GPU_PROCESS);
                if (!TextUtils.isEmpty(isEnableGPUProcess)) {
                    LogUtil.i(TAG, "isEnableGPUProcess: " + isEnableGPUProcess);
                    if (isEnableGPUProcess.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsEnableGPUProcess(false);
                        mIsGPUProcess = false;
                    } else if (isEnableGPUProcess.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsEnableGPUProcess(true);
                        mIsGPUProcess = true;
                    }
                }
            }

            // Accepted without a range check. For example, "-5" sets -5, and "5s" throws and ends
            // the pass here.
            if (configMap.containsKey(KEY_ASYNC_INIT_UC_CORE_TIME)) {
                String asyncTime = configMap.get(KEY_ASYNC_INIT_UC_CORE_TIME);
                if (!TextUtils.isEmpty(asyncTime)) {
                    LogUtil.i(TAG, "asyncTime: " + asyncTime);
                    int time = Integer.parseInt(asyncTime);
                    UCWebViewControlConfig.getInstance().setAsyncInitUcCoreTime(time);
                    mAsyncInitUcCoreTime = time;
                }
            }

            // The log tag says isEnablePreInitPrefetch, but the key read is
            // isEnablePreInitEarlyPrefetch.
            if (configMap.containsKey(KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH)) {
                String isEnablePreInitEarlyPrefetch = configMap.get(KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH);
                if (!TextUtils.isEmpty(isEnablePreInitEarlyPrefetch)) {
                    LogUtil.i(TAG, "isEnablePreInitPrefetch: " + isEnablePreInitEarlyPrefetch);
                    if (isEnablePreInitEarlyPrefetch.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsEnablePreInitPrefetch(false);
                        mIsEnablePreInitEarlyPrefetch = false;
                    } else if (isEnablePreInitEarlyPrefetch.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsEnablePreInitPrefetch(true);
                        mIsEnablePreInitEarlyPrefetch = true;
                    }
                }
            }

            // Only the field and the saved value change here; nothing already running is resized
            // by this class.
            if (configMap.containsKey(KEY_MAX_HYBRID_STACK_COUNT)) {
                String stackCount = configMap.get(KEY_MAX_HYBRID_STACK_COUNT);
                if (!TextUtils.isEmpty(stackCount)) {
                    LogUtil.i(TAG, "maxHybridStackCount: " + stackCount);
                    int countLimit = Integer.parseInt(stackCount);
                    UCWebViewControlConfig.getInstance().setMaxHybridStackCount(countLimit);
                    mMaxHybridStackCount = countLimit;
                }
            }

            if (configMap.containsKey(KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE)) {
                String stackCount = configMap.get(KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE);
                if (!TextUtils.isEmpty(stackCount)) {
                    LogUtil.i(TAG, "maxHybridStackCountByLowDevice: " + stackCount);
                    int countLimit = Integer.parseInt(stackCount);
                    UCWebViewControlConfig.getInstance().setMaxHybridStackCountByLowDevice(countLimit);
                    mMaxHybridStackCountByLowDevice = countLimit;
                }
            }

            // Replaces the -1 default with the parsed value; any integer, including negatives, is
            // accepted.
            if (configMap.containsKey(KEY_DELAY_AUTO_LOGIN_TIME)) {
                String delayTime = configMap.get(KEY_DELAY_AUTO_LOGIN_TIME);
                if (!TextUtils.isEmpty(delayTime)) {
                    LogUtil.i(TAG, "asyncDelayAutoLoginTime: " + delayTime);
                    int time = Integer.parseInt(delayTime);
                    UCWebViewControlConfig.getInstance().setAsyncDelayAutoLoginTime(time);
                    mAsyncDelayAutoLoginTime = time;
                }
            }

            // The saved setter and the field are updated together so that the next constructor
            // starts from the same value.
            if (configMap.containsKey(KEY_IS_ENABLE_ZCACHE_GRAY)) {
                String isZCacheGray = configMap.get(KEY_IS_ENABLE_ZCACHE_GRAY);
                if (!TextUtils.isEmpty(isZCacheGray)) {
                    LogUtil.i(TAG, "isZCacheGray: " + isZCacheGray);
                    if (isZCacheGray.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsEnableZCacheGray(false);
                        mIsZCacheGray = false;
                    } else if (isZCacheGray.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsEnableZCacheGray(true);
                        mIsZCacheGray = true;
                    }
                }
            }

            // Stored as a raw integer with no check on which values are allowed.
            if (configMap.containsKey(KEY_SSR_PAGE_EARLY_CONFIG)) {
                String ssrPageEarlyConfig = configMap.get(KEY_SSR_PAGE_EARLY_CONFIG);
                if (!TextUtils.isEmpty(ssrPageEarlyConfig)) {
                    LogUtil.i(TAG, "ssrPageEarlyConfig: " + ssrPageEarlyConfig);
                    int config = Integer.parseInt(ssrPageEarlyConfig);
                    UCWebViewControlConfig.getInstance().setSSRPageEarlyConfig(config);
                    mSSRPageEarlyConfig = config;
                }
            }

            // In this flag, "1" means snapshots are disabled, which is the reverse of the enable
            // flags above.
            if (configMap.containsKey(KEY_DISABLE_SSR_PAGE_SNAPSHOT)) {
                String disableSSRPageSnapshot = configMap.get(KEY_DISABLE_SSR_PAGE_SNAPSHOT);
                if (!TextUtils.isEmpty(disableSSRPageSnapshot)) {
                    LogUtil.i(TAG, "disableSSRPageSnapshot: " + disableSSRPageSnapshot);
                    if (disableSSRPageSnapshot.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsDisableSSRPageSnapshot(false);
                        mDisableSSRPageSnapshot = false;
                    } else if (disableSSRPageSnapshot.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsDisableSSRPageSnapshot(true);
                        mDisableSSRPageSnapshot = true;
                    }
                }
            }

            // Same rule: "1" disables the prerender WebView and "0" enables it again.
            if (configMap.containsKey(KEY_DISABLE_PRERENDER_WEBVIEW)) {
                String disablePreRenderWebView = configMap.get(KEY_DISABLE_PRERENDER_WEBVIEW);
                if (!TextUtils.isEmpty(disablePreRenderWebView)) {
                    LogUtil.i(TAG, "disablePrerenderWebView: " + disablePreRenderWebView);
                    if (disablePreRenderWebView.equalsIgnoreCase("0")) {
                        UCWebViewControlConfig.getInstance().setIsDisablePrerenderWebView(false);
                        mDisablePrerenderWebView = false;
                    } else if (disablePreRenderWebView.equalsIgnoreCase("1")) {
                        UCWebViewControlConfig.getInstance().setIsDisablePrerenderWebView(true);
                        mDisablePrerenderWebView = true;
                    }
                }
            }

            // Unlike the other keys, this one has no empty check. The raw value, even if empty, is
            // saved and re-parsed, and the parse result always replaces the current list.
            if (configMap.containsKey(KEY_SSR_PAGE_WHITE_LIST)) {
                String ssrPageWhiteList = configMap.get(KEY_SSR_PAGE_WHITE_LIST);
                UCWebViewControlConfig.getInstance().setSSRPageHostWhiteList(ssrPageWhiteList);
                mSSRPageHostWhiteList = UCWebViewControlConfig.getInstance()
                        .parseSSRPageHostWhiteList(ssrPageWhiteList);
            }

            // Same replace-on-presence handling as the host whitelist, feeding
            // isInSSRPageDetectZCacheWhiteList.
            if (configMap.containsKey(KEY_SSR_PAGE_DETECT_ZCACHE)) {
                String ssrPageDetectZcacheList = configMap.get(KEY_SSR_PAGE_DETECT_ZCACHE);
                UCWebViewControlConfig.getInstance().setSSRPageDetectZCacheWhiteList(ssrPageDetectZcacheList);
                mSSRPageDetectZCacheWhiteList = UCWebViewControlConfig.getInstance()
                        .parseSSRPageDetectZCacheWhiteList(ssrPageDetectZcacheList);
            }

            // Parsed without bounds; zero or negative counts pass straight to
            // getMaxSSRPageDownloadTaskCount callers.
            if (configMap.containsKey(KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT)) {
                String maxDownloadCount = configMap.get(KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT);
                if (!TextUtils.isEmpty(maxDownloadCount)) {
                    LogUtil.i(TAG, "maxSSRPageDownloadTaskCount: " + maxDownloadCount);
                    int count = Integer.parseInt(maxDownloadCount);
                    UCWebViewControlConfig.getInstance().setSSRPageMaxDownloadCount(count);
                    mMaxSSRPageDownloadTaskCount = count;
                }
            }
            
            // For example, "20480" replaces the value seeded by the constructor with 20480.
            if (configMap.containsKey(KEY_SSR_PAGE_SNAPSHOT_MIN_BODY_SIZE)) {
                String snapshotMinBodySize = configMap.get(KEY_SSR_PAGE_SNAPSHOT_MIN_BODY_SIZE);
                if (!TextUtils.isEmpty(snapshotMinBodySize)) {
                    LogUtil.i(TAG, "snapshotMinBodySize: " + snapshotMinBodySize);
                    int minSize = Integer.parseInt(snapshotMinBodySize);
                    UCWebViewControlConfig.getInstance().setSSRPageMinBodySize(minSize);
                    mMinSSRPageSnapshotSize = minSize;
                }
            }

            // Interval in milliseconds; the field comment gives 30000 as the starting value.
            if (configMap.containsKey(KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME)) {
                String ssrPageDownloadIntervalMillTime = configMap.get(KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME);
                if (!TextUtils.isEmpty(ssrPageDownloadIntervalMillTime)) {
                    LogUtil.i(TAG, "SSRPageDownloadIntervalMillTime: " + ssrPageDownloadIntervalMillTime);
                    int time = Integer.parseInt(ssrPageDownloadIntervalMillTime);
                    UCWebViewControlConfig.getInstance().setSSRPageDownloadIntervalMillTime(time);
                    mSSRPageDownloadIntervalMillTime = time;
                }
            }

            // Saves the pending setter calls so the next constructor can seed from them. It only
            // runs when every earlier parse succeeded.
            UCWebViewControlConfig.getInstance().commit();

        } catch (Exception e) {
            // Only the exception text is logged. Fields changed before the failure keep their new
            // values.
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Takes a snapshot of the current configs, registers for updates, then applies the snapshot.
     * Listener and snapshot both end in handleConfig, so the same parsing rules apply to first
     * load and to later pushes.
     */
    private void initConfig() {
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(NAME_SPACE);
        OConfigListener listener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                // Filters by namespace, then reads the configs again by name rather than using the
                // map passed to the callback.
                if (TextUtils.equals(NAME_SPACE, namespace)) {
                    final Map<String, String> configsInConfigUpdate = OrangeConfig.getInstance()
                            .getConfigs(namespace);
                    handleConfig(configsInConfigUpdate);
                }
            }
        };
        // The listener is registered before the snapshot is applied, so the class listens for
        // updates from this point on.
        OrangeConfig.getInstance().registerListener(new String[] { NAME_SPACE }, listener, false);

        // Applies whatever the namespace held when initConfig started; a null map is logged and
        // ignored.
        handleConfig(configMap);
    }

    /**
     * Returns true (supported) when the model or brand string is missing. Otherwise both are
     * lower-cased and compared exactly with the blocklists. For example, Build.MODEL "SM-A300F"
     * becomes "sm-a300f", which is listed, so it returns false; brand "BlackBerry" fails the same
     * way.
     */
    public static boolean isSupportDevice() {
        boolean isSupport = true;
        String deviceModel = Build.MODEL;
        String deviceBrand = Build.BRAND;
        if (TextUtils.isEmpty(deviceModel) || TextUtils.isEmpty(deviceBrand)) {
            return isSupport;
        }
        LogUtil.i(TAG, "Device Model:" + deviceModel);
        LogUtil.i(TAG, "Device Brand:" + deviceBrand);

        // Either list is enough to block a device. Model matches are whole-string only, so
        // "SM-A300FU" does not match "sm-a300f".
        if (sBlackBrandArray.contains(deviceBrand.toLowerCase())
                || sBlackModelArray.contains(deviceModel.toLowerCase())) {
            LogUtil.i(TAG, "this deviceMode or brand do not support uccore");
            isSupport = false;
        } else {
            LogUtil.i(TAG, "this deviceMode or brand support uccore");
            isSupport = true;
        }
        return isSupport;
    }
}
