/*
 * Shows one user's notice-time window in an inflated settings row and lets the user edit it in a
 * dialog. createView fills the row from the locally stored setting, then a background task fetches
 * the setting from the network; committing the dialog runs a second background task. Both tasks
 * post their result to MsgBus, and the onEventMainThread handlers update the text. The constructor
 * registers this object with the bus, so onRemoved must be called to unregister it. sHour and
 * eHour hold the hours last shown and are the values the dialog opens with.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

import java.util.Date;

public class NoticeTimeSettingContent extends AbsContent {
    private static final String TAG = "NoticeTimeSettingContent";
    /**
     * Controls whether the tips view under the row is visible.
     */
    private boolean needShowtips = true;
    long userId;
    private NoticeExtSettingManager noticeSettingsManager;
    private NoticeTimeSettingDialog noticeTimeSettingDialog;

    private Activity activity;

    private TextView timeText;
    private int sHour;
    private int eHour;
    private TrackHelper trackHelper;

    public NoticeTimeSettingContent(long userId, Activity activity, NoticeExtSettingManager noticeSettingsManager, boolean needShowtips) {
        this.activity = activity;
        this.noticeSettingsManager = noticeSettingsManager;
        this.userId = userId;
        this.needShowtips = needShowtips;
        MsgBus.register(this);
    }

    @Override
    public View createView(ViewGroup paret){
        trackHelper = new TrackHelper();
        LayoutInflater infate = LayoutInflater.from(AppContext.getInstance().getContext());
        View contentView = infate.inflate(R.layout.content_nodisturb_time_setting, paret, false);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        TextView togName = (TextView) contentView.findViewById(R.id.nodisturb_time_tog);
        togName.setText(R.string.label_notice_time);

        timeText = (TextView) contentView.findViewById(R.id.nodisturb_time);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackHelper.trackLogs(AppModule.NOTIFY_SETTING, "dnd_period");
                showSettingDialog();
            }
        });

        AppCompatTextView tipsView = (AppCompatTextView) contentView.findViewById(R.id.nodisturb_tips);
        if (needShowtips) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // The stored value is shown at once, so the row has text before the network answer
        // arrives.
        Pair<Integer, Integer> setting = noticeSettingsManager.getNoticeDurationSettingFromLocal(userId);
        updateTimeText(setting.first, setting.second);

        requestSettings();
    }


    private void requestSettings() {
        // The task is a static nested class that gets its own copies of the manager and user id,
        // so the background thread holds no reference to this content or its activity.
        Runnable task = new GetSettingsTask();
        ((GetSettingsTask) task).noticeSettingsManager = noticeSettingsManager;
        ((GetSettingsTask) task).userId = userId;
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
                // Only a committed dialog is saved, and the new hours appear only after the update
                // event reports success.
                if (commit) {
                    Runnable task = new CommitNoticeTimeTask();
                    ((CommitNoticeTimeTask) task).noticeSettingsManager = noticeSettingsManager;
                    ((CommitNoticeTimeTask) task).sh = s;
                    ((CommitNoticeTimeTask) task).eh = e;
                    ((CommitNoticeTimeTask) task).userId = userId;
                    ThreadManager.getInstance().submitTask("setting notice time", false, true, task);
                }
                // Runs on both commit and cancel, and clears the field so the next tap can open a
                // new dialog.
                hideSettingDialog();
            }
        });

        noticeTimeSettingDialog.show();
    }

    private void hideSettingDialog() {
        if (noticeTimeSettingDialog != null) {
            noticeTimeSettingDialog.hide();
            noticeTimeSettingDialog = null;
        }
    }

    private void updateTimeText(int s, int e) {
        sHour = s;
        eHour = e;
        // Equal hours, or 0 and 24 in either order, mean the whole day. Example: 22 and 8 are
        // passed into the template as 22:00 and 08:00.
        if (sHour == eHour || (sHour == 0 && eHour == 24) || (sHour == 24 && eHour == 0)) {
            timeText.setText(R.string.label_whole_day);
        } else {
            // Only the hour and minute of these lenient Date values are formatted, so an hour of
            // 24 rolls over and shows as 00:00.
            Date sDate = new Date(0, 0, 0, sHour, 0);
            Date eDate = new Date(0, 0, 0, eHour, 0);
            String template = AppContext.getInstance().getContext().getResources().getString(R.string.setting_msg_no_disturb_time_template);
            timeText.setText(String.format(template, String.format("%tH:%tM", sDate, sDate), String.format("%tH:%tM", eDate, eDate)));
        }
    }

    public void doInvalidate(){
    }

    @Override
    public void onRemoved() {
        // Unregistering means task results that arrive later no longer reach updateTimeText, whose
        // timeText is now null.
        timeText = null;
        activity = null;
        MsgBus.unregister(this);
        hideSettingDialog();
    }

    public void onEventMainThread(GetSettingsEvent event) {
        // On failure the shown text stays as it was.
        if (!event.suc) {
            LogUtil.e(TAG, "request device settings failed!");
        } else {
            updateTimeText(event.s, event.e);
        }
    }

    public void onEventMainThread(UpdateNoticeTimeEvent event) {
        if (!event.suc) {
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
        /**
         * These defaults stand for failure unless the task fills them in.
         */
        int s = 0;
        int e = 0;
        boolean suc = false;
    }

    private static class GetSettingsTask implements Runnable {
        long userId;
        NoticeExtSettingManager noticeSettingsManager;

        @Override
        public void run() {
            GetSettingsEvent evt = new GetSettingsEvent();
            Pair<Integer, Integer> setting = noticeSettingsManager.requestNoticeDurationFromNet(userId);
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

    private static class CommitNoticeTimeTask implements Runnable {
        long userId;
        NoticeExtSettingManager noticeSettingsManager;
        int sh;
        int eh;

        @Override
        public void run() {
            UpdateNoticeTimeEvent evt = new UpdateNoticeTimeEvent();
            evt.suc = noticeSettingsManager.commitNoticeDurationForMiPush(userId, sh, eh);
            // The committed hours are sent back in the event, so the handler can show them without
            // reading the setting again.
            evt.sHour = sh;
            evt.eHour = eh;
            MsgBus.postMsg(evt);
        }
    }
}
