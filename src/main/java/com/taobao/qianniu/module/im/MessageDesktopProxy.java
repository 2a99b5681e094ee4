package com.taobao.qianniu.module.im;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.qianniu.module.im.floatball.FloatChatController;

/**
 * 消息Tab模块的DesktopEvent实现
 */
public class MessageDesktopProxy implements OnDesktopEventListener {

    /**
     * Created eagerly, and the private constructor keeps this the only instance.
     */
    private static MessageDesktopProxy instance = new MessageDesktopProxy();

    private IHintService hintService;

    private MessageDesktopProxy(){
    }

    public static MessageDesktopProxy getInstance() {
        return instance;
    }

    /**
     * The hint service is looked up lazily and cached. It returns false while the service manager
     * has none, so callers skip posting. A failed lookup is retried on the next call.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = (IHintService)ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    @Override
    public void onDeskTopEvent(DeskTopEvent event) {
        switch (event.what) {
            case 99:
                // 先注册模块打开关闭回调
                WWModuleLogicProxy wwModuleLogicProxy = new WWModuleLogicProxy(ModuleCodeInfo.ROOT_QN_SESSION);
                DynamicModuleProxyController.getInstance().registerLogicModuleProxy(wwModuleLogicProxy);
                FloatChatController.getInstance().toggleFloatView(FloatChatController.FLAG.SHOW_FORCE);
                break;
            // Events 100 and 102 post the same bubble refresh, and any other code is ignored.
            case 100:
                if (checkHintService()) {
                    hintService.post(hintService.buildQnSessionBubbleRefreshEvent(), false);
                }
                break;
            case 102:
                if (checkHintService()) {
                    hintService.post(hintService.buildQnSessionBubbleRefreshEvent(), false);
                }
                break;
        }
    }
}
