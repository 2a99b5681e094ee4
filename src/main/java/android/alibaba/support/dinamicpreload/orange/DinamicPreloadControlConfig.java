/*
 * Holds the tuning values for preloading and start requests in an app cache preference file,
 * reached through one shared instance from getInstance. Setters only stage values in a single
 * lazily created editor. Nothing is stored until commit() applies that editor, so a batch of
 * setters should end with one commit. Each getter reads its key through the
 * AppCacheSharedPreferences helper and falls back to a hard-coded default. The three list getters
 * hand the stored JSON text to the matching parse method, which turns it into a list of non-empty
 * strings.
 */
package android.alibaba.support.dinamicpreload.orange;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class DinamicPreloadControlConfig {
    /**
     * Name of the preference file that every getter reads from and that the staged editor is
     * opened on.
     */
    private static final String SP_FILE_NAME = "sp_dinamic_preload_control_config";

    static final String KEY_CONFIG_VERSION = "version";

    static final String KEY_DISABLE = "disable";

    static final String KEY_MAX_DOWNLOAD_COUNT = "maxDownloadCount";

    static final String KEY_DOWNLOAD_START_DELAY_MILL_TIME = "downloadStartDelayMillTime";

    static final String KEY_DOWNLOAD_INTERVAL_MILL_TIME = "downloadIntervalMillTime";

    static final String KEY_BIZ_BLACK_LIST = "bizBlackList";

    static final String KEY_START_REQ_DISABLE = "start_req_disable";

    static final String KEY_START_REQ_MAX_CONSUME_COUNT = "start_req_max_consume_count";

    static final String KEY_START_REQ_DELAY_MILL_TIME = "start_req_delay_mill_time";

    static final String KEY_START_REQ_INTERVAL_MILL_TIME = "start_req_interval_mill_time";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static DinamicPreloadControlConfig mInstance;

    static final String KEY_START_REQ_BG_CONTROL = "start_req_bg_control";

    static final String KEY_START_REQ_BG_DELAY_MILL_TIME = "start_req_bg_delay_mill_time";

    static final String KEY_START_REQ_BG_INTERVAL_MILL_TIME = "start_req_bg_interval_mill_time";

    static final String KEY_START_REQ_BG_BLACK_TASK_LIST = "start_req_bg_task_black_list";

    //white list
    static final String KEY_START_REQ_WHITE_TASK_LIST = "start_req_task_white_list";

    /**
     * Shared by all setters, so their puts build up in one batch. It stays null until the first
     * setter runs, which is why commit() checks it.
     */
    private SharedPreferences.Editor mEditor = null;

    /**
     * Opens the editor on first use for the same file name the getters read, then returns that
     * same editor on every later call.
     */
    private SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = AppCacheSharedPreferences.getCacheEditor(getContext(), SP_FILE_NAME);
        }
        return mEditor;
    }

    public static DinamicPreloadControlConfig getInstance() {
        if (null == mInstance) {
            synchronized (DinamicPreloadControlConfig.class) {
                if (null == mInstance) {
                    mInstance = new DinamicPreloadControlConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Writes all staged values with apply(), which returns at once and stores them in the
     * background. If no setter has run yet, the editor is still null and this does nothing.
     */
    public void commit() {
        if (null != mEditor) {
            mEditor.apply();
        }
    }

    /**
     * Returns the parsed business black list. See parseBizBlackList for what empty or malformed
     * stored text gives.
     */
    public CopyOnWriteArrayList<String> getBizBlackList() {
        String bizBlackList = AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_BIZ_BLACK_LIST);
        return parseBizBlackList(bizBlackList);
    }

    public CopyOnWriteArrayList<String> getStartReqBgBlackTaskList() {
        String startReqBgBlackTaskList = AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_START_REQ_BG_BLACK_TASK_LIST);
        return parseStartReqBgBlackTaskList(startReqBgBlackTaskList);
    }

    public CopyOnWriteArrayList<String> getStartReqWhiteTaskList() {
        String startReqWhiteTaskList = AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_START_REQ_WHITE_TASK_LIST);
        return parseStartReqWhiteTaskList(startReqWhiteTaskList);
    }

    /**
     * Null or empty text is treated as "[]" and gives an empty list. Text that is not a JSON
     * array, or any element that getString rejects, makes the whole result null rather than a
     * partial list, so callers must check for null. Empty string elements are dropped:
     * ["a","","b"] gives [a, b].
     */
    public CopyOnWriteArrayList<String> parseBizBlackList(String bizBlackList) {
        String biz = bizBlackList;
        if (TextUtils.isEmpty(biz)) {
            biz = "[]";
        }
        try {
            CopyOnWriteArrayList<String> out = new CopyOnWriteArrayList<>();
            JSONArray jsonArray = new JSONArray(biz);
            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.getString(i);
                if (!TextUtils.isEmpty(element)) {
                    out.add(element);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same parsing rules as parseBizBlackList for the background task black list: empty
     * text gives an empty list, and malformed text gives null.
     */
    public CopyOnWriteArrayList<String> parseStartReqBgBlackTaskList(String bizBlackList) {
        String biz = bizBlackList;
        if (TextUtils.isEmpty(biz)) {
            biz = "[]";
        }
        try {
            CopyOnWriteArrayList<String> out = new CopyOnWriteArrayList<>();
            JSONArray jsonArray = new JSONArray(biz);
            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.getString(i);
                if (!TextUtils.isEmpty(element)) {
                    out.add(element);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public CopyOnWriteArrayList<String> parseStartReqWhiteTaskList(String bizWhiteList) {
        String biz = bizWhiteList;
        // Unlike the two black lists, an unset or empty white list falls back to a default of two
        // task names instead of an empty list.
        if (TextUtils.isEmpty(biz)) {
            // org.json accepts single-quoted strings, so this default parses to two entries.
            biz = "['elf_data_request_ads','request_ifm_seller']";
        }
        try {
            CopyOnWriteArrayList<String> out = new CopyOnWriteArrayList<>();
            JSONArray jsonArray = new JSONArray(biz);
            for (int i = 0; i < jsonArray.length(); i++) {
                String element = jsonArray.getString(i);
                if (!TextUtils.isEmpty(element)) {
                    out.add(element);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every read and the editor use the application context from SourcingBase, so callers never
     * have to pass a context.
     */
    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    public String getConfigVersion() {
        return AppCacheSharedPreferences.getCacheString(getContext(), SP_FILE_NAME, KEY_CONFIG_VERSION);
    }

    /**
     * Falls back to 5 * 1000 = 5000 when the key has never been written.
     */
    public int getDownloadIntervalMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_DOWNLOAD_INTERVAL_MILL_TIME, 5 * 1000);
    }

    /**
     * Falls back to 30 * 1000 = 30000 when unset.
     */
    public int getDownloadStartDelayMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_DOWNLOAD_START_DELAY_MILL_TIME, 30 * 1000);
    }

    /**
     * Falls back to 1 when unset.
     */
    public int getMaxDownloadCount() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_MAX_DOWNLOAD_COUNT, 1);
    }

    /**
     * Falls back to 3 * 1000 = 3000 when unset.
     */
    public int getStartReqBgDelayMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_START_REQ_BG_DELAY_MILL_TIME, 3 * 1000);
    }

    /**
     * Falls back to 200 when unset.
     */
    public int getStartReqBgIntervalMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_START_REQ_BG_INTERVAL_MILL_TIME, 200);
    }

    /**
     * Falls back to 14 * 1000 = 14000 when unset.
     */
    public int getStartReqDelayMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_START_REQ_DELAY_MILL_TIME, 14 * 1000);
    }

    /**
     * Falls back to 700 when unset.
     */
    public int getStartReqIntervalMillTime() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_START_REQ_INTERVAL_MILL_TIME, 700);
    }

    public int getStartReqMaxConsumeCount() {
        return AppCacheSharedPreferences.getCacheInteger(getContext(), SP_FILE_NAME, KEY_START_REQ_MAX_CONSUME_COUNT, 1);
    }

    public boolean isDisable() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_DISABLE, false);
    }

    /**
     * Unlike the other two flags, background control defaults to true when the key has never been
     * written.
     */
    public boolean isStartReqBgControl() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_START_REQ_BG_CONTROL, true);
    }

    public boolean isStartReqDisable() {
        return AppCacheSharedPreferences.getCacheBoolean(getContext(), SP_FILE_NAME, KEY_START_REQ_DISABLE, false);
    }

    /**
     * Stores the raw JSON text without checking it, so malformed text only shows up later when
     * getBizBlackList parses it and returns null. Exceptions from the editor are swallowed, so a
     * failed put is silent.
     */
    public void setBizBlackList(String bizBlackList) {
        try {
            getEditor().putString(KEY_BIZ_BLACK_LIST, bizBlackList);
        } catch (Exception e) {
        }
    }

    /**
     * Like every setter, this only stages the value. It is never written unless commit() is called
     * afterwards.
     */
    public void setConfigVersion(String config) {
        try {
            getEditor().putString(KEY_CONFIG_VERSION, config);
        } catch (Exception e) {
        }
    }

    public void setDownloadIntervalMillTime(int downloadIntervalMillTime) {
        try {
            getEditor().putInt(KEY_DOWNLOAD_INTERVAL_MILL_TIME, downloadIntervalMillTime);
        } catch (Exception e) {
        }
    }

    public void setDownloadStartDelayMillTime(int downloadStartDelayMillTime) {
        try {
            getEditor().putInt(KEY_DOWNLOAD_START_DELAY_MILL_TIME, downloadStartDelayMillTime);
        } catch (Exception e) {
        }
    }

    public void setIsDisable(boolean disable) {
        try {
            getEditor().putBoolean(KEY_DISABLE, disable);
        } catch (Exception e) {
        }
    }

    public void setMaxDownloadCount(int count) {
        try {
            getEditor().putInt(KEY_MAX_DOWNLOAD_COUNT, count);
        } catch (Exception e) {
        }
    }

    public void setStartReqBgBlackTaskList(String bizBlackList) {
        try {
            getEditor().putString(KEY_START_REQ_BG_BLACK_TASK_LIST, bizBlackList);
        } catch (Exception e) {
        }
    }

    public void setStartReqBgControl(boolean startReqBgControl) {
        try {
            getEditor().putBoolean(KEY_START_REQ_BG_CONTROL, startReqBgControl);
        } catch (Exception e) {
        }
    }

    public void setStartReqBgDelayMillTime(int startReqBgDelay) {
        try {
            getEditor().putInt(KEY_START_REQ_BG_DELAY_MILL_TIME, startReqBgDelay);
        } catch (Exception e) {
        }
    }

    public void setStartReqBgIntervalMillTime(int startRegBgIntervalMillTime) {
        try {
            getEditor().putInt(KEY_START_REQ_BG_INTERVAL_MILL_TIME, startRegBgIntervalMillTime);
        } catch (Exception e) {
        }
    }

    public void setStartReqDelayMillTime(int startReqDelay) {
        try {
            getEditor().putInt(KEY_START_REQ_DELAY_MILL_TIME, startReqDelay);
        } catch (Exception e) {
        }
    }

    public void setStartReqDisable(boolean startReqDisable) {
        try {
            getEditor().putBoolean(KEY_START_REQ_DISABLE, startReqDisable);
        } catch (Exception e) {
        }
    }

    public void setStartReqIntervalMillTime(int startReqIntervalMillTime) {
        try {
            getEditor().putInt(KEY_START_REQ_INTERVAL_MILL_TIME, startReqIntervalMillTime);
        } catch (Exception e) {
        }
    }

    public void setStartReqMaxConsumeCount(int startReqMaxConsumeCount) {
        try {
            getEditor().putInt(KEY_START_REQ_MAX_CONSUME_COUNT, startReqMaxConsumeCount);
        } catch (Exception e) {
        }
    }

    /**
     * Stores raw text. Writing an empty string makes getStartReqWhiteTaskList return the two-entry
     * default, not an empty list.
     */
    public void setStartReqWhiteTaskList(String startReqWhiteTaskList) {
        try {
            getEditor().putString(KEY_START_REQ_WHITE_TASK_LIST, startReqWhiteTaskList);
        } catch (Exception e) {
        }
    }

}
