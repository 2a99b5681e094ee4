/*
 * Registers three hint handlers with the hint service: the session bubble, the chatting hint and
 * the notification hint. This is the last action in the seller init chain.
 */
package com.alibaba.mobileim.init;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.daldafen.module.im.hint.QnSessionBubble;
import com.taobao.daldafen.module.im.hint.WWChattingHint;
import com.taobao.daldafen.module.im.hint.WWNotification;

class HintRegisterAction extends BaseInitAction {

    @Override
    public void init() {
        //注册提示类
        IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
        // The service lookup can return null. In that case no hint is registered and init finishes
        // without error.
        if (hintService != null) {
            hintService.registerHint(new QnSessionBubble());
            hintService.registerHint(new WWChattingHint());
            hintService.registerHint(new WWNotification());
        }
    }
}
