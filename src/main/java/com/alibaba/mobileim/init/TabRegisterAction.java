/*
 * Registers the message tab on the desktop. The root session module code is bound to the Flutter
 * session fragment, with the message desktop proxy as its handler. The two log lines wrap the
 * registration. When the desktop service lookup returns null, no tab is registered but both lines
 * are still logged.
 */
package com.alibaba.mobileim.init;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.openatm.util.ImLog;
import com.taobao.qianniu.module.im.MessageDesktopProxy;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;

class TabRegisterAction extends BaseInitAction {

    @Override
    public void init() {
        ImLog.d("IMInitializer", "openIm onAppCreate start in MainProcess");
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        //注册tab
        if (desktopService != null) {
            //消息tab
            desktopService.registerTab(ModuleCodeInfo.ROOT_QN_SESSION.getCode(), SessionFlutterFragment.class, MessageDesktopProxy.getInstance());
        }
        ImLog.d("IMInitializer", "openIm onAppCreate post");
    }
}
