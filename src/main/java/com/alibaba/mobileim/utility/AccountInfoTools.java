/*
 * Keeps the mapping between app keys, account-ID prefixes and numeric app ids, caching it in
 * static fields and persisting it in a private SharedPreferences file named "ywAccount", which
 * also holds saved account JSON and an anonymous uid/password pair. The target app key is set
 * first through prepareTargetKey or prepareAliPrefix. initTargetAppKeys then reads the stored
 * prefix and app id for that key, and fetches them from the server when either is missing.
 * Mappings are stored in both directions, so getAppKey can turn a prefix back into its app key.
 * All state is static and shared by every caller.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoTools {
    private static final String TAG = "AccountInfoTools";

    public static final String APPKEY = "appkey";
    public static final String APPID_FROM_SRV = "APPID_FROM_SRV";
    public static final String PREFIX = "prefix";

    /**
     * Zero means no app id is known yet, and getAppid then reports the OpenIM default.
     */
    private static int mAppID;
    private static String mPrefix;
    /**
     * Current target app key; the stored app id entries written here are keyed by it rather than
     * by a method argument.
     */
    private static String sAppKey;

    private static SharedPreferences sSharedPreferences;
    private static Map<String, String> sSpPrefixMap = new HashMap<String, String>();// sp中缓存的前缀
    /**
     * Holds successful prefix-to-app-key lookups from getAppKey; misses are not cached, and an
     * entry once present is not reloaded from storage.
     */
    private static Map<String, String> sSpAppkeyMap = new HashMap<String, String>();// sp中缓存的appkey
    /**
     * Replaced wholesale by a successful server fetch and left empty by a failed one.
     */
    private static Map<String, String> mPrefixMap = new HashMap<String, String>();// appkey与prefix的对应关系

    public static void prepareTargetKey(String key) {
        // Only the first non-empty key is taken; later calls are ignored while sAppKey is set.
        if (TextUtils.isEmpty(sAppKey)) {
            sAppKey = key;
            sSpPrefixMap.clear();
        }
    }

    private static final Object SP_LOCK = new Object();

    private static SharedPreferences getSp() {
        if (sSharedPreferences == null) {
            synchronized (SP_LOCK) {
                // Checked again under the lock so two threads that both pass the outer check open
                // the preferences only once.
                if (sSharedPreferences == null) {
                    sSharedPreferences = SysUtil.getApplication().getSharedPreferences("ywAccount", Context.MODE_PRIVATE);
                }
            }
        }
        return sSharedPreferences;
    }

    private static final String ALI_PREFIX_INITED = "aliPrefixInited";
    public static void prepareAliPrefix(String appKey, int appId, String prefix) {
        mPrefixMap.clear();
        // A nonzero id from B2BConstant wins over the caller's appId, which is used only when that
        // lookup gives 0.
        mAppID = B2BConstant.getAppId(appKey);
        if (mAppID == 0) {
            mAppID = appId;
        }
        sAppKey = appKey;

        // Suffixing the flag with the environment type makes each environment seed the storage
        // once: a switch of environment seeds again, while a second call in the same environment
        // writes nothing.
        String aliPrefixInitedKey = ALI_PREFIX_INITED + TcmsOperWrapper.getInstance().getWxEnvType();
        // 初始化标记按环境类型区分
        boolean aliPrefixInited = getSp().getBoolean(aliPrefixInitedKey, false);
        // Stays null once seeded, which is why both write blocks and the final apply are guarded.
        SharedPreferences.Editor editor = null;
        if (!aliPrefixInited) {// 如果当前是第一次或者清除数据了则需要初始化
            editor = getSp().edit();
            editor.putString(APPKEY + "cntaobao", "cntaobao");
            editor.putString(APPKEY + "cnhhupan", "cnhhupan");
            editor.putString(APPKEY + "cnalichn", "cnalichn");
            editor.putString(APPKEY + "enaliint", "enaliint");
            editor.putString(PREFIX + "cntaobao", "cntaobao");
            editor.putString(PREFIX + "cnhhupan", "cnhhupan");
            editor.putString(PREFIX + "cnalichn", "cnalichn");
            editor.putString(PREFIX + "enaliint", "enaliint");
        }
        // The in-memory map is rebuilt on every call, unlike the stored entries, so a later call
        // with a different prefix changes mPrefixMap but not the preferences.
        mPrefixMap.put("cntaobao", "cntaobao");
        mPrefixMap.put("cnhhupan", "cnhhupan");
        mPrefixMap.put("cnalichn", "cnalichn");
        mPrefixMap.put("enaliint", "enaliint");
        mPrefixMap.put(sAppKey, prefix);
        if (!aliPrefixInited) {// 如果当前是第一次或者清除数据了则需要初始化
            editor.putString(APPKEY + sAppKey, prefix);
            editor.putString(PREFIX + prefix, sAppKey);
            editor.putInt(APPID_FROM_SRV + sAppKey, mAppID);
            editor.putBoolean(aliPrefixInitedKey, true);
            // When the target uses one of these two prefixes, the other prefix's reverse entry is
            // also pointed at the target key, so getAppKey resolves both prefixes to it.
            if (prefix.equals("cnhhupan")) {
                editor.putString(PREFIX + "cntaobao", sAppKey);
            } else if (prefix.equals("cntaobao")) {
                editor.putString(PREFIX + "cnhhupan", sAppKey);
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    // 如果appKey相关的信息都初始化了，返回true
    public static boolean isAccountInfoInitOK(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            throw new WXRuntimeException("illegal appKey: " + appKey);
        } else {
            // These keys count as ready without any stored data.
            if (AccountUtils.isAliGroupAccount(appKey) || "iogxhhoi".equals(appKey)
                    || appKey.equals("cntaobao")) {
                return true;
            }
            SharedPreferences sp = getSp();
            // Ready requires both a stored prefix and a nonzero stored app id; either one alone
            // gives false.
            String prefix = sp.getString(AccountInfoTools.APPKEY + appKey, null);
            if (TextUtils.isEmpty(prefix)) {
                return false;
            }
            int appid = sp.getInt(AccountInfoTools.APPID_FROM_SRV + appKey, 0);
            if (appid == 0) {
                return false;
            }
            return true;//返回ok
        }
    }

    public static void initLocalAppKeysInfo(Map<String, String> map, int appId) {
        // Outside the main process nothing is written, not even mAppID.
        if (!SysUtil.isMainProcess()) {
            return;
        }

        SharedPreferences.Editor editor = getSp().edit();
        // The app id is filed under the current sAppKey, so a target key must already be prepared.
        // Each map entry is written both ways: key k with value p gives "appkeyk"=p and
        // "prefixp"=k.
        editor.putInt(APPID_FROM_SRV + sAppKey, appId);
        mAppID = appId;
        Set<Entry<String, String>> entrySet = map.entrySet();
        for (Entry<String, String> entry : entrySet) {
            editor.putString(APPKEY + entry.getKey(), entry.getValue());
            editor.putString(PREFIX + entry.getValue(), entry.getKey());
        }

        editor.apply();
    }

    /**
     * 同步获取相应appkey的信息
     */
    private static boolean syncGetInfoFromServer(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appkey is empty");
        }
        // Cleared before the fetch so a failed or empty response leaves the map empty rather than
        // stale.
        mPrefixMap.clear();
        Map<String, String> prefixMap = IMUtil.getPrefixFromServer(appKey);
        if (prefixMap == null || prefixMap.size() <= 0) {
            return false;
        }
        mPrefixMap = prefixMap;
        SharedPreferences.Editor editor = getSp().edit();
        for (Entry<String, String> entry : mPrefixMap.entrySet()) {
            // The app id arrives as one entry of the same map; every other entry is an
            // app-key-to-prefix pair.
            if (APPID_FROM_SRV.equals(entry.getKey())) {
                try {
                    mAppID = Integer.valueOf(entry.getValue());
                } catch (NumberFormatException e) {
                    // A non-numeric id falls back to the OpenIM default.
                    mAppID = WXConstant.APPID.APPID_OPENIM;
                }
                // Keyed by sAppKey; the only caller passes sAppKey, so this matches the appKey
                // argument.
                editor.putInt(APPID_FROM_SRV + sAppKey, mAppID);
            } else {
                editor.putString(APPKEY + entry.getKey(), entry.getValue());
                editor.putString(PREFIX + entry.getValue(), entry.getKey());
            }
        }

        editor.apply();

        return true;
    }

    public static boolean initTargetAppKeys() {
        if (TextUtils.isEmpty(sAppKey)) {
            throw new WXRuntimeException("should call prepareTargetKey first");
        } else if (sAppKey != null && sAppKey.equals("cntaobao")) {
            return sAppKey.equals("cntaobao") || sAppKey.equals("cnhhupan");
        } else {
            SharedPreferences sp = getSp();
            // Loads both values into the static fields as a side effect, so getAppid reflects the
            // stored id even when no server call follows.
            mPrefix = sp.getString(AccountInfoTools.APPKEY + sAppKey, null);
            mAppID = sp.getInt(AccountInfoTools.APPID_FROM_SRV + sAppKey, 0);
            if (TextUtils.isEmpty(mPrefix) || mAppID == 0) {
                // If either value is missing, the server fetch runs and its result becomes the
                // return value.
                return syncGetInfoFromServer(sAppKey);
            }
            return true;
        }
    }

    private static void setStringPrefs(String key, String value) {
        // Empty keys and null values are dropped without writing anything.
        if (TextUtils.isEmpty(key) || value == null)
            return;
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * @param prefix 可能是正常ID的前缀，也可以是appkey
     */
    public static String getAppKey(String prefix) {
        if (sSpAppkeyMap.containsKey(prefix)) {
            return sSpAppkeyMap.get(prefix);
        }
        SharedPreferences appKeysSp = getSp();
        String appkey = appKeysSp.getString(PREFIX + prefix, "");
        // With no stored mapping, the argument is taken to already be an app key and is returned
        // unchanged, without caching.
        if (TextUtils.isEmpty(appkey)) {// 获取的是prefix
            return prefix;
        }
        sSpAppkeyMap.put(prefix, appkey);
        return appkey;
    }

    /**
     * 这个接口不要再使用了
     */
    @Deprecated
    public static String getShortUserID(String unPrefixId) {
        return AccountUtils.getShortUserID(unPrefixId);
    }

    /**
     * 这个接口不要再使用了
     */
    @Deprecated
    public static String getPrefix(String unPrefixId) {
        String prefix = "enaliint";
        return prefix;
    }

    public static String getAppkeyFromUserId(String longLoginId) {
        String prefix = AccountUtils.getPrefixFromUserId(longLoginId);
        // Gives null when no prefix can be taken from the ID.
        if (!TextUtils.isEmpty(prefix)) {
            String appid = getAppKey(prefix);
            return appid;
        }
        return null;
    }

    /**
     * 这个接口不要再使用了
     */
    @Deprecated
    public static String getLongUserId(String unPrefixId, String loginId) {
        return getLongLoginId(loginId);
    }

    public static String getLongLoginId(String loginId) {
        String prefix = "enaliint";
        // Lowercasing happens before the fixed prefix is added, so "Bob" becomes "enaliintbob";
        // empty input skips lowercasing.
        loginId = TextUtils.isEmpty(loginId) ? loginId : loginId.toLowerCase();
        String longUserId = prefix + loginId; //所有账号都使用enaliint前缀
        return longUserId;
    }

    /**
     * 保存用户的长账号与额外信息
     * @param account
     */
    public static void saveAccount(Account account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", account.getLid());
            jsonObject.put("extraInfo", account.getWXContext().getExtraInfo());
            // The record is keyed by the plain account name, the same key recoverAccount reads. A
            // JSON error is only logged, and nothing is saved.
            setStringPrefs(account.getWXContext().getAccount(), jsonObject.toString());
        } catch (JSONException e) {
            WxLog.w("warn", e);
        }
    }

    /**
     * 恢复之前保存的用户长账号跟额外信息
     */
    public static void recoverAccount(Account account) {
        String userId = getSp().getString(account.getWXContext().getAccount(), "");
        if (!TextUtils.isEmpty(userId)) {
            try {
                // If either field is absent, getString throws and the error is only logged; an ID
                // already set by then stays set.
                JSONObject jsonObject = new JSONObject(userId);
                account.getWXContext().setID(jsonObject.getString("userId"));
                account.getWXContext().setExtraInfo(jsonObject.getString("extraInfo"));
            } catch (JSONException e) {
                WxLog.w("warn", e);
            }
        }
    }

    public static int getAppid() {
        if (mAppID != 0) {
            return mAppID;
        } else {
            return WXConstant.APPID.APPID_OPENIM;
        }
    }

    public static void saveAnnoyAccount(String uid, String password) {
        SharedPreferences.Editor editor = getSp().edit();
        // Fixed keys in the shared preferences file mean each save replaces the previous anonymous
        // account.
        editor.putString(ANNOY + "_uid", uid);
        editor.putString(ANNOY + "_password", password);
        editor.apply();
    }

    private static final String ANNOY = "annoy";

    /**
     * 获取匿名帐号
     */
    public static String[] getAnnoyAccount() {
        SharedPreferences sp = getSp();
        // Missing entries read as empty strings, never null.
        return new String[]{sp.getString(ANNOY + "_uid", ""),
                sp.getString(ANNOY + "_password", "")};
    }

    public static String getAnnoyUid() {
        String[] account = getAnnoyAccount();
        // The uid counts only when it and the password are both non-empty; otherwise an empty
        // string is returned.
        if (account != null && account.length == 2 && !TextUtils.isEmpty(account[0])
                && !TextUtils.isEmpty(account[1])) {
            return account[0];
        }
        return "";
    }

    public static Map<String, String> getmPrefixMap() {
        // Returns a copy, so callers cannot change the shared map.
        return new HashMap<String, String>(mPrefixMap);
    }
}
