/*
 * Keeps per-account IM notification settings in a database table keyed by LONG_NICK and mirrors
 * two of them, the notice mode and the lock-screen flag, in static maps shared by every instance.
 * The notice mode is an int where 0 is sound and vibration, 1 sound only, 2 vibration only and 3
 * silent; genSwitchStatus decodes it into a NoticeDO and genertateNoticeMode encodes it back.
 * Reads check the map first, then fall back to the database and cache what they find.
 * updateWWNoticeMode writes the map before the row, while updateLockScreenMemCache touches only
 * the map.
 */
package com.taobao.qianniu.module.im.biz;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.openatm.util.ImLog;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WWSettingsManager {
    private static final String TAG = "WWSettingsManager";

    /**
     * Database handle obtained once in the constructor and used for every query, insert and
     * update.
     */
    DBProvider mDaldafenDAO;
    /**
     * 旺旺通知模式和系统通知的映射关系，便于比较和使用
     */
    public class NoticeDO {
        boolean soundNotice; //声音
        boolean shakeNotice; //震动

        private NoticeDO() {
            super();
        }

    }


    /**
     * Decodes the entity's stored mode (null counts as 0), overrides only the flags that are
     * non-null and writes the re-encoded mode back into the entity. Example: a stored 1 with
     * shakeNotice true and soundNotice null gives sound true and shake true, so mode 0.
     */
    private void genNotifyModel(WWSettingsEntity settings,
                                Boolean soundNotice,
                                Boolean shakeNotice) {
        NoticeDO noticeDO = genSwitchStatus(settings.getNoticeMode() == null ? 0 : settings.getNoticeMode());
        if (null != soundNotice) {
            noticeDO.soundNotice = soundNotice;
        }
        if (null != shakeNotice) {
            noticeDO.shakeNotice = shakeNotice;
        }
        settings.setNoticeMode(genertateNoticeMode(noticeDO.soundNotice, noticeDO.shakeNotice));
    }

    private NoticeDO genSwitchStatus(int nOpMode) {
        NoticeDO noticeDO = new NoticeDO();
        switch (nOpMode) {
            case 0: //声音和震动
                noticeDO.soundNotice = true;
                noticeDO.shakeNotice = true;
                break;
            case 1: //声音
                noticeDO.soundNotice = true;
                noticeDO.shakeNotice = false;
                break;
            case 2: //震动
                noticeDO.soundNotice = false;
                noticeDO.shakeNotice = true;
                break;
            case 3: //静默
                noticeDO.soundNotice = false;
                noticeDO.shakeNotice = false;
                break;
            // Any value outside 0 to 3 leaves both flags at their false default, which
            // genertateNoticeMode later encodes as 3.
            default:
                break;
        }
        return noticeDO;
    }

    public WWSettingsManager() {
        mDaldafenDAO = DBManager.getDBProvider();
    }

    // NoticeMode: 声音和震动 = 0; 声音 = 1; 震动 = 2; 静默 = 3
    private void updateNoticeMemCache(String nick, @Nullable Boolean soundNotice,
                                      @Nullable Boolean shakeNotice) {
        // A null nick is cached under the empty key; getP2pSoundSettings answers 0 for that key
        // without reading the database.
        if (null == nick) {
            nick = "";
        }
        Map<String, Integer> settings = mP2pSoundSettings;
        Integer noticeMode = settings.get(nick);
        if (null == noticeMode) {
            noticeMode = getP2pSoundSettings(nick);
        }
        // getP2pSoundSettings can return null when the stored entity has no mode, so this falls
        // back to 0.
        if (null == noticeMode) {
            noticeMode = 0;
        }
        // Each non-null flag flips one half of the mode and leaves the other half alone. For
        // example, mode 0 with soundNotice false becomes 2, and then shakeNotice false turns 2
        // into 3. This must match genNotifyModel, which updateWWNoticeMode applies to the database
        // row.
        if (null != soundNotice) {
            if (soundNotice) {
                if (noticeMode == 3) {
                    //静默 变成 声音
                    noticeMode = 1;
                }else if (noticeMode == 2) {
                    //震动 变成 声音和震动
                    noticeMode = 0;
                }
            } else {
                if (noticeMode == 0) {
                    //声音和震动 变成 震动
                    noticeMode = 2;
                } else if (noticeMode == 1) {
                    //声音 变成 静默
                    noticeMode = 3;
                }
            }
        }

        if (null != shakeNotice) {
            if (shakeNotice) {
                if (noticeMode == 3) {
                    //静默 变成 震动
                    noticeMode = 2;
                }else if (noticeMode == 1) {
                    //声音 变成 声音和震动
                    noticeMode = 0;
                }
            } else {
                if (noticeMode == 0) {
                    //声音和震动 变成 声音
                    noticeMode = 1;
                } else if (noticeMode == 2) {
                    //震动 变成 静默
                    noticeMode = 3;
                }
            }
        }
        settings.put(nick, noticeMode);
    }

    /**
     * Static, so every WWSettingsManager instance, including the one each LockScreenNotification
     * creates, sees the same entries for the life of the process; entries are only ever added or
     * overwritten.
     */
    private static final Map<String, Integer> mP2pSoundSettings = new HashMap<String, Integer>();
    private static final Map<String, Boolean> mP2pLockScreenSettings = new HashMap<String, Boolean>();

    /**
     * 获取 P2P 消息提醒的声音设置
     *
     * @return null是默认都提醒，否则返回设置
     */
    @Nullable
    public Integer getP2pSoundSettings(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return 0;
        }
        Integer noticeMode = mP2pSoundSettings.get(nick);
        if (null != noticeMode) {
            return noticeMode;
        }
        WWSettingsEntity entity = null;

        // getUserWWSettingsWithDefault returns a fresh WWSettings when no row exists, so a missing
        // row still yields an entity here. If that entity's mode is null, null is cached, and the
        // next call misses the map again because HashMap.get cannot tell a stored null from an
        // absent key.
        entity = getUserWWSettingsWithDefault(nick);
        if (null != entity) {
            noticeMode = entity.getNoticeMode();
            if (ImLog.debug()) {
                ImLog.dMsg(TAG, "getP2pSoundSettings noticeMode=" + noticeMode);
            }
            mP2pSoundSettings.put(nick, noticeMode);
        } else {
            noticeMode = 0;
        }
        return noticeMode;
    }

    /**
     * 获取 P2P 消息的锁屏提醒设置
     *
     * @return 没有设置时默认提醒，否则返回设置
     */
    public boolean getLockScreenWithMemCache(String nick) {
        // An empty nick, or a nick with no stored row, counts as enabled. Unlike the sound lookup,
        // the missing-row default is cached too, and no row is created.
        if (TextUtils.isEmpty(nick)) {
            return true;
        }
        Boolean lockScreenNotify = mP2pLockScreenSettings.get(nick);
        if (null != lockScreenNotify) {
            return lockScreenNotify;
        }
        WWSettings entity = null;

        entity = getUserWWSettings(nick);
        if (null != entity) {
            lockScreenNotify = entity.isEnableLockScreenP2pNotify();
        } else {
            lockScreenNotify = true;
        }
        mP2pLockScreenSettings.put(nick, lockScreenNotify);
        return lockScreenNotify;
    }

    /**
     * Changes only the in-memory flag; the database row keeps its old value, so
     * getLockScreenWithMemCache and the row can disagree for the rest of the process.
     */
    public void updateLockScreenMemCache(String nick, Boolean lockScreenNotify) {
        if (TextUtils.isEmpty(nick) || null == lockScreenNotify) {
            return;
        }
        mP2pLockScreenSettings.put(nick, lockScreenNotify);
    }

    /**
     * Updates the cache before the database, then edits the first row whose LONG_NICK matches.
     * When no row exists, it inserts a new WWSettings carrying the user id looked up from the long
     * nick. Returns whatever updateByEntity or insert returns.
     */
    public long updateWWNoticeMode(String longNick, @Nullable Boolean soundNotice,
                                   @Nullable Boolean shakeNotice) {
        updateNoticeMemCache(longNick, soundNotice, shakeNotice);

        long resultId = -1;
        List<WWSettingsEntity> listData = mDaldafenDAO.queryForList(WWSettingsEntity.class, "LONG_NICK = ? ", new String[] { longNick }, null);
        if (null != listData && !listData.isEmpty() && null != listData.get(0)) {
            WWSettingsEntity settings = listData.get(0);
            genNotifyModel(settings, soundNotice, shakeNotice);
            resultId = mDaldafenDAO.updateByEntity(settings, "_ID = ? ", new String[]{"" + settings.getId()});

        } else {
            WWSettingsEntity settings = new WWSettings();
            settings.setUserId(CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(longNick));
            settings.setLongNick(longNick);
            genNotifyModel(settings, soundNotice, shakeNotice);
            resultId = mDaldafenDAO.insert(settings);

        }
        return resultId;

    }

    /**
     * Matches rows on LONG_NICK using accountId and sets RECEIVE_MSG_WPC_WW to 1 or 0; returns the
     * DAO's update result.
     */
    public long updateWWReceiveMsgWithPcByUserId(String accountId, boolean isReceive) {
        ContentValues values = new ContentValues();
        values.put("RECEIVE_MSG_WPC_WW", isReceive ? 1 : 0);
        return mDaldafenDAO.update(WWSettingsEntity.class, values, "LONG_NICK = ? ", new String[] { accountId });
    }

    public long updateWWsettingsById(WWSettings settings) {

        // Returns 1 whenever an update was attempted, whatever the DAO reports, and 0 when
        // settings or its id is null.
        if (null != settings && null != settings.getId()) {
            mDaldafenDAO.updateByEntity(settings, "_ID = ? ", new String[] { "" + settings.getId() });
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取用户的ww设置
     */
    @Nullable
    public WWSettings getUserWWSettings(String sellerId) {
        if (StringUtils.isEmpty(sellerId)) {
            return null;
        }
        WWSettings settings = mDaldafenDAO.queryForObject(WWSettings.class, "LONG_NICK = ? ", new String[] { sellerId });
        return settings;
    }

    /**
     * Unlike getUserWWSettings, a missing row yields a fresh unsaved WWSettings rather than null;
     * an empty id still yields null.
     */
    public WWSettings getUserWWSettingsWithDefault(String sellerId) {
        if (StringUtils.isEmpty(sellerId)) {
            return null;
        }
        WWSettings settings = mDaldafenDAO.queryForObject(WWSettings.class, "LONG_NICK = ? ", new String[]{sellerId});
        if (null == settings) {
            return new WWSettings();
        } else {
            return settings;
        }
    }

    public long insertWWSettings(WWSettings settings) {
        if (null == settings) {
            return 0;
        } else {
            return mDaldafenDAO.insert(settings);
        }
    }

    @Deprecated
    public JSONObject requestUserSetting(Context context, String accountId, String msgServerId) {
        return null;
    }

    /**
     * Makes no request: the result is always marked unsuccessful with no value, so readLocalWWData
     * always falls back to 1 for ReceiveMsgWpcWW.
     */
    public BizResult<Boolean> requestReceiveMsgWithPc(Context context, String accountId) {
        BizResult<Boolean> result = new BizResult<Boolean>();
        result.setSuccess(false);
        return result;
    }

    public WWSettings readLocalWWData(String accountId, @Deprecated String usingNicknameInDB) {
        // The nickname argument is ignored; the user id comes from the foreground account.
        long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        return readLocalWWData(accountId, userId);
    }

    public WWSettings readLocalWWData(String accountId, long userId) {
        WWSettings settings = null;

        BizResult<Boolean> result = requestReceiveMsgWithPc(AppContext.getInstance().getContext(), accountId);

        settings = getUserWWSettings(accountId);

        // 读取失败则使用默认配置
        if (null == settings) {
            // When no row exists, a default row is built and inserted with mode 0, notice switch
            // 1, PC receive 1, lock-screen notify on, and the given user id and long nick. The
            // insert result becomes the id only when positive, narrowed to int. The static caches
            // are not filled here.
            settings = new WWSettings();
            settings.setNoticeMode(0);
            settings.resetTribeNoticeMode();
            settings.resetAmpTribeNoticeMode();
            settings.setNoticeSwitch(1); //默认是开启推送提醒
            if (result.isSuccess() && result.getResult() != null) {
                settings.setReceiveMsgWpcWW(result.getResult() ? 1 : 0);
            } else {
                settings.setReceiveMsgWpcWW(1);
            }
            settings.setLockScreenNotify(true);
            settings.setUserId(userId);
            settings.setLongNick(accountId);
            long id = insertWWSettings(settings);
            if (id > 0) {
                settings.setId((int) id);
            }
        }
        return settings;
    }

    //声音和震动 = 0; 声音 = 1; 震动 = 2; 静默 = 3
    private int genertateNoticeMode(boolean soundNotice, boolean shakeNotice) {
        // Inverse of genSwitchStatus: for example, sound false and shake true gives 2, and both
        // true gives 0.
        int notifyMode = 0;
        if (!soundNotice && !shakeNotice) {
            notifyMode = 3; //静默
        } else if (!soundNotice && shakeNotice) {
            notifyMode = 2; //震动
        } else if (soundNotice && !shakeNotice) {
            notifyMode = 1; //声音
        } else {
            notifyMode = 0; //声音和震动
        }
        return notifyMode;
    }

}
