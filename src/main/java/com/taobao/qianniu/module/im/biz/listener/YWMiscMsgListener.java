/*
 * Reacts to login changes on other platforms for one account. When platform type 6 reports
 * platform state 0, it resets the IM read-time mode for this account and posts a YWAccountEvent of
 * kind 2 that carries the account id and login state on the default EventBus. Every other
 * combination does nothing.
 */
package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.event.YWAccountEvent;

import de.greenrobot.event.EventBus;

public class YWMiscMsgListener implements IYWMiscMsgListener {


    public String accountId;

    private OpenIMManager openIMManager;

    public YWMiscMsgListener(String accountId, OpenIMManager openIMManager) {
        this.accountId = accountId;
        this.openIMManager = openIMManager;
    }

    /**
     * Left empty, so status updates through this callback have no effect.
     */
    @Override
    @Deprecated
    public void onEServiceStatusUpdate(byte b) {

    }

    @Override
    public void onOtherPlatformLoginStateChange(int platformType, int platformState, int loginState) {
        if (platformType == 6) {
            if (platformState == 0) {
                openIMManager.resetIMReadTimeMode(accountId);
                YWAccountEvent event = new YWAccountEvent(2);
                event.accountId = accountId;
                event.iValue = loginState;
                EventBus.getDefault().post(event);
            }
        }

    }
}
