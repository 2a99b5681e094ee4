/*
 * Forwards an incoming chat message to LockScreenActivity only when the lock-screen setting for
 * the nick is on; that setting comes through WWSettingsManager's static cache, so an empty nick or
 * a nick with no stored row counts as on.
 */
package com.taobao.qianniu.module.im.biz;

import com.taobao.qianniu.module.im.ui.lockscreen.LockScreenActivity;

public class LockScreenNotification {
    WWSettingsManager wwSettingsManager;

    public LockScreenNotification() {
        this.wwSettingsManager = new WWSettingsManager();
    }

    public void notifyLockScreenChat(String accountId, String longNick, String nick, String message) {
        if (!shouldNotify(nick)) {
            return;
        }

        LockScreenActivity.postNewMessage(accountId, longNick, nick, message);
    }

    private boolean shouldNotify(String nick) {
        return wwSettingsManager.getLockScreenWithMemCache(nick);
    }

}
