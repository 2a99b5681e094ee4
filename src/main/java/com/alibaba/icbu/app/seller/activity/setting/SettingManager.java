/*
 * Keeps app preferences in a synchronized in-memory map backed by AppSettingDataManager, and keeps
 * a history of logged-in accounts in a serialized file. initSettings must run first: it loads all
 * stored settings once, fills defaults for the known keys, and posts a delayed message to a
 * main-looper handler. That handler fetches the do-not-disturb setting from the server and
 * overwrites the cached DND values. Reads go through the cache and fall back to the store, while
 * saves update the cache at once and write to the store on a new thread. The account history
 * methods are synchronized and read or rewrite the whole file on each call.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.provider.AppSettingDataManager;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首选项管理类
 */
public class SettingManager {
    public static final String OPEN_SOUND = "openSound";
    public static final String OPEN_VIBRATE = "openVibrate";
    public static final String OPEN_NOTI_WIDGET = "open_noti_widget";
    public static final String ATM_PCONLINE_NOTIFY = "atmPcOnlineNotify";
    public static final String ATM_RUNNING_NOTIFY = "atmRunningNotify_Tmp";
    public static final String ATM_AUTO_SYNC_MSG = "atmAutoSyncMsg";

    public static final String DND_SETTING = "notDisturb";
    public static final String BANNER_SETTING = "banner";
    public static final String DND_START_TIME = "beginTime";
    public static final String DND_END_TIME = "endTime";

    public static final String MSG_SWITCH = "msgOn";

    public static final String OPEN_IM_PROHIBIT = "openImProhibit";
    public static final String OPEN_BANNER = "open_banner";
    public static final String OPEN_DND = "open_dnd";

    /**
     * Message code that downloadSettings posts and cloudHandler matches on.
     */
    private final int DOWNLOAD = 10;

    private static final String ACCOUNT_HISTORY = "account.list";

    /**
     * Every value is held as a string; boolean settings are stored as "true" or "false".
     */
    private Map<String, String> settingCache = Collections
            .synchronizedMap(new HashMap<String, String>());

    /**
     * Makes initSettings a one-time call; later calls return before touching the cache or posting
     * another download.
     */
    private boolean isInited = false;
    private Handler cloudHandler;

    public void initSettings() {
        if (isInited) {
            return;
        }
        isInited = true;

        Map<String, String> allSettings = AppSettingDataManager.getAllSettings();

        // A blank stored value takes the default; otherwise the result is "true" only if the
        // trimmed value equals "true" exactly. For example, " TRUE " trims to "TRUE", fails the
        // case-sensitive match and becomes "false".
        settingCache.put(OPEN_SOUND, getSettingBoolean(allSettings.get(OPEN_SOUND), true));
        settingCache.put(OPEN_VIBRATE, getSettingBoolean(allSettings.get(OPEN_VIBRATE), true));

        settingCache.put(ATM_PCONLINE_NOTIFY, getSettingBoolean(allSettings.get(ATM_PCONLINE_NOTIFY), true));
        settingCache.put(ATM_RUNNING_NOTIFY, getSettingBoolean(allSettings.get(ATM_RUNNING_NOTIFY), false));
        settingCache.put(ATM_AUTO_SYNC_MSG, getSettingBoolean(allSettings.get(ATM_AUTO_SYNC_MSG), true));

        settingCache.put(OPEN_BANNER, getSettingBoolean(allSettings.get(OPEN_BANNER), true));
        settingCache.put(OPEN_DND, getSettingBoolean(allSettings.get(OPEN_DND), true));

        // Time settings keep the stored text unchanged; when blank, they fall back to "24:00" for
        // the start and "8:00" for the end.
        settingCache.put(DND_START_TIME, getSettingString(allSettings.get(DND_START_TIME), "24:00"));
        settingCache.put(DND_END_TIME, getSettingString(allSettings.get(DND_END_TIME), "8:00"));

        settingCache.put(OPEN_IM_PROHIBIT, getSettingBoolean(allSettings.get(OPEN_IM_PROHIBIT), true));

        // Created on the main looper, so the download message is handled on the main thread while
        // the fetch itself runs on the network queue.
        cloudHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DOWNLOAD) {
                    Job<PushMessageSettingList> getSettingTask = new Job<PushMessageSettingList>() {
                        @Override
                        public PushMessageSettingList doJob() throws Exception {
                            return BizAppUtil.getInstance().getDoNotDisturbSetting();
                        }
                    };

                    Success<PushMessageSettingList> successResult = new Success<PushMessageSettingList>() {
                        @Override
                        public void result(PushMessageSettingList result) {
                            // Server values replace only the cached DND start, end and on/off
                            // entries; they are not written to AppSettingDataManager, and a null
                            // result leaves the values loaded from the store.
                            if (result != null) {
                                settingCache.put(DND_START_TIME, result.getDoNotDisturbSetting().getStartTime());
                                settingCache.put(DND_END_TIME, result.getDoNotDisturbSetting().getEndTime());
                                settingCache.put(OPEN_DND, String.valueOf(result.getDoNotDisturbSetting()
                                                                                .isBeenSetUp()));
                            }
                        }
                    };

                    // A failed fetch is ignored, leaving the locally loaded DND values in the
                    // cache.
                    Error errorResult = new Error() {
                        @Override
                        public void error(Exception ex) {
                        }
                    };

                    //发送请求
                    Async.on(getSettingTask).success(successResult).error(errorResult)
                         .fire(Queues.obtainNetworkQueue());
                }
            }
        };

        downloadSettings();
    }

    private String getSettingBoolean(String value, Boolean defaultValue) {
        return StringUtil.isBlank(value) ? String.valueOf(defaultValue)
                                         : (value.trim()
                                                 .equals(Boolean.TRUE.toString())) ? Boolean.TRUE.toString()
                                                                                   : Boolean.FALSE.toString();
    }

    private String getSettingString(String value, String defaultValue) {
        return StringUtil.isBlank(value) ? defaultValue : value;
    }

    /**
     * Returns null for a blank key. On a blank cache entry it reads the store and caches only a
     * non-blank result, so a key missing from both is looked up in the store on every call.
     */
    public String getSettingString(String key) {
        if (StringUtil.isBlank(key)) {
            return null;
        }

        String value = settingCache.get(key);

        if (StringUtil.isBlank(value)) {
            value = AppSettingDataManager.getValueByKey(key);

            if (StringUtil.isNotBlank(value)) {
                settingCache.put(key, value);
            }
        }

        return value;
    }

    /**
     * A missing or blank value reads as false; otherwise it is true only when the trimmed value
     * equals "true" case-sensitively.
     */
    public boolean getSettingBoolean(String key) {
        String value = getSettingString(key);

        return StringUtil.isBlank(value) ? false
                                         : value.trim().equals(Boolean.TRUE.toString());
    }

    public void saveSettingString(final String key, final String value) {
        // Skips a blank key, a blank value or a value equal to the cached one, so this method
        // cannot set a setting to blank.
        if (StringUtil.isBlank(key) || StringUtil.isBlank(value) || (value.equals(settingCache.get(key)))) {
            return;
        }

        settingCache.put(key, value);

        // Each call starts its own thread for the store write, so the caller does not wait on the
        // store.
        new Thread() {
            @Override
            public void run() {
                AppSettingDataManager.insertOrUpdateSetting(key, value);
            }
        }.start();
    }

    public void saveSettingBoolean(final String key, final boolean value) {
        // Skips only when a cached value exists and parses to the same boolean. For example, a
        // cached "yes" parses as false, so saving false is skipped; with no cached value the save
        // always goes ahead.
        if (StringUtil.isBlank(key) || ((settingCache.get(key) != null) &&
                (value == Boolean.valueOf(settingCache.get(key))))) {
            return;
        }

        settingCache.put(key, Boolean.valueOf(value).toString());

        new Thread() {
            @Override
            public void run() {
                // Passes the boolean itself; how it is stored is left to AppSettingDataManager.
                AppSettingDataManager.insertOrUpdateSetting(key, value);
            }
        }.start();
    }

    /**
     * Delays the server fetch by 500 ms. cloudHandler is null until initSettings creates it, so a
     * call made before then posts nothing.
     */
    private void downloadSettings() {
        if (cloudHandler != null) {
            Message msg = cloudHandler.obtainMessage(DOWNLOAD); //后台加载
            cloudHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Puts the account at the head of the history of logged-in accounts (stored in the app's
     * files as ACCOUNT_HISTORY), moving it there if it is already in it.
     */
    public synchronized void appendServantAccount(String userName, int site) {
        if (StringUtil.isBlank(userName)) {
            return;
        }
        // Example: with history [b@1, a@2], appending a@2 removes the equal entry (same name and
        // site) and gives [a@2, b@1]; the same name with another site stays a separate entry.
        ArrayList<Account> history = loadAccountHistory();
        Account account = new Account(userName, site);
        history.remove(account);
        history.add(0, account);
        // Without an application context the reordered list is not saved.
        File file = accountHistoryFile();
        if (file != null) {
            AliIoUtil.object2File(file, history);
        }
    }

    /** The latest account of site in the history of logged-in accounts, or null. */
    public synchronized String findHistoryAccountBySite(int site) {
        // The history is newest first, so the first match is the latest account for that site.
        for (Account account : loadAccountHistory()) {
            if (account.site == site) {
                return account.userName;
            }
        }
        return null;
    }

    /**
     * Returns null when no application context is available; callers then skip both reading and
     * writing.
     */
    private File accountHistoryFile() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        return context == null ? null : new File(context.getFilesDir(), ACCOUNT_HISTORY);
    }

    private ArrayList<Account> loadAccountHistory() {
        ArrayList<Account> history = new ArrayList<Account>();
        File file = accountHistoryFile();
        // A missing file or content that is not a List yields an empty history, and items that are
        // not Account are dropped.
        Object stored = file != null && file.exists() ? AliIoUtil.file2Object(file) : null;
        if (stored instanceof List<?>) {
            for (Object item : (List<?>) stored) {
                if (item instanceof Account) {
                    history.add((Account) item);
                }
            }
        }
        return history;
    }

    /**
     * Written to the history file by Java serialization, so changing its fields changes the
     * serialized form that existing history files were written with.
     */
    static class Account implements Serializable {
        String userName;
        int site;

        Account(String userName, int site) {
            this.userName = userName;
            this.site = site;
        }

        @Override
        public boolean equals(Object o) {
            boolean eq = (o == this);

            if (!eq && (o instanceof Account)) {
                Account ac = (Account)o;

                eq = StringUtil.equals(ac.userName, this.userName) && (ac.site == this.site);
            }

            return eq;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal accounts share the same userName, or both have a null
            // name and the same site.
            return (this.userName != null) ? this.userName.hashCode() : this.site * 17;
        }
    }
}
