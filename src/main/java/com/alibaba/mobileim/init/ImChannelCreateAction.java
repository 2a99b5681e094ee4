/*
 * Releases the IM init latch and then creates the IM notification channel.
 */
package com.alibaba.mobileim.init;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.taobao.daldafen.module.im.biz.notifysetting.NotifySettingCheckHelper;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

class ImChannelCreateAction extends BaseInitAction {

    @Override
    public void init() {
        // This countdown is what SysConfigureAction's interrupt check tests for a zero count.
        OpenIMManager.getImInitLatch().countDown();
        NotifySettingCheckHelper.createImChannel();
    }
}
