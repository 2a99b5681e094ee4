/*
 * Adds derived views over a stored QnSessionEntity row. It tests the session type against three
 * codes and reads a null switch as on. For WW sessions without a name, the display name falls back
 * to the talker id.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.util.AccountUtils;

public class QNSession extends QnSessionEntity {

    /**
     * Session types are compared by equality, not as bits, so a stored value such as 3 matches
     * none of the three type checks.
     */
    public static final int TYPE_WW = 1;

    public static final int TYPE_CATEGORY = 2;

    public static final int TYPE_ACCOUNT = 4;

    /**
     * 此聊天只接受消息，不能回复
     *
     * @return
     */
    public boolean isRecvOnOnly() {
        // A notify switch of exactly 0 means receive-only; null or any other value returns false.
        // isNotify reads the same switch and always returns the opposite result.
        if (getNotifySwitch() != null && getNotifySwitch() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 关闭接收消息
     *
     * @return
     */
    public boolean isRecvOff() {
        // Only an explicit 0 turns receiving off; a null switch counts as on.
        if (getReceiveSwitch() != null && getReceiveSwitch() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 登陆千牛后，是否需要通知这条聊天
     *
     * @return
     */
    public boolean isNotify() {
        if (getNotifySwitch() != null && getNotifySwitch() == 0) {
            return false;
        }
        return true;
    }

    public boolean isWWSession() {
        return getSessionType() != null && getSessionType() == TYPE_WW;
    }

    public boolean isCategorySession() {
        return getSessionType() != null && getSessionType() == TYPE_CATEGORY;
    }

    public boolean isAccountSession() {
        return getSessionType() != null && getSessionType() == TYPE_ACCOUNT;
    }

    public String getShowName() {
        // For a WW session with an empty name, a P2P subtype shows the short form of the talker id
        // and any other subtype, including null, shows the full talker id. Non-WW sessions always
        // return getName, even when it is empty.
        if (isWWSession() && StringUtils.isEmpty(getName())) {
            if (getSubType() != null && getSubType() == WWConversationType.P2P.getType()) {
                return AccountUtils.getShortUserID(getWWTalkerId());
            } else {
                return getWWTalkerId();
            }
        }
        return getName();
    }
}
