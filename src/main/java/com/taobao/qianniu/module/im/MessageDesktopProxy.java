/*
 * Turns desktop events for the message tab into IM-side work. One event code registers an
 * open/close hook for the session module and forces the floating chat ball to show. Two other
 * codes ask the hint service to refresh the session bubble. A single shared instance holds the
 * hint service, which is found on first use, and a main-thread handler that delays and merges
 * bubble refreshes.
 */
package com.taobao.qianniu.module.im;

import android.os.Handler;
import android.os.Looper;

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
     * Created when the class loads; the private constructor leaves getInstance as the only way in.
     */
    private static MessageDesktopProxy instance = new MessageDesktopProxy();

    private IHintService hintService;

    private static final long ALERT_MESSAGE_TAB_DELAY_MS = 1000L;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable alertMessageTab = new Runnable() {
        @Override
        public void run() {
            if (checkHintService()) {
                hintService.post(hintService.buildQnSessionBubbleRefreshEvent(), false);
            }
        }
    };

    private MessageDesktopProxy(){
    }

    public static MessageDesktopProxy getInstance() {
        return instance;
    }

    /**
     * Looks up the hint service on first use and caches it. Returns false while none is
     * registered, so callers skip the post and the lookup is tried again on the next call.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    /**
     * After a change of the IM connection: refreshes the message tab's bubble a moment later, once
     * the new state has settled. Calls within that moment give one refresh.
     */
    public void delayAlertMessageTab() {
        // Removing the pending run before posting restarts the delay: calls at 0 ms and 600 ms
        // give a single refresh at 1600 ms.
        mainHandler.removeCallbacks(alertMessageTab);
        mainHandler.postDelayed(alertMessageTab, ALERT_MESSAGE_TAB_DELAY_MS);
    }

    @Override
    public void onDeskTopEvent(DeskTopEvent event) {
        switch (event.what) {
            case 99:
                // 先注册模块打开关闭回调
                WWModuleLogicProxy wwModuleLogicProxy = new WWModuleLogicProxy(ModuleCodeInfo.ROOT_QN_SESSION);
                // A new proxy is built and registered each time this code arrives.
                DynamicModuleProxyController.getInstance().registerLogicModuleProxy(wwModuleLogicProxy);
                FloatChatController.getInstance().toggleFloatView(FloatChatController.FLAG.SHOW_FORCE);
                break;
            // Codes 100 and 102 post the refresh at once, without the delay and merging of
            // delayAlertMessageTab; any other code is ignored.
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
