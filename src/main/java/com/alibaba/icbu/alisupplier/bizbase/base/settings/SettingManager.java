/*
 * Reads and writes per-account notification settings as get and put pairs on a PriviVel store,
 * keyed either by a fixed name or by a prefix plus a topic, so one key scheme serves any number of
 * topics. Every call goes straight to the store with no caching here. Notice items are packed into
 * one string separated by commas and @. A migration, run for old versions only, converts legacy
 * sound entries into the current sound-resource keys on a background thread and deletes the legacy
 * keys.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-account notification and sound settings, stored in PriviVel under the account id string.
 */
public class SettingManager {
    public static final String sTAG = "SettingManager";
    private static final String SETTINGS_SYSMSG_SOUND_RES = "settings_sysmsg_sound_res";
    private static final String SETTINGS_P2P_SOUND_RES = "settings_p2p_sound_res";
    private static final String SETTINGS_TRIBE_SOUND_RES = "settings_tribe_sound_res";
    private static final String SETTINGS_AMP_TRIBE_SOUND_RES = "settings_amp_tribe_sound_res";
    /**
     * The three prefixes combine with a topic name, so topic "fmMessage" uses keys
     * "settings_sound_on_fmMessage", "settings_vib_on_fmMessage" and
     * "settings_sound_res_fmMessage".
     */
    private static final String SETTINGS_SOUND_ON_PRE = "settings_sound_on_";
    private static final String SETTINGS_VIBRATE_ON_PRE = "settings_vib_on_";
    private static final String SETTINGS_SOUND_RES_PRE = "settings_sound_res_";
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String SEPARATOR = "@";
    public static final String KEY_NEW_VERSION = "setting_new_version";
    /**
     * The key text must stay exactly as written, or notice items already stored under it can no
     * longer be read.
     */
    private static final String SETTINGS_NOTICE_ITEMS = "settins_notice_items";
    private static final String SETTINGS_MC_PUSH_MODEL = "settings_mc_push_model";
    /**
     * Resolved when the manager is constructed; only migration uses it, to list all accounts.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
   private static final String SETTINGS_SHAKE_REPORT = "s_shake_report";

    /**
     * Parses legacy "kind@name" strings; for example, "DALDAFEN_RAW_FILE@order" gives ORDER_FILE
     * with path "order". Returns null for null input, for fewer than two parts, or for an unknown
     * raw-file name. An unknown kind still returns a setting with resourceType left unset.
     */
    private static SoundPlaySetting parseOldSound(SoundPlaySetting.BizType type, String valueString) {
        if (valueString == null)
            return null;
        // String.split drops trailing empty strings, so "SYSTEM_FILE@" yields one part and returns
        // null. "SYSTEM_FILE@x" yields two parts, and path stays unset for that kind.
        String[] items = valueString.split(SEPARATOR);
        if (items.length < 2) {
            return null;
        }
        SoundPlaySetting setting = new SoundPlaySetting();
        setting.playSoundType = type;
        if (TextUtils.equals("SYSTEM_FILE", items[0])) {
            setting.resourceType = SoundPlaySetting.ResourceType.SYSTEM_FILE;
        } else if (TextUtils.equals("DALDAFEN_RAW_FILE", items[0])) {
            if (TextUtils.equals("dingdong", items[1])) {
                setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG;
                setting.path = items[1];
            } else if (TextUtils.equals("sent", items[1])) {
                setting.resourceType = SoundPlaySetting.ResourceType.DINGDONG_IM;
                setting.path = items[1];
            } else if (TextUtils.equals("order", items[1])) {
                setting.resourceType = SoundPlaySetting.ResourceType.ORDER_FILE;
                setting.path = items[1];
            } else {
                return null;
            }
        } else if (TextUtils.equals("CUSTOM_FILE", items[0])) {
            setting.resourceType = SoundPlaySetting.ResourceType.CUSTOM_FILE;
            setting.path = items[1];
        }
        return setting;
    }

    /**
     * Versions above 204 skip migration entirely. Otherwise the work is only submitted, so this
     * returns before any setting is converted.
     */
    public void migration(int oldVersion) {
        if (oldVersion > 204) {
            return;
        }
        LogUtil.i(sTAG, "migration: sound settings.");
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Account> accountList = accountManager.queryAllAccount();
                if (accountList == null || accountList.size() == 0) {
                    return;
                }
                for (Account account : accountList) {
                    // Legacy values are read from the store named by the account's long nick, and
                    // the converted values are written back under that same long nick as the
                    // account id.
                    String old = PriviVel.account(account.getLongNick()).getString("pl_sound_type_PLAY_SOUND_MSG", null);
                    SoundPlaySetting sysMsg = parseOldSound(SoundPlaySetting.BizType.SYSTEM_MSG, old);
                    if (sysMsg != null) {
                        LogUtil.i(sTAG, "migration: " + old);
                        setSysMsgSoundRes(account.getLongNick(), sysMsg.getSoundSettingsStr());
                    }
                    // Removal happens whether or not parsing succeeded, so an unparseable legacy
                    // value is discarded and a second run finds nothing to convert.
                    PriviVel.account(account.getLongNick()).remove("pl_sound_type_PLAY_SOUND_MSG");

                    old = PriviVel.account(account.getLongNick()).getString("pl_sound_type_PLAY_SOUND_WW", null);
                    SoundPlaySetting p2p = parseOldSound(SoundPlaySetting.BizType.IM_P2P, old);
                    if (p2p != null) {
                        LogUtil.i(sTAG, "migration: " + old);
                        setP2PSoundRes(account.getLongNick(), p2p.getSoundSettingsStr());
                    }
                    PriviVel.account(account.getLongNick()).remove("pl_sound_type_PLAY_SOUND_WW");

                    old = PriviVel.account(account.getLongNick()).getString("pl_sound_type_PLAY_SOUND_WW_TRIBE", null);
                    SoundPlaySetting tribe = parseOldSound(SoundPlaySetting.BizType.IM_TRIBE, old);
                    if (tribe != null) {
                        LogUtil.i(sTAG, "migration: " + old);
                        setTribeSoundRes(account.getLongNick(), tribe.getSoundSettingsStr());
                    }
                    PriviVel.account(account.getLongNick()).remove("pl_sound_type_PLAY_SOUND_WW_TRIBE");
                }
            }
        }, "mg", false);
    }

    /**
     * FM topic sound is off unless it was explicitly turned on; vibration in isTopicVibrateEnable
     * also defaults to off.
     */
    public boolean isFMSoundEnabled(String accountId) {
        return isTopicSoundEnable(accountId, "fmMessage", false);
    }

    public boolean isFMVibrateEnabled(String accountId) {
        return isTopicVibrateEnable(accountId, "fmMessage");
    }

    public String getFMSoundRes(String accountId) {
        return getTopicSoundResource(accountId, "fmMessage");
    }

    /**
     * A null or empty topic returns false without touching the store.
     */
    public boolean isTopicVibrateEnable(String accountId, String topic) {
        if (!TextUtils.isEmpty(topic)) {
            return PriviVel.account(accountId).getBoolean(SETTINGS_VIBRATE_ON_PRE + topic, false);
        }
        return false;
    }

    public void setTopicVibrateOn(String accountId, String topic, boolean isOn) {
        if (!TextUtils.isEmpty(topic)) {
            PriviVel.account(accountId).putBoolean(SETTINGS_VIBRATE_ON_PRE + topic, isOn);
        }
    }

    /**
     * defaultValue applies only when the topic is non-empty and no value is stored yet; an empty
     * topic always gives false, even with a default of true.
     */
    public boolean isTopicSoundEnable(String accountId, String topic, boolean defaultValue) {
        if (!TextUtils.isEmpty(topic)) {
            return PriviVel.account(accountId).getBoolean(SETTINGS_SOUND_ON_PRE + topic, defaultValue);
        }
        return false;
    }

    /**
     * A null or empty topic is ignored silently, so nothing is written.
     */
    public void setTopicSoundOn(String accountId, String topic, boolean isOn) {
        if (!TextUtils.isEmpty(topic)) {
            PriviVel.account(accountId).putBoolean(SETTINGS_SOUND_ON_PRE + topic, isOn);
        }
    }

    /**
     * As with the other topic setters, an empty topic means the call does nothing.
     */
    public void setTopicSoundResource(String accountId, String topic, String soundResource) {
        if (!TextUtils.isEmpty(topic)) {
            PriviVel.account(accountId).putString(SETTINGS_SOUND_RES_PRE + topic, soundResource);
        }
    }

    /**
     * Returns null both for an empty topic and for a topic whose resource was never set.
     */
    public String getTopicSoundResource(String accountId, String topic) {
        if (!TextUtils.isEmpty(topic)) {
            return PriviVel.account(accountId).getString(SETTINGS_SOUND_RES_PRE + topic, null);
        }
        return null;
    }

    /**
     * Migration stores SoundPlaySetting.getSoundSettingsStr output here; the P2P and tribe setters
     * below receive the same kind of string from it.
     */
    public void setSysMsgSoundRes(String accountId, String soundRes) {
        PriviVel.account(accountId).putString(SETTINGS_SYSMSG_SOUND_RES, soundRes);
    }

    public String getSysMsgSoundRes(String accountId) {
        return PriviVel.account(accountId).getString(SETTINGS_SYSMSG_SOUND_RES, null);
    }

    public void setP2PSoundRes(String accountId, String soundRes) {
        PriviVel.account(accountId).putString(SETTINGS_P2P_SOUND_RES, soundRes);
    }

    public String getP2PSoundRes(String accountId) {
        return PriviVel.account(accountId).getString(SETTINGS_P2P_SOUND_RES, null);
    }

    public void setTribeSoundRes(String accountId, String soundRes) {
        PriviVel.account(accountId).putString(SETTINGS_TRIBE_SOUND_RES, soundRes);
    }

    public String getTribeSoundRes(String accountId) {
        return PriviVel.account(accountId).getString(SETTINGS_TRIBE_SOUND_RES, null);
    }

    /**
     * No migration writes this key, so it holds only values set after the legacy format.
     */
    public void setAmpTribeSoundRes(String accountId, String soundRes) {
        PriviVel.account(accountId).putString(SETTINGS_AMP_TRIBE_SOUND_RES, soundRes);
    }

    public String getAmpTribeSoundRes(String accountId) {
        return PriviVel.account(accountId).getString(SETTINGS_AMP_TRIBE_SOUND_RES, null);
    }

    /**
     * Defaults to 1 when no push model was ever stored for the account.
     */
    public int getMCPushModel(String accountId) {
        return PriviVel.account(accountId).getInt(SETTINGS_MC_PUSH_MODEL, 1);
    }

    public void setMCPushModel(String accountId, int pushModel) {
        PriviVel.account(accountId).putInt(SETTINGS_MC_PUSH_MODEL, pushModel);
    }

    /**
     * 记录当前版本号
     *
     * @param newVersion 版本号
     */
    public void setNewVersion(String newVersion, long accountID) {
        // The numeric id is turned into a decimal string to select the PriviVel store.
        PriviVel.account(String.valueOf(accountID)).putString(KEY_NEW_VERSION, newVersion);
    }

    /**
     * 根据传入的用户ID得到记录的版本号
     *
     * @param accountID 用户ID
     * @return 版本号
     */
    public String getNewVersion(long accountID) {
      // Gives an empty string rather than null when no version was recorded for this account id.
      return PriviVel.account(String.valueOf(accountID)).getString(KEY_NEW_VERSION, "");
    }

    /**
     * Decodes the string written by setNoticeItems. For example, "a@1,b@2," splits into "a@1" and
     * "b@2" (the trailing empty entry is dropped) and gives the pairs (a,1) and (b,2). An entry
     * without @ gives a null second value.
     */
    public List<Pair<String, String>> getNoticeItems(String accountId) {
        String str = PriviVel.account(accountId).getString(SETTINGS_NOTICE_ITEMS, null);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] items = str.split(",");
        // split never returns null; a string made only of commas, such as ",,", yields zero items
        // and returns null here.
        if (items == null || items.length == 0) {
            return null;
        }
        List<Pair<String, String>> retList = new ArrayList<>(items.length);
        for (String item : items) {
            String[] subItems = item.split(SEPARATOR);
            // An entry of just "@" splits into zero parts and is skipped, while "@x" gives an
            // empty first value and "x" as the second.
            if (subItems == null || subItems.length <= 0)
                continue;
            retList.add(new Pair<>(subItems[0], subItems.length > 1 ? subItems[1] : null));
        }
        return retList;
    }

    /**
     * Every entry gets a trailing comma, which the reader's split discards. A null second is
     * appended as the text "null" and is read back as that string. An @ or comma inside a value
     * splits differently on read. A null list throws.
     */
    public void setNoticeItems(String accountId, List<Pair<String, String>> itemList) {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, String> item : itemList) {
            builder.append(item.first).append(SEPARATOR).append(item.second).append(",");
        }
        PriviVel.account(accountId).putString(SETTINGS_NOTICE_ITEMS, builder.toString());
    }

    /**
     * Shake reporting is on unless it was explicitly set to false for the account.
     */
    public boolean getShakeReport(String accountId){
        return PriviVel.account(accountId).getBoolean(SETTINGS_SHAKE_REPORT, true);
    }

    public void setShakeReport(String accountId, boolean shouldReport){
        PriviVel.account(accountId).putBoolean(SETTINGS_SHAKE_REPORT,shouldReport);
    }
}
