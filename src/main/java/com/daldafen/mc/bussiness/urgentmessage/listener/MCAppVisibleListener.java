/*
 * Links app visibility to the urgent card: when the app becomes visible, the newest urgent message
 * for the current account is reloaded. When it is hidden, FloatUrgentController is asked to remove
 * the card through its main-thread handler.
 */
package com.daldafen.mc.bussiness.urgentmessage.listener;

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleListener;
import com.daldafen.mc.bussiness.urgentmessage.controller.FloatUrgentController;
import com.daldafen.mc.bussiness.urgentmessage.controller.UrgentMessageController;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MCAppVisibleListener implements AppVisibleListener {

    static {
        ReportUtil.reportClassLoad(351531066);
        ReportUtil.reportClassLoad(1883940009);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            UrgentMessageController.getInstance().loadLatestMessage();
        } else {
            FloatUrgentController.getInstance().requestHideFloatView();
        }
    }
}
