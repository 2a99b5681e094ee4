/*
 * Module hook that sets up push notification display at load time. onLoad calls initPushCenter,
 * which gets the NotificationUtil singleton and builds three displayers around it. It then
 * registers them with the PushCenter singleton: one as the default and two under string keys. All
 * three post through the same NotificationUtil, so its sound and vibration throttle applies across
 * every kind of push message.
 */
package com.alibaba.icbu.app.seller.push;

import android.alibaba.hermes.im.push.ImNotificationDisplayer;
import android.app.Application;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.push.displayer.DefaultNotificationDisplayer;
import com.alibaba.icbu.app.seller.push.displayer.OperationNotificationDisplayer;
import com.alibaba.intl.android.notification.PushCenter;

public class NotificationModule extends BaseModule {
    @Override
    protected boolean onLoad(Application app, RuntimeContext context) {

        initPushCenter();
        return false;
    }

    public void initPushCenter() {
        // Uses the application from SourcingBase, not the app argument handed to onLoad.
        Application application = SourcingBase.getInstance().getApplicationContext();
        NotificationUtil notificationManager = NotificationUtil.getInstance(application);
        OperationNotificationDisplayer operationNotificationDisplayer = new OperationNotificationDisplayer(application,
                notificationManager);
        ImNotificationDisplayer imNotificationDisplayer = new ImNotificationDisplayer(application,
                notificationManager);
        DefaultNotificationDisplayer defaultNotificationDisplayer = new DefaultNotificationDisplayer(application,
                notificationManager);
        // The default displayer is set first; the two keyed displayers follow, each under the key
        // string given with it.
        PushCenter.getInstance().setDefaultNotificationDisplayer(defaultNotificationDisplayer);
        PushCenter.getInstance().addNotificationDisplayer(operationNotificationDisplayer,
                "message_operation");
        PushCenter.getInstance().addNotificationDisplayer(imNotificationDisplayer, "ali_trade_manager");
    }
}
