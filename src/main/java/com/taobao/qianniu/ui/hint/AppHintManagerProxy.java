/*
 * Registers a set of hint objects with the hint service that depends on which process is running.
 * The main process gets a task alarm notification and four bubbles, the message-center process
 * gets four notifications, and any other process registers nothing. The work runs under the class
 * lock, so concurrent callers take turns, but a second call still registers new instances again.
 */
package com.taobao.qianniu.ui.hint;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.alibaba.icbu.app.seller.hint.bubble.CircleBubble;
import com.taobao.qianniu.ui.hint.bubble.FWBubble;
import com.taobao.qianniu.ui.hint.bubble.FaqsBubble;
import com.taobao.qianniu.ui.hint.bubble.SettingBubble;
import com.taobao.qianniu.ui.hint.notification.CirclesNotification;
import com.taobao.qianniu.ui.hint.notification.QNNetworkNotification;
import com.taobao.qianniu.ui.hint.notification.QTaskAlarmNotification;
import com.taobao.qianniu.ui.hint.notification.mc.CategoryNotification;
import com.taobao.qianniu.ui.hint.notification.mc.ClientPushNotification;

public class AppHintManagerProxy {

    static {
        ReportUtil.by(1272712239);
    }

    public static void registerHints() {
        synchronized (AppHintManagerProxy.class) {
            IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
            // The main-process check comes first, so a process that also reports itself as the
            // message-center process only gets the main-process hints.
            if (ProcessUtils.isMainProcess()) {
                hintService.registerHint(new QTaskAlarmNotification());
                hintService.registerHint(new CircleBubble());
                hintService.registerHint(new SettingBubble());
                hintService.registerHint(new FWBubble());
                hintService.registerHint(new FaqsBubble());
            } else if (AppContext.getInstance().isMessageCenterProcess()) {
                hintService.registerHint(new CategoryNotification());
                hintService.registerHint(new CirclesNotification());
                hintService.registerHint(new QNNetworkNotification());
                hintService.registerHint(new ClientPushNotification());
            }
        }
    }
}
