/*
 * Holds the IM notification settings on top of the entity's stored fields, turning raw Integer
 * values into yes/no answers and back. The single-chat noticeMode is one of several values, while
 * tribeNoticeMode, ampTribeNoticeMode and lockScreenNotify each pack several flags as bits. Every
 * getter treats a null field as "off". Every bit setter reads the current value, treats null as 0
 * and changes only its own bit, so other flags in the same field survive. Under enterprise login,
 * group sound and vibration follow the single-chat noticeMode instead of tribeNoticeMode.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.domain;

import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;

import java.io.Serializable;

public class WWSettings extends WWSettingsEntity implements Serializable {

    private static final long serialVersionUID = 1681091665750800691L;

    // 低8位有设定值,不同位不同含义，所以通过位运算实现。如果是通过0、1的，用boolean表示即可
    private static final int TRIBE_SOUND_MASK = 0x01;   //群消息响铃；000001
    private static final int TRIBE_SHAKE_MASK = 0x02;   //群消息振动；000010
    /**
     * The AMP masks reuse the tribe masks' bit values without clashing, because they are applied
     * to the separate ampTribeNoticeMode field.
     */
    private static final int AMP_SOUND_MASK = 0x01;     //阿里招呼群消息响铃；000001
    private static final int AMP_SHAKE_MASK = 0x02;     //阿里招呼群消息振动；000010
    /**
     * All three lock-screen flags live in one field, so all on gives 1|2|4 = 7.
     */
    private static final int LOCK_SCREEN_NOTIFY_P2P_MASK = 0x01;    //单聊同事信息锁屏提醒；000001
    private static final int LOCK_SCREEN_NOTIFY_TRIBE_MASK = 0x02;  //群消息锁屏提醒；000010
    private static final int LOCK_SCREEN_NOTIFY_AMP_MASK = 0x04;    //阿里招呼群消息锁屏提醒；000100

    /**
     * New settings start with single-chat sound and vibration on (noticeMode 0) and
     * receiveMsgWpcWW set to 1.
     */
    public WWSettings() {
        // 默认提示模式为 0：单聊响铃并振动
        this.setNoticeMode(0);
        this.setReceiveMsgWpcWW(1);
    }

    /**
     * 阿里招呼群消息振动通知是否启用
     *
     * @return 是否启用
     */
    public boolean isEnableAmpTribeShake() {
        // Both branches read the same bit: ampTribeNoticeMode 3 gives true, 1 gives false, and
        // null gives false.
        if (Utils.isEnterpriseLogin()) {
            Integer noticeMode = this.getAmpTribeNoticeMode();
            return noticeMode != null && (noticeMode & AMP_SHAKE_MASK) > 0;
        }
        Integer noticeMode = this.getAmpTribeNoticeMode();
        return noticeMode == null ? false : (noticeMode & AMP_SHAKE_MASK) > 0;
    }

    /**
     * 阿里招呼群消息响铃通知是否启用
     *
     * @return 是否启用
     */
    public boolean isEnableAmpTribeSound() {
        if (Utils.isEnterpriseLogin()) {
            Integer noticeMode = this.getAmpTribeNoticeMode();
            return noticeMode != null && (noticeMode & AMP_SOUND_MASK) > 0;
        }
        Integer noticeMode = this.getAmpTribeNoticeMode();
        return noticeMode != null && (noticeMode & AMP_SOUND_MASK) > 0;
    }

    /**
     * 单聊同事信息锁屏提醒
     *
     * @return 单聊的锁屏提醒是否启用
     */
    public boolean isEnableLockScreenP2pNotify() {
        // Only bit 0x01 is tested, so a stored value of 5 (binary 101) reports true.
        Integer enable = this.getLockScreenNotify();
        return enable != null && (enable & LOCK_SCREEN_NOTIFY_P2P_MASK) > 0;
    }

    /**
     * 群消息锁屏提醒
     *
     * @return 群的锁屏提醒是否启用
     */
    public boolean isEnableLockScreenTribeNotify() {
        Integer notifyTribe = this.getLockScreenNotify();
        return notifyTribe != null && (notifyTribe & LOCK_SCREEN_NOTIFY_TRIBE_MASK) > 0;
    }

    /**
     * From these checks, noticeMode 0 means sound and vibrate, 1 means sound only and 2 means
     * vibrate only. Any other value, such as 3, turns both off.
     */
    public boolean isEnableP2PShake() {
        Integer noticeMode = this.getNoticeMode();
        return noticeMode != null
            && (noticeMode == 0 || noticeMode == 2);
    }

    public boolean isEnableP2PSound() {
        Integer noticeMode = this.getNoticeMode();
        return noticeMode != null
            && (noticeMode == 0 || noticeMode == 1);
    }

    /**
     * 群消息振动通知是否启用
     *
     * @return 是否启用
     */
    public boolean isEnableTribeShake() {
        // While enterprise login holds, tribeNoticeMode is not read, so setTribeShakeMode has no
        // effect on this result.
        if (Utils.isEnterpriseLogin()) {
            //企业版用单聊的
            Integer noticeMode = this.getNoticeMode();
            return noticeMode != null && (noticeMode == 0 || noticeMode == 2);
        }
        Integer noticeMode = this.getTribeNoticeMode();
        return noticeMode == null ? false : (noticeMode & TRIBE_SHAKE_MASK) > 0;
    }

    /**
     * 群消息响铃通知是否启用
     *
     * @return 是否启用
     */
    public boolean isEnableTribeSound() {
        if (Utils.isEnterpriseLogin()) {
            //企业版用单聊的
            Integer noticeMode = this.getNoticeMode();
            return noticeMode != null && (noticeMode == 0 || noticeMode == 1);
        }
        Integer noticeMode = this.getTribeNoticeMode();
        return noticeMode != null && (noticeMode & TRIBE_SOUND_MASK) > 0;
    }

    /**
     * Always returns true; the value stored through setNotifyUseHeadsUp is not consulted here.
     */
    public boolean isNotifyUseHeadsUp() {
        return true;
    }

    /**
     * Writing 0 clears both the sound and the shake bit at once.
     */
    public void resetAmpTribeNoticeMode() {
        this.setAmpTribeNoticeMode(0);
    }

    public void resetTribeNoticeMode() {
        this.setTribeNoticeMode(0);
    }

    /**
     * 设置阿里招呼群消息振动通知与否
     *
     * @param enable 开启与否
     */
    public void setAmpTribeShakeMode(boolean enable) {
        // A null field starts from 0, so the first call leaves only this bit possibly set.
        // Clearing uses AND with the inverted mask, so 3 becomes 1 and the sound bit stays on.
        Integer noticeMode = this.getAmpTribeNoticeMode();
        if (noticeMode == null) {
            noticeMode = 0;
        }
        if (enable) {
            noticeMode |= AMP_SHAKE_MASK;
        } else {
            noticeMode &= (~AMP_SHAKE_MASK);
        }
        this.setAmpTribeNoticeMode(noticeMode);
    }

    /**
     * 设置阿里招呼群消息响铃通知与否
     *
     * @param enable 开启与否
     */
    public void setAmpTribeSoundMode(boolean enable) {
        Integer noticeMode = this.getAmpTribeNoticeMode();
        if (noticeMode == null) {
            noticeMode = 0;
        }
        if (enable) {
            noticeMode |= AMP_SOUND_MASK;
        } else {
            noticeMode &= (~AMP_SOUND_MASK);
        }
        this.setAmpTribeNoticeMode(noticeMode);
    }

    /**
     * 锁屏提示
     *
     * @param enable
     */
    public void setLockScreenNotify(boolean enable) {
        // Enabling adds the P2P and tribe bits and keeps the rest, so 4 becomes 7. Disabling
        // writes 0, which also clears the AMP bit.
        Integer lockScreenNotify = getLockScreenNotify();
        int lockNotify = lockScreenNotify == null ? 0 : lockScreenNotify;
        int value = 0;
        if (enable) {
            value = (lockNotify | LOCK_SCREEN_NOTIFY_P2P_MASK | LOCK_SCREEN_NOTIFY_TRIBE_MASK);
        }
        // value is an int, which this boolean method cannot take, so the call resolves to the
        // numeric setter inherited from the entity rather than recursing.
        setLockScreenNotify(value);
    }

    /**
     * 设置单聊同事信息锁屏提醒
     *
     * @param on 是否开启
     */
    public void setLockScreenP2pNotify(boolean on) {
        Integer lockScreenNotify = getLockScreenNotify();
        int lockNotify = lockScreenNotify == null ? 0 : lockScreenNotify;
        int value = 0;
        if (on) {//开启
            value = (lockNotify | LOCK_SCREEN_NOTIFY_P2P_MASK);
        } else {
            value = (lockNotify & ~LOCK_SCREEN_NOTIFY_P2P_MASK);
        }
        setLockScreenNotify(value);
    }

    /**
     * 设置群锁屏提醒
     *
     * @param on 是否开启
     */
    public void setLockScreenTribeNotify(boolean on) {
        Integer lockScreenNotify = getLockScreenNotify();
        int lockNotify = lockScreenNotify == null ? 0 : lockScreenNotify;
        int value = 0;
        if (on) {//开启
            value = (lockNotify | LOCK_SCREEN_NOTIFY_TRIBE_MASK);
        } else {
            value = (lockNotify & ~LOCK_SCREEN_NOTIFY_TRIBE_MASK);
        }
        setLockScreenNotify(value);
    }

    /**
     * 设置群消息振动通知与否
     *
     * @param enable 开启与否
     */
    public void setTribeShakeMode(boolean enable) {
        // For a non-enterprise user, setting shake off on 3 gives 3 & ~2 = 1, so group sound stays
        // on.
        Integer noticeMode = this.getTribeNoticeMode();
        if (noticeMode == null) {
            noticeMode = 0;
        }
        if (enable) {
            noticeMode |= TRIBE_SHAKE_MASK;
        } else {
            noticeMode &= (~TRIBE_SHAKE_MASK);
        }
        this.setTribeNoticeMode(noticeMode);
    }

    /**
     * 设置群消息响铃通知与否
     *
     * @param enable 开启与否
     */
    public void setTribeSoundMode(boolean enable) {
        Integer noticeMode = this.getTribeNoticeMode();
        if (noticeMode == null) {
            noticeMode = 0;
        }
        if (enable) {
            noticeMode |= TRIBE_SOUND_MASK;
        } else {
            noticeMode &= (~TRIBE_SOUND_MASK);
        }
        this.setTribeNoticeMode(noticeMode);
    }

    /**
     * Copies each listed field from the entity. A null entity returns at once, and since this
     * constructor does not call this(), the defaults 0 and 1 are not applied either.
     */
    public WWSettings(WWSettingsEntity entity) {
        if (entity == null) {
            return;
        }
        this.setId(entity.getId());
        this.setNoticeMode(entity.getNoticeMode());
        this.setTribeNoticeMode(entity.getTribeNoticeMode());
        this.setOnlineStatus(entity.getOnlineStatus());
        this.setNoticeSwitch(entity.getNoticeSwitch());
        this.setReceiveMsgWpcWW(entity.getReceiveMsgWpcWW());
        this.setNotifyUseHeadsUp(entity.getNotifyUseHeadsUp());
        this.setUserId(entity.getUserId());
        this.setLockScreenNotify(entity.getLockScreenNotify());
        this.setLongNick(entity.getLongNick());
        this.setMergeNotification(entity.getMergeNotification());
        this.setAmpTribeNoticeMode(entity.getAmpTribeNoticeMode());
    }

    /**
     * Stores the flag in the entity's numeric field as 1 for true and 0 for false.
     */
    public void setNotifyUseHeadsUp(boolean isDefaultShowHeadsUp) {
        setNotifyUseHeadsUp(isDefaultShowHeadsUp ? 1 : 0);
    }

    public String toString() {
        return "WWSettings{} " + super.toString();
    }
}
