/*
 * Binds a menu row to the current user's notice-time window and keeps the IM no-disturb setting in
 * step with it. bind registers with MsgBus, fills the row from the local setting and starts a
 * network fetch. destroy unregisters and closes any open dialog, so every bind needs a matching
 * destroy. A committed dialog is saved by a background task whose event updates the row, while the
 * IM setting is written directly on the calling thread. User ids come from the manager's current
 * user at the moment each call runs.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.menuitem.CoMenuNavView;

import java.util.Date;

public class NoticeTimeSettingHelper {
    private static final String TAG = "NoticeTimeSettingHelper";
    Activity activity;
    CoMenuNavView noticeTimeView;
    private NoticeExtSettingManager noticeSettingsManager;
    private NoticeTimeSettingDialog noticeTimeSettingDialog;
    private int sHour;
    private int eHour;
    /**
     * Looked up in bind and may be null; every use checks it first.
     */
    private IOpenImService openImService;

    public NoticeTimeSettingHelper(NoticeExtSettingManager noticeSettingsManager) {
        this.noticeSettingsManager = noticeSettingsManager;
    }

    public void bind(Activity activity, CoMenuNavView noticeTimeView) {
        this.activity = activity;
        this.noticeTimeView = noticeTimeView;
        this.openImService = ServiceManager.getInstance().getService(IOpenImService.class);

        // Registering before initView starts the fetch means the fetch's result event can reach
        // this object.
        MsgBus.register(this);
        initView();
    }

    public void destroy() {
        MsgBus.unregister(this);
        hideSettingDialog();
        activity = null;
        noticeTimeView = null;
    }


    private void initView() {
        noticeTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QnTrackUtil.ctrlClick("Page_disturb", "a21ah.8680649", "button-time");
                showSettingDialog();
            }
        });

        // The stored value fills the row at once; requestSettings may replace it when the network
        // replies.
        Pair<Integer, Integer> setting = noticeSettingsManager.getNoticeDurationSettingFromLocal(noticeSettingsManager.getCurrentUserId());
        updateTimeText(setting.first, setting.second);
        requestSettings();
    }


    private void requestSettings() {
        GetSettingsTask task = new GetSettingsTask();
        task.noticeSettingsManager = noticeSettingsManager;
        ThreadManager.getInstance().submitTask("get notice settings", false, true, task);
    }

    private void showSettingDialog() {
        // Taps are ignored while a dialog is open, so there is never more than one dialog.
        if (noticeTimeSettingDialog != null) {
            return;
        }

        noticeTimeSettingDialog = new NoticeTimeSettingDialog(sHour, eHour, activity, new NoticeTimeSettingDialog.OnDismissListener() {
            @Override
            public void onDismiss(boolean commit, int s, int e) {
                if (commit) {
                    CommitNoticeTimeTask task = new CommitNoticeTimeTask();
                    task.noticeSettingsManager = noticeSettingsManager;
                    task.sh = s;
                    task.eh = e;
                    ThreadManager.getInstance().submitTask("setting notice time", false, true, task);
                    if (openImService != null) {
                        // Writes the end hour, then the start hour, for the current user's long
                        // nick, alongside the background save.
                        openImService.setIMNotifyNoDisturbSetting(noticeSettingsManager.getCurrentUserLongNick(), e, s);
                    }
                } else {
                    // Even on cancel, the IM setting is read and rewritten with the dialog's hours
                    // when needUpdateIMNoDisturbTime finds a difference.
                    if (openImService != null) {
                        Pair<String, String> iMsetting = openImService.getIMNotifyNoDisturbSettings(noticeSettingsManager.getCurrentUserLongNick());
                        if (iMsetting != null) {
                            if (needUpdateIMNoDisturbTime(iMsetting.first, iMsetting.second, s, e)) {
                                if (openImService != null) {
                                    openImService.setIMNotifyNoDisturbSetting(noticeSettingsManager.getCurrentUserLongNick(), e, s);
                                }
                            }
                        }
                    }
                }

                hideSettingDialog();
            }
        });

        noticeTimeSettingDialog.show();
    }

    private boolean needUpdateIMNoDisturbTime(String strValueS, String strValueE, int cs, int ce) {
        WxLog.d(TAG, "needUpdateIMNoDisturbTime: " + strValueS + "-" + strValueE + ", " + cs + "-" + ce);
        // For a whole-day window, an update is needed unless the two stored strings are equal;
        // TextUtils.equals counts two nulls as equal.
        if (cs == ce || (cs == 0 && ce == 24) || (cs == 24 && ce == 0)) {
            return !TextUtils.equals(strValueS, strValueE);
        }
        boolean needUpdate = true;
        if (!TextUtils.isEmpty(strValueS) && !TextUtils.isEmpty(strValueE)) {
            int sValue = Integer.valueOf(strValueS);
            int eValue = Integer.valueOf(strValueE);
            // Integer division by 100 drops the last two digits before the comparison with the
            // hours. Example: "2200" and "800" against cs 22 and ce 8 give 22 and 8, so no update;
            // an empty or null value always forces one.
            if (cs == (sValue / 100) && ce == (eValue / 100)) {
                needUpdate = false;
            }
        }
        return needUpdate;
    }

    private void hideSettingDialog() {
        // Clearing the field lets the next tap open a new dialog.
        if (noticeTimeSettingDialog != null) {
            noticeTimeSettingDialog.hide();
            noticeTimeSettingDialog = null;
        }
    }

    private void updateTimeText(int s, int e) {
        sHour = s;
        eHour = e;
        // Equal hours, or 0 and 24 in either order, mean the whole day. Example: 22 and 8 are
        // shown as 22:00 and 08:00.
        if (sHour == eHour || (sHour == 0 && eHour == 24) || (sHour == 24 && eHour == 0)) {
            // Uses the bound activity, so this only works between bind and destroy.
            noticeTimeView.setRightText(activity.getString(R.string.label_whole_day));
        } else {
            // Only the hour and minute are formatted, and an hour of 24 rolls over to 00:00.
            Date sDate = new Date(0, 0, 0, sHour, 0);
            Date eDate = new Date(0, 0, 0, eHour, 0);
            String template = AppContext.getInstance().getContext().getResources().getString(R.string.setting_msg_no_disturb_time_template);
            noticeTimeView.setRightText(String.format(template, String.format("%tH:%tM", sDate, sDate), String.format("%tH:%tM", eDate, eDate)));
        }
    }


    public void onEventMainThread(GetSettingsEvent event) {
        if (!event.suc) {
            // On failure the row keeps its current text.
            LogUtil.e(TAG, "request device settings failed!");
        } else {
            updateTimeText(event.s, event.e);
        }
    }

    public void onEventMainThread(UpdateNoticeTimeEvent event) {
        if (!event.suc) {
            // A failed save only shows a toast, so sHour and eHour keep their earlier values.
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.platform_default_plugin_setting_fail, new Object[0]);
        } else {
            updateTimeText(event.sHour, event.eHour);
        }
    }


    private static class UpdateNoticeTimeEvent extends MsgRoot {
        boolean suc;
        int sHour;
        int eHour;
    }

    private static class GetSettingsEvent extends MsgRoot {
        int s = 0;
        int e = 0;
        /**
         * These defaults stand for failure unless the task fills them in.
         */
        boolean suc = false;
    }

    private static class CommitNoticeTimeTask implements Runnable {
        NoticeExtSettingManager noticeSettingsManager;
        int sh;
        int eh;

        @Override
        public void run() {
            UpdateNoticeTimeEvent evt = new UpdateNoticeTimeEvent();
            // The user id is read when the task runs on the background thread, not when the task
            // is queued.
            evt.suc = noticeSettingsManager.commitNoticeDurationForMiPush(noticeSettingsManager.getCurrentUserId(), sh, eh);
            evt.sHour = sh;
            evt.eHour = eh;
            MsgBus.postMsg(evt);
        }
    }

    private static class GetSettingsTask implements Runnable {
        NoticeExtSettingManager noticeSettingsManager;

        @Override
        public void run() {
            GetSettingsEvent evt = new GetSettingsEvent();
            Pair<Integer, Integer> setting = noticeSettingsManager.requestNoticeDurationFromNet(noticeSettingsManager.getCurrentUserId());
            // A null result leaves suc false, and the event is posted either way, so the main
            // thread always gets a reply.
            if (setting != null) {
                evt.suc = true;
                evt.s = setting.first;
                evt.e = setting.second;
            }
            MsgBus.postMsg(evt);
        }
    }
}
