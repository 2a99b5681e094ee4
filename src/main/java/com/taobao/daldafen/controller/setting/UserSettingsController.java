/*
 * Loads and stores per-account user settings and sends a periodic usage count of notification
 * preferences. loadUserSettings and updatePCOnlineMCNoticeSettings run as BaseController jobs that
 * read or write the message-center push model through SettingManager and answer with an
 * EventRefreshUserSettings on MsgBus. As a LoginJdyCallback, each login calls commitPoint, which
 * reads the account's WWSettings row from the database and reports lock-screen, one-to-one sound
 * and group sound values as counters, at most once per twelve hours per account.
 */
package com.taobao.daldafen.controller.setting;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.UserSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeSettingsManager;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.steelorm.dao.DBProvider;

/**
 * 用户配置项Controller
 *
 */
public class UserSettingsController extends BaseController implements LoginJdyCallback {

    NoticeSettingsManager mNoticeSettingsManagerLazy = NoticeSettingsManager.getInstance();
    SettingManager mSettingManagerLazy = new SettingManager();

    /**
     * Taken once at construction; getUserWWSettings queries through it.
     */
    private DBProvider dbProvider = DBManager.getDBProvider();

    /**
     * Inner, not static, so it can only be created through a controller instance. isSuccess stays
     * false and settings null when a job rejects its input, while longNick is always filled so
     * subscribers can match the reply to their account.
     */
    public class EventRefreshUserSettings extends MsgRoot {
        public UserSettings settings;
        public boolean isSuccess;
        public String longNick;

        public EventRefreshUserSettings(String longNick) {
            this.longNick = longNick;
        }
    }

    public class EventTopicSetting extends MsgRoot {
        public String accountId;
        public boolean isSound;
        public boolean isSuccess;
        public String topic;
    }

    /**
     * Posts the account's settings (the stored message-center push model) as
     * EventRefreshUserSettings.
     */
    public void loadUserSettings(final String longNick) {
        submitJob("loadUserSettings", new Runnable() {
            @Override
            public void run() {
                EventRefreshUserSettings event = new EventRefreshUserSettings(longNick);
                // An empty long nick still posts the event, with isSuccess false.
                if (StringUtils.isNotEmpty(longNick)) {
                    UserSettings settings = new UserSettings();
                    settings.setPushModel(mSettingManagerLazy.getMCPushModel(longNick));
                    event.settings = settings;
                    event.isSuccess = true;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Stores the push model of the settings as the account's message-center push model while the
     * PC is online, then posts the settings as stored (EventRefreshUserSettings).
     */
    public void updatePCOnlineMCNoticeSettings(final String longNick, final UserSettings settings) {
        submitJob("updatePCOnlineMCNoticeSettings", new Runnable() {
            @Override
            public void run() {
                EventRefreshUserSettings event = new EventRefreshUserSettings(longNick);
                // A null settings object is treated like an empty long nick: nothing is stored and
                // the unsuccessful event is posted.
                if (StringUtils.isNotEmpty(longNick) && settings != null) {
                    mSettingManagerLazy.setMCPushModel(longNick, settings.getPushModel());
                    event.settings = settings;
                    event.isSuccess = true;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Only a stored push model of 0 returns true; any other value returns false.
     */
    public boolean isMCNotifyCloseWhenPcOnline(String longNick) {
        return mSettingManagerLazy.getMCPushModel(longNick) == 0;
    }

    /**
     * Returns null for an empty long nick without touching the database; otherwise the row whose
     * LONG_NICK matches.
     */
    public WWSettings getUserWWSettings(String longNick) {
        if (StringUtils.isEmpty( longNick)) {
            return null;
        }
        WWSettings wwSettings = dbProvider.queryForObject(WWSettings.class, "LONG_NICK = ? ", new String[]{longNick});
        return wwSettings;
    }

    private String getSoundPointStr(SoundPlaySetting soundSettings) {

        // The result is used as a tracking label. DALDAFEN_RAW_FILE and DINGDONG both report
        // "donglong", while DINGDONG_IM reports "dingdong". Any unlisted type gives null, and the
        // caller then tracks without a label.
        if (soundSettings == null || soundSettings.resourceType == null) {
            return null;
        }
        switch (soundSettings.resourceType) {
            case SYSTEM_FILE:
                return "system";
            case ORDER_FILE:
                return "order";
            case DALDAFEN_RAW_FILE:
            case DINGDONG:
                return "donglong";
            case DINGDONG_IM:
                return "dingdong";
            case CUSTOM_FILE:
                return "custom";
            default:
                return null;
        }
    }

    /**
     * Throttled per account by the stored setting_upload_time timestamp.
     */
    public void commitPoint(final IAccount account, boolean fromLogin) {
        if (account == null) {
            return;
        }
        submitJob("mn", new Runnable() {
            @Override
            public void run() {
                // With no stored time the default of -1 makes the difference larger than the
                // window, so the first call reports.
                long lastUploadTime = PriviVel.account(account.getLongNick()).getLong("setting_upload_time",-1);
                // The window is 3600 * 12 * 1000 = 43,200,000 ms, twelve hours; a call 11 hours
                // after the last report returns here.
                if (System.currentTimeMillis() - lastUploadTime < 3600 * 12 * 1000) {
                    return;
                }
                // Stored before any tracking, so the window restarts even if the steps below fail.
                PriviVel.account(account.getLongNick()).putLong("setting_upload_time",System.currentTimeMillis());
                WWSettings wwSettings = getUserWWSettings(account.getLongNick());
                SoundPlaySetting setting = new SoundPlaySetting();
                if (wwSettings != null) {

                    // Tracks the stored lock-screen value, or -1.0 when the row has none.
                    IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "lock_screen",
                            wwSettings.getLockScreenNotify() != null ? wwSettings.getLockScreenNotify() : -1.0);
                    // Each sound counter is 1.0 when enabled, tagged with its resource label when
                    // getSoundPointStr finds one, and 0.0 when disabled.
                    if (wwSettings.isEnableP2PSound()) {
                        setting.setSoundSettingsStr(mSettingManagerLazy.getP2PSoundRes(account.getLongNick()));
                        String point = getSoundPointStr(setting);
                        if (point == null) {
                            IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "p2p_sound", 1.0);
                        } else {
                            IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "p2p_sound", point, 1.0);
                        }
                    } else {
                        IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "p2p_sound", 0.0);
                    }

                    if (wwSettings.isEnableTribeSound()) {
                        // The same SoundPlaySetting is reused; its string is replaced with the
                        // group sound before labelling.
                        setting.setSoundSettingsStr(mSettingManagerLazy.getTribeSoundRes(account.getLongNick()));
                        String point = getSoundPointStr(setting);
                        if (point == null) {
                            IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "tribe_sound", 1.0);
                        } else {
                            IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "tribe_sound", point, 1.0);
                        }
                    } else {
                        IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "tribe_sound", 0.0);
                    }

                } else {
                    // With no settings row, all three counters report -1.0.
                    IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "lock_screen", -1.0);
                    IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "tribe_sound", -1.0);
                    IpcTrackUtilWrapper.counterTrack("Page_Mymessage", "p2p_sound", -1.0);
                }
            }
        });
    }

    @Override
    public void onPreLogout(IAccount account, boolean b) {
    }

    @Override
    public void onPostLogin(IAccount account, boolean b) {
        // Each login runs commitPoint; its twelve-hour check decides whether anything is reported.
        commitPoint(account, b);
    }

    @Override
    public void onPostLogoutAll() {
    }
}
