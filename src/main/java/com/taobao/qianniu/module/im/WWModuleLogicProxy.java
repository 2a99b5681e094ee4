/*
 * Open and close hook for the session module, registered by MessageDesktopProxy. Opening shows or
 * hides the floating chat ball according to the saved setting, but only while the foreground
 * account is logged in to IM. Closing always forces the ball hidden.
 */
package com.taobao.qianniu.module.im;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsLogicModuleProxy;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.im.common.ImEngine;
import com.taobao.qianniu.module.im.floatball.FloatChatController;

/**
 * 消息Tab模块LogicModuleProxy实现(打开关闭钩子)
 */
public class WWModuleLogicProxy extends AbsLogicModuleProxy {

    public WWModuleLogicProxy(ModuleCodeInfo moduleCodeInfo){
        super(moduleCodeInfo, 1);
    }

    @Override
    public void doOpen() {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account == null) {
            return;
        }
        // With no foreground account or no IM login, opening leaves the ball as it is.
        if (!ImEngine.withAliId(account.getStrAliId()).getLoginService().isLogin()) {

            return;
        }

        FloatChatController fca = FloatChatController.getInstance();
        boolean isFloatChatShow = fca.readFloatChatShowSet();
        // When the saved setting is on, the ball is first forced visible and then switched to
        // HIDE_MODE; when it is off, the ball is forced hidden.
        fca.toggleFloatView(isFloatChatShow ? FloatChatController.FLAG.SHOW_FORCE : FloatChatController.FLAG.HIDE_FORCE);
        if (fca.readFloatChatShowSet()) {
            fca.toggleFloatView(FloatChatController.FLAG.HIDE_MODE);
        }
    }

    @Override
    public void doClose() {
        FloatChatController.getInstance().toggleFloatView(FloatChatController.FLAG.HIDE_FORCE);
    }
}
