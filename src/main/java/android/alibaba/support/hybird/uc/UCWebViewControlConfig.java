/*
 * Holds the UC WebView tuning switches and numbers as entries in one cache preferences file.
 * Values are read through static helpers of AppCacheSharedPreferences and written through a single
 * lazily created editor. Every getter passes a fixed fallback, so an absent entry yields a
 * built-in default rather than failing. Setters only stage values on the shared editor, and
 * nothing is applied until commit() runs, so callers batch their setters and then call commit()
 * once. The two host lists are stored as JSON array text and turned into lists by the parse
 * methods, which also supply default lists when nothing is stored.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class UCWebViewControlConfig {
    private static UCWebViewControlConfig mInstance = null;

    /**
     * Creates the instance at most once under the class lock; the outer null check skips locking
     * once the instance exists.
     */
    public static UCWebViewControlConfig getInstance() {
        if (mInstance == null) {
            synchronized (UCWebViewControlConfig.class) {
                if (mInstance == null) {
                    mInstance = new UCWebViewControlConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Name of the one preferences file that every key below is read from and written to, by
     * getters and the editor alike.
     */
    private static final String SP_FILE_NAME = "sp_uc_webview_config";
    //预加载引擎中sp的key
    private static final String KEY_SSR_PAGE_DETECT_ZCACHE = "ssrPageDetectZCacheList";
    private static final String KEY_IS_ENABLE_ZCACHE_GRAY = "isEnableZCcacheGray";
    private static final String KEY_SSR_PAGE_WHITE_LIST = "ssrPageWhiteList";
    private static final String KEY_IS_LOAD_UC_CORE = "isLoadUcCore";
    private static final String KEY_IS_ENABLE_MULTI_PROCESS = "isEnableMultiProcess";
    private static final String KEY_IS_ENABLE_GPU_PROCESS = "isEnableGPUProcess";
    private static final String KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH = "isEnablePreInitEarlyPrefetch";

    private static final String KEY_DEVICE_BRAND_LIST = "deviceBrandList";
    private static final String KEY_DEVICE_MODEL_LIST = "deviceModelList";
    private static final String KEY_MAX_HYBRID_STACK_COUNT = "maxHybridStackCount";
    private static final String KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE = "maxHybridStackCountByLowDevice";

    private static final String KEY_IS_USE_SYSTEM_WEBVIEW = "isUseSystemWebView";

    /**
     * The stored key text must stay exactly as written, including its casing, or values already
     * saved under it are no longer found.
     */
    private static final String KEY_DISABLE_PRERENDER_WEBVIEW = "disablePreRenderWebVIew";

    private static final String KEY_ASYNC_INIT_UC_CORE_TIME = "asyncInitUcCoreTime";

    private static final String KEY_DELAY_AUTO_LOGIN_TIME = "delayAutoLoginTime";

    //SSR预加载快照
    private static final String KEY_SSR_PAGE_EARLY_CONFIG = "SRPageEarlyConfig";

    private static final String KEY_DISABLE_SSR_PAGE_SNAPSHOT = "disableSSRPageSnapshot";
    private static final String KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME = "ssrPageDownloadIntervalMillTime";
    private static final String KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT = "ssrPageMaxDownloadCount";
    private static final String KEY_SSR_PAGE_MIN_SNAPSHOT_SIZE = "snapshotMinBodySize";


    /**
     * Editor shared by all setters; it accumulates every staged change until commit() applies them
     * together.
     */
    private SharedPreferences.Editor mEditor = null;

    /**
     * Obtains the editor from AppCacheSharedPreferences on first use and reuses it afterwards, so
     * values put by different setters land in the same pending batch.
     */
    private android.content.SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = AppCacheSharedPreferences.getCacheEditor(getContext(), SP_FILE_NAME);
        }

        return mEditor;
    }

    /**
     * Applies staged edits with apply(), which writes asynchronously. If no setter has run yet the
     * editor was never created and this does nothing. The editor object is kept, so later setters
     * stage into it again.
     */
    public void commit() {
        if (mEditor != null) {
            mEditor.apply();
        }
    }

    /**
     * Reads the stored JSON text and parses it. When nothing is stored the parser falls back to
     * its built-in host list, and malformed text yields null rather than an empty list.
     */
    public CopyOnWriteArrayList<String> getSSRPageDetectZCacheWhiteList() {
        String strSSRPageDetectZCacheWhiteList = AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_DETECT_ZCACHE);
        return parseSSRPageDetectZCacheWhiteList(strSSRPageDetectZCacheWhiteList);
    }

    public boolean getIsEnableZCacheGray() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_ENABLE_ZCACHE_GRAY, false);
    }

    /**
     * Same read-then-parse path as the ZCache list, but the fallback used for an empty value
     * depends on which app is running.
     */
    public CopyOnWriteArrayList<String> getSSRPageHostWhiteList() {
        String strSSRPageWhiteList = AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_WHITE_LIST);
        return parseSSRPageHostWhiteList(strSSRPageWhiteList);
    }

    /**
     * Defaults to true, so the core is loaded unless a false value has been committed.
     */
    public boolean getIsLoadUcCore() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_LOAD_UC_CORE, true);
    }

    /**
     * Defaults to true when the key is absent.
     */
    public boolean getIsEnableMultiProcess() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_ENABLE_MULTI_PROCESS, true);
    }

    /**
     * Defaults to true when the key is absent.
     */
    public boolean getIsEnableGPUProcess() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_ENABLE_GPU_PROCESS, true);
    }

    /**
     * Reads the same key that setIsEnablePreInitPrefetch writes; defaults to true.
     */
    public boolean getIsEnablePreInitPrefetch() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH, true);
    }

    /**
     * Returned as the raw stored text, without any parsing.
     */
    public String getDeviceBrandList() {
        return AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_DEVICE_BRAND_LIST);
    }

    public String getDeviceModelList() {
        return AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_DEVICE_MODEL_LIST);
    }

    /**
     * Falls back to 3 when unset. The low-device variant below has the same default, so the two
     * differ only once one of them is configured.
     */
    public int getMaxHybridStackCount() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_MAX_HYBRID_STACK_COUNT, 3);
    }

    public int getMaxHybridStackCountByLowDevice() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE, 3);
    }

    public boolean getIsUseSystemWebView() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_IS_USE_SYSTEM_WEBVIEW, false);
    }

    public boolean getIsDisablePrerenderWebView() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_DISABLE_PRERENDER_WEBVIEW, false);
    }

    /**
     * Defaults to 3000 when unset.
     */
    public int getAsyncInitUcCoreTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_ASYNC_INIT_UC_CORE_TIME, 3000);
    }

    /**
     * Returns -1 when unset, so a stored 0 stays distinguishable from no value at all.
     */
    public int getAsyncDelayAutoLoginTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_DELAY_AUTO_LOGIN_TIME, -1);
    }

    public boolean getIsDisableSSRPageSnapshot() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_DISABLE_SSR_PAGE_SNAPSHOT, false);
    }

    /**
     * Defaults to 30000 when unset.
     */
    public int getSSRPageDownloadIntervalMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME, 30000);
    }

    /**
     * Defaults to 0 when unset.
     */
    public int getSSRPageEarlyConfig() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_EARLY_CONFIG, 0);
    }

    /**
     * Defaults to 1 when unset.
     */
    public int getSSRPageMaxDownloadCount() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT, 1);
    }

    /**
     * Defaults to 10240 when unset.
     */
    public int getSSRPageMinBodySize() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_SSR_PAGE_MIN_SNAPSHOT_SIZE, 10240);
    }

    /**
     * Stages raw JSON array text without validating it. Bad text only shows up later, when the
     * parse method returns null. The value takes effect after commit().
     */
    public void setSSRPageDetectZCacheWhiteList(String ssrPageDetectZCacheWhiteList) {
        try {
            getEditor().putString(KEY_SSR_PAGE_DETECT_ZCACHE, ssrPageDetectZCacheWhiteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored verbatim, like the list above, and applied only by commit().
     */
    public void setSSRPageHostWhiteList(String ssrPageHostWhiteList) {
        try {
            getEditor().putString(KEY_SSR_PAGE_WHITE_LIST, ssrPageHostWhiteList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like every setter here, catches any exception from obtaining the editor or putting the value
     * and only prints it, so a failed write is silent to the caller.
     */
    public void setIsLoadUcCore(boolean isLoadUcCore) {
        try {
            getEditor().putBoolean(KEY_IS_LOAD_UC_CORE, isLoadUcCore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEnableMultiProcess(boolean isEnableMultyProcess) {
        try {
            getEditor().putBoolean(KEY_IS_ENABLE_MULTI_PROCESS, isEnableMultyProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEnableGPUProcess(boolean isEnableGPUProcess) {
        try {
            getEditor().putBoolean(KEY_IS_ENABLE_GPU_PROCESS, isEnableGPUProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setIsEnablePreInitPrefetch(boolean isEnablePreInitPrefetch) {
        try {
            getEditor().putBoolean(KEY_IS_ENABLE_PRE_INIT_EARLY_PREFETCH, isEnablePreInitPrefetch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setIsEnableZCacheGray(boolean isEnableZCacheGray) {
        try {
            getEditor().putBoolean(KEY_IS_ENABLE_ZCACHE_GRAY, isEnableZCacheGray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceBrandList(String deviceBrandList) {
        try {
            getEditor().putString(KEY_DEVICE_BRAND_LIST, deviceBrandList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeviceModelList(String deviceModelList) {
        try {
            getEditor().putString(KEY_DEVICE_MODEL_LIST, deviceModelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any int is accepted, including zero or negatives; no range check happens here.
     */
    public void setMaxHybridStackCount(int maxCount) {
        try {
            getEditor().putInt(KEY_MAX_HYBRID_STACK_COUNT, maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxHybridStackCountByLowDevice(int maxCount) {
        try {
            getEditor().putInt(KEY_MAX_HYBRID_STACK_COUNT_BY_LOW_DEVICE, maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsUseSystemWebview(boolean isUseSystemWebview) {
        try {
            getEditor().putBoolean(KEY_IS_USE_SYSTEM_WEBVIEW, isUseSystemWebview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsDisablePrerenderWebView(boolean isDisablePrerenderWebView) {
        try {
            getEditor().putBoolean(KEY_DISABLE_PRERENDER_WEBVIEW, isDisablePrerenderWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAsyncInitUcCoreTime(int asyncInitUcCoreTime) {
        try {
            getEditor().putInt(KEY_ASYNC_INIT_UC_CORE_TIME, asyncInitUcCoreTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writing -1 restores the value the getter reports when the key is unset.
     */
    public void setAsyncDelayAutoLoginTime(int delayAutoLoginTime) {
        try {
            getEditor().putInt(KEY_DELAY_AUTO_LOGIN_TIME, delayAutoLoginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stages an int under the early-config key; the getter returns 0 until a value is committed.
     */
    public void setSSRPageEarlyConfig(int value) {
        try {
            getEditor().putInt(KEY_SSR_PAGE_EARLY_CONFIG, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsDisableSSRPageSnapshot(boolean isDisableSSRPageSnapshot) {
        try {
            getEditor().putBoolean(KEY_DISABLE_SSR_PAGE_SNAPSHOT, isDisableSSRPageSnapshot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSSRPageDownloadIntervalMillTime(int ssrPageDownloadIntervalMillTime) {
        try {
            getEditor().putInt(KEY_SSR_PAGE_DOWNLOAD_INTERVAL_MILL_TIME, ssrPageDownloadIntervalMillTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSSRPageMaxDownloadCount(int ssrPageMaxDownloadCount) {
        try {
            getEditor().putInt(KEY_SSR_PAGE_MAX_DOWNLOAD_COUNT, ssrPageMaxDownloadCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stages the size the getter otherwise reports as 10240; the value is not checked against any
     * bound.
     */
    public void setSSRPageMinBodySize(int ssrPageMinBodySize) {
        try {
            getEditor().putInt(KEY_SSR_PAGE_MIN_SNAPSHOT_SIZE, ssrPageMinBodySize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析可以使用APP预加载资源的host列表
     *
     * @param hostStr host列表的JSON数组字符串
     * @return host列表，解析失败时为null
     */
    public CopyOnWriteArrayList<String> parseSSRPageDetectZCacheWhiteList(String hostStr) {
        // A null or empty input is replaced with a built-in two-host JSON array, so an
        // unconfigured device still gets a non-empty list.
        if (TextUtils.isEmpty(hostStr)) {
            hostStr = "['m-sale.example','air.example']";
        }

        try {
            CopyOnWriteArrayList<String> hostList = new CopyOnWriteArrayList<String>();
            // JSONArray throws on text that is not an array, which jumps to the catch and makes
            // the method return null.
            JSONArray jsonArray = new JSONArray(hostStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String configHost = jsonArray.getString(i);
                // Empty entries are dropped; for example ['a','','b'] gives the list [a, b].
                if (!TextUtils.isEmpty(configHost)) {
                    hostList.add(configHost);
                }
            }
            return hostList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure; callers must treat null separately from an empty
        // list.
        return null;
    }

    /**
     * 解析SSR页面的host白名单
     *
     * @param hostStr host列表的JSON数组字符串
     * @return host列表，解析失败时为null
     */
    public CopyOnWriteArrayList<String> parseSSRPageHostWhiteList(String hostStr) {
        // The default depends on the running app. The buyer app gets a two-host list, and every
        // other app gets an empty array, which parses to an empty list rather than null.
        if (TextUtils.isEmpty(hostStr)) {
            //白名单缺省情况
            if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
                hostStr = "['sale.example','pre-sale.example']";
            } else if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                hostStr = "[]";
            } else {
                hostStr = "[]";
            }
        }

        try {
            CopyOnWriteArrayList<String> hostList = new CopyOnWriteArrayList<String>();
            // Same parsing as the ZCache list: a non-array throws into the catch, and empty
            // entries are skipped.
            JSONArray jsonArray = new JSONArray(hostStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String configHost = jsonArray.getString(i);
                if (!TextUtils.isEmpty(configHost)) {
                    hostList.add(configHost);
                }
            }
            return hostList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the application context from SourcingBase, so preference access holds no reference to
     * an Activity.
     */
    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

}
