package com.alibaba.icbu.app.seller.service;

import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import com.alibaba.mobileim.YWIMCore;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.LogUtil;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.taobao.accs.base.BaseService;

public class IcbuChannelService extends BaseService implements ImPushListener<ImMessage> {
    static final int NOTIFY_ID = 9371;

    public IcbuChannelService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            displayWidgetNotification(getApplicationContext());
            startForeground(NOTIFY_ID, new Notification());
        } catch (Exception e) {
            LogUtil.e("Start kernel service err", e.getMessage());
        }
    }

    public void notifyNotification(Context context, RemoteViews view) {
        Notification notification;
        String title = "";
        String message = "";
        String groupname = "widget";
        NotificationBuilder builder = new NotificationBuilder(context, title, message);

        builder.setGroupName(groupname).setGroupSummary(true).setCustomContentViews(view);
        notification = builder.build();
        notification.flags |= 2;
        notification.contentView = view;
        if (Build.VERSION.SDK_INT >= 21) {
            notification.bigContentView = view.clone();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(9916, notification);
    }


    public void cancelWidgetNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(9916);
    }

    public void notifyNotinotifyNotificationfication(Context context, RemoteViews view) {
        Notification notification;
        String title = "";
        String message = "";
        String groupname = "widget";
        NotificationBuilder builder = new NotificationBuilder(context, title, message);
        builder.setGroupName(groupname).setGroupSummary(true).setCustomContentViews(view);
        notification = builder.build();
        notification.flags |= 2;
        notification.contentView = view;
        if (Build.VERSION.SDK_INT >= 21) {
            notification.bigContentView = view.clone();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(9916, notification);
    }

    private RemoteViews buildRemoteViews(Context context, int unreadCount) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.layout_widget_notification);
        PendingIntent pendingIntent;
        Intent intent;

        intent = new Intent(context, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("_notification_widget_from_page", true);
        pendingIntent = PendingIntent.getActivity(context, 5701, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        view.setOnClickPendingIntent(R.id.id_ibtn_home_layout_widget_notification, pendingIntent);

        intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("fromOpenIM", true);
        intent.putExtra("_notification_widget_from_page", true);
        pendingIntent = PendingIntent.getActivity(context, 5702, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        view.setOnClickPendingIntent(R.id.id_ibtn_atm_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_btn_atm_fill1_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_btn_atm_unread_num_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_btn_atm_fill1_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_btn_atm_fill2_layout_widget_notification, pendingIntent);

        if (unreadCount > 0) {
            String unreadStr = String.valueOf(unreadCount);
            if (unreadCount > 99) {
                unreadStr = "99+";
            }

            view.setTextViewText(R.id.id_btn_atm_unread_num_layout_widget_notification, context.getResources().getString(R.string.string_widget_messenger_count_format, unreadStr));
            view.setViewVisibility(R.id.id_btn_atm_unread_num_layout_widget_notification, View.VISIBLE);
        } else {
            view.setTextViewText(R.id.id_btn_atm_unread_num_layout_widget_notification, null);
            view.setViewVisibility(R.id.id_btn_atm_unread_num_layout_widget_notification, View.GONE);
        }

        intent = new Intent(context, ActivityInquiryList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("_notification_widget_from_page", true);
        pendingIntent = PendingIntent.getActivity(context, 5703, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        view.setOnClickPendingIntent(R.id.id_btn_inquiry_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_ibtn_inquiry_layout_widget_notification, pendingIntent);

        intent = new Intent(context, AlarmSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("_notification_widget_from_page", true);
        pendingIntent = PendingIntent.getActivity(context, 5704, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        view.setOnClickPendingIntent(R.id.id_btn_setting_layout_widget_notification, pendingIntent);
        view.setOnClickPendingIntent(R.id.id_ibtn_setting_layout_widget_notification, pendingIntent);
        return view;
    }

    public boolean displayWidgetNotification(Context context) {
        return this.displayWidgetNotification(context, true);
    }

    public boolean displayWidgetNotification(Context context, boolean recalUnreadCnt) {
        int unreadCount = 0;
        if (recalUnreadCnt && BizMember.getInstance().isAccountLogin() && ImContextFactory.getInstance().with().isLogin()) {
            YWIMCore imCore = ImContextFactory.getInstance().with().getImCore();
            unreadCount = imCore != null ? imCore.getConversationService().getAllUnreadCount() : 0;
        }

        RemoteViews remoteViews = this.buildRemoteViews(context, unreadCount);
        this.notifyNotification(context, remoteViews);
        return true;
    }

    @Override
    public void onPush(ImMessage message) {
        if (TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_config_notification_widget"))) {
            this.displayWidgetNotification(SourcingBase.getInstance().getApplicationContext());
        }

    }

    @Override
    public void logout() {
        this.displayWidgetNotification(SourcingBase.getInstance().getApplicationContext());
    }
}
