/*
 * Defines a singleton bundle named "meetingBundle". When the app is created it picks a dynamic
 * meeting manager based on whether the runtime context reports an AAB build. It then initializes
 * cloud meeting with the application context, starts the system-kill monitor and sets up
 * channel-config monitoring. The login and logout hooks pass through to the base class.
 */
package com.alibaba.icbu.app.seller;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.init.business.SystemKillMonitorBusiness;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.BuyerDynamicAliyunMeetingManager;
import com.alibaba.icbu.cloudmeeting.inner.control.dynamic.DynamicMeetingManagerHolder;
import com.alibaba.icbu.meeting.NonPlayDynamicAliyunManager;

public class MeetingBundle extends AbsBundle {

    /**
     * Created eagerly when the class loads, and returned on every getInstance call.
     */
    private static MeetingBundle instance = new MeetingBundle();

    public static MeetingBundle getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "meetingBundle";
    }

    @Override
    public void onAppCreate() {
        // The holder is set before initMeeting is called, so meeting setup runs with a manager in
        // place; an AAB runtime gets the buyer Aliyun manager and any other runtime gets the
        // non-Play one.
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            DynamicMeetingManagerHolder.init(new BuyerDynamicAliyunMeetingManager());
        } else {
            DynamicMeetingManagerHolder.init(new NonPlayDynamicAliyunManager());
        }
        CloudMeetingInterface.getInstance().initMeeting(SourcingBase.getInstance().getApplicationContext());
        SystemKillMonitorBusiness.getInstance().init();
        // A RuntimeException from channel monitoring is printed and swallowed so it does not abort
        // app creation; checked errors and Errors are not caught here.
        try {
            ImSettingsUtils.monitorChannelConfig();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerServices() {

    }

    @Override
    public void onLoginSuccess(Account account) {
        super.onLoginSuccess(account);
        String longNick = account.getNick();

    }

    @Override
    public void onBeforeLogout(Account account) {
        super.onBeforeLogout(account);
    }

}
