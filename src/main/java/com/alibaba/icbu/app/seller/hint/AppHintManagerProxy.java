/*
 * Registers hint objects with the hint service for the current process: the main process gets
 * three bubble hints, the message-center process gets two notification hints, and any other
 * process gets none. The class lock serializes concurrent calls, but each call creates and
 * registers fresh instances.
 */
package com.alibaba.icbu.app.seller.hint;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.app.seller.hint.bubble.FWBubble;
import com.alibaba.icbu.app.seller.hint.bubble.FaqsBubble;
import com.alibaba.icbu.app.seller.hint.bubble.SettingBubble;
import com.alibaba.icbu.app.seller.hint.notification.mc.CategoryNotification;
import com.alibaba.icbu.app.seller.hint.notification.mc.ClientPushNotification;

public class AppHintManagerProxy {
    public static void initHints() {
        synchronized (AppHintManagerProxy.class) {
            IHintService hintService =
                ServiceManager
                    .getInstance()
                    .getService(IHintService.class);
            // The main-process check comes first, so a process passing both checks only gets the
            // bubbles.
            if (ProcessUtils.isMainProcess()) {
                hintService.registerHint(new SettingBubble());
                hintService.registerHint(new FWBubble());
                hintService.registerHint(new FaqsBubble());
            } else if (AppContext.getInstance().isMessageCenterProcess()) {
                hintService.registerHint(new CategoryNotification());
                hintService.registerHint(new ClientPushNotification());
            }
        }
    }
}
