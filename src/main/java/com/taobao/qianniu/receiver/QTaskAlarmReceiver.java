/*
 * Handles a reminder alarm. It takes the QTask from the "qtask_remind_data" extra, posts a
 * task-reminder hint built from it, then posts EventResetRemindAlarm with the task's user id on
 * the message bus so that the next alarm can be scheduled.
 */
package com.taobao.qianniu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;

import java.io.Serializable;

public class QTaskAlarmReceiver extends BroadcastReceiver {

    static {
        ReportUtil.by(-206225603);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra or a value that is not a QTask is ignored. The instanceof check also
        // excludes null.
        Serializable serializableQTask = intent.getSerializableExtra("qtask_remind_data");
        //重新发事件

        if (serializableQTask != null && serializableQTask instanceof QTask) {
            final QTask qTask = (QTask) serializableQTask;
            IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
            LogUtil.i("RemindAlarmReceiver", "current time is " + System.currentTimeMillis());
            if (qTask != null) {
                // The reminder is posted before the reset event, so the hint goes out even if the
                // reset handling fails later. hintService is used without a null check.
                hintService.post(hintService.buildQnTaskRemindEvent(qTask), false);

                //发送重置通知给控制器, 设置下次闹钟
                EventResetRemindAlarm eventResetRemindAlarm = new EventResetRemindAlarm(qTask.getUserId());
                // The reset event carries only the task's user id.
                MsgBus.postMsg(eventResetRemindAlarm);
            }
        }

    }
}
