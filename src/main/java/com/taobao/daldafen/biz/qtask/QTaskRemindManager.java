/*
 * Keeps one exact system alarm set for the next upcoming task reminder. After login, or when an
 * EventResetRemindAlarm arrives on MsgBus, it submits a background job through ThreadManager. That
 * job lists the user's received tasks and picks the earliest future reminder among open tasks with
 * remind flag 1 or 3. It then either schedules a broadcast carrying a copy of that task or cancels
 * the alarm. Setting and cancelling build the same action with request code 0, so each new alarm
 * replaces the last, and cancelling removes whichever is pending.
 */
package com.taobao.daldafen.biz.qtask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;

import java.util.List;

public class QTaskRemindManager implements LoginJdyCallback{
    private static final String sTAG = "QTaskRemindManager";

    private static final String resetAlarmTaskKey = "reset_alarm_task";

    /**
     * A random id made per instance and passed with resetAlarmTaskKey on each submit.
     */
    protected String uniqueId=Utils.getUUID();

    static {
        ReportUtil.by(-558745452);
        ReportUtil.by(-283843279);
    }

    public QTaskRemindManager() {
        // Registration happens in the constructor, so every instance receives reset events from
        // then on.
        MsgBus.register(this);
    }

    /**
     * Supplies the task list each reset job scans.
     */
    QTaskManager taskManager = new QTaskManager();

    /**
     * Cancels the pending reminder alarm; nothing in the logout callbacks below does this.
     */
    public void clear() {
        cancelRemindAlarm(AppContext.getInstance().getContext());
    }

    @Override
    public void onPreLogout(IAccount account, boolean isManual) {
    }

    @Override
    public void onPostLogoutAll() {
    }

    @Override
    public void onPostLogin(IAccount account, boolean isAutoLogin) {
        scheduleRemindReset(account.getUserId());
    }

    public void onEventMainThread(EventResetRemindAlarm event) {
        // The reset is handed to scheduleRemindReset rather than done here, so the task query does
        // not run inside the event handler.
        scheduleRemindReset(event.userId);
    }

    private void scheduleRemindReset(final long userId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                resetRemindAlarm(userId);
            }
        };
        ThreadManager.getInstance().submit(runnable, resetAlarmTaskKey, uniqueId, false);
    }

    /**
     * 重新设置提醒Alarm
     */
    private void resetRemindAlarm(long userId) {
        // The same id is passed as both user and receiver, so only tasks received by this user are
        // checked. A failed or empty result cancels the alarm, leaving none pending.
        BizResult<QTask> result = findNextRemindTask(userId,userId);
        if (result == null || !result.isSuccess() || result.getResult() == null) {
            cancelRemindAlarm(AppContext.getInstance().getContext());
        } else {
            setRemindAlarm(AppContext.getInstance().getContext(), result.getResult());
        }
    }

    private BizResult<QTask> findNextRemindTask(long userId,long uid) {
        long remindTime = 0;
        QTask remindTask = null;
        List<QTask> tasks = taskManager.listTasksByReceiver(userId,uid);
        long currentTime = System.currentTimeMillis();
        for (QTask task : tasks) {
            // Tasks with any null field are skipped. A task qualifies only when its status is 0 or
            // 1, its remind flag is 1 or 3, and its reminder is strictly in the future.
            if (task.getRemindFlag() != null && task.getRemindTime() != null && task.getStatus() != null
                    && (task.getStatus() ==1 || task.getStatus() ==0)
                    && (task.getRemindFlag() == 1 || task.getRemindFlag() == 3)
                    && task.getRemindTime() > currentTime) {
                // Keeps the earliest qualifying time. With now = 1000 and reminders 900, 1500 and
                // 1200, the 900 one is past and 1200 wins.
                if (remindTask == null || task.getRemindTime() < remindTime) {
                    remindTask = task;
                    remindTime = task.getRemindTime();
                }
            }
        }

        BizResult<QTask> result = new BizResult<QTask>();
        if (remindTask != null) {
            result.setSuccess(true);
            // The chosen task is wrapped in a new QTask built from it, rather than returned
            // directly.
            result.setResult(new QTask(remindTask));
        } else {
            result.setSuccess(false);
        }

        return result;
    }

    private static void setRemindAlarm(Context context, QTask remindTask) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.taobao.daldafen.qtask.remind");
        intent.putExtra("qtask_remind_data", remindTask);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this action and code 0, so only
        // the latest task's data is delivered.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long remindTime = remindTask.getRemindTime();
        LogUtil.i(sTAG, "next remind time is " + remindTime);
        // From API 23 on, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
        // versions use setExact. RTC_WAKEUP reads remindTime as wall-clock milliseconds, the same
        // clock as System.currentTimeMillis, and wakes the device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        	alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, remindTime, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, remindTime, operation);
        }
    }

    private static void cancelRemindAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.taobao.daldafen.qtask.remind");
        // The intent matches the one in setRemindAlarm, since extras are not part of PendingIntent
        // matching, so this cancel removes whichever reminder is pending.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(operation);
        LogUtil.i(sTAG, "remind is canceled");
    }
}
