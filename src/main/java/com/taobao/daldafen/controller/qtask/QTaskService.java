/*
 * Implements IQTaskService. Permission tasks and mark-read calls go to one shared QTaskController.
 * New trade tasks open QTaskNewActivity with a prefilled QTask. Customer-task loads go to a new
 * QTaskListController on each call.
 */
package com.taobao.daldafen.controller.qtask;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.qtask.IQTaskService;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.QTaskBizType;
import com.taobao.daldafen.ui.qtask.QTaskNewActivity;

public class QTaskService implements IQTaskService{

    /**
     * Created with the service and shared by createPermissionQTask and submitMarkReadWithCheck.
     */
    QTaskController qTaskController = new QTaskController();

    static {
        ReportUtil.by(429317758);
        ReportUtil.by(1898165044);
    }
    
    @Override
    public void createPermissionQTask(long userId, String text) {
        qTaskController.createPermissionQTask(userId, text);
    }

    @Override
    public void submitMarkReadWithCheck(int metaId, long userId) {
        qTaskController.submitMarkReadWithCheck(metaId, userId);
    }

    @Override
    public void newTradeTask(Context context, long userId, String content, String activityTitle) {
        // Puts the TRADE type string in the first two constructor arguments, plus the content and
        // activity title, and passes the task to the activity with null and 0 as the remaining
        // arguments.
        QTask qTask = new QTask(QTaskBizType.TRADE.toString(), QTaskBizType.TRADE.toString(), content, activityTitle, null);
        QTaskNewActivity.start(context, userId, qTask, null, 0);
    }

    /**
     * The result comes back asynchronously as an EventLoadCustomTask on the default EventBus, not
     * as a return value, and nothing is posted when the account is offline or has no user id.
     */
    @Override
    public void submitGetCustomQTask(final String accountId, final String userNick) {
        // Each call uses a new controller. The refresh times live in PriviVel, so the five-minute
        // interval still applies.
        new QTaskListController().submitGetCustomQTask(accountId, userNick);
    }
}
