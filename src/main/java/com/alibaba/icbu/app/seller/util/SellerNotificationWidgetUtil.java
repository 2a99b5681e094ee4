package com.alibaba.icbu.app.seller.util;

import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.AppCacheSharedPreferences;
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
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.mobileim.YWIMCore;

/**
 * 卖家发送桌面通知的util类
 */
public class SellerNotificationWidgetUtil implements ImPushListener<ImMessage> {

    private static final int DISPLAY_REQUEST_HOME = 5701;
    private static final int DISPLAY_REQUEST_ATM = 5702;
    private static final int DISPLAY_REQUEST_INQUIRY = 5703;
    private static final int DISPLAY_REQUEST_SETTING = 5704;
    private static final int NOTIFICATION_WIDGET_ID = 9916;

    public SellerNotificationWidgetUtil() {
        //注册im点透监听
        ImContextFactory.getInstance().with().registerMessagePushListener(this);
    }

    public static SellerNotificationWidgetUtil getInstance() {
        return NotificationWidgetUtilsHolder.singleton;
    }

    /**
     * LazyHolder模式实现的单例模式
     */
    static class NotificationWidgetUtilsHolder {
        public static SellerNotificationWidgetUtil singleton = new SellerNotificationWidgetUtil();

        private NotificationWidgetUtilsHolder() {
        }
    }

    /**
     * 生成通知样式的
     *
     * @param context
     * @return
     */
    private RemoteViews buildRemoteViews(Context context, int unreadMsgNum) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_notification);
        //点击通知栏首页按钮,展示首页
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("_notification_widget_from_page", true);
        remoteViews.setOnClickPendingIntent(R.id.id_ibtn_home_layout_widget_notification, PendingIntent.getActivity(context, DISPLAY_REQUEST_HOME, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        //点击通知栏atm消息按钮,打开最近聊天页面
        Intent atmIntent = new Intent(context, MainActivity.class);
        atmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        atmIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        atmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        atmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        atmIntent.putExtra("open_im_from_noti_widget", true);
        atmIntent.putExtra("_notification_widget_from_page", true);


        PendingIntent atmPendingIntent = PendingIntent.getActivity(context, DISPLAY_REQUEST_ATM, atmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.id_ibtn_atm_layout_widget_notification, atmPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_atm_fill1_layout_widget_notification, atmPendingIntent);
        //未读消息数>0，展示数字，否则隐藏
        remoteViews.setOnClickPendingIntent(R.id.id_btn_atm_unread_num_layout_widget_notification, atmPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_atm_fill1_layout_widget_notification, atmPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_atm_fill2_layout_widget_notification, atmPendingIntent);
        if (unreadMsgNum > 0) {
            String msg = String.valueOf(unreadMsgNum);
            if (unreadMsgNum > 99) {
                msg = "99+";
            }
            String text = context.getResources().getString(R.string.string_widget_messenger_count_format, msg);
            remoteViews.setTextViewText(R.id.id_btn_atm_unread_num_layout_widget_notification, text);
            remoteViews.setViewVisibility(R.id.id_btn_atm_unread_num_layout_widget_notification, View.VISIBLE);
        } else {
            remoteViews.setTextViewText(R.id.id_btn_atm_unread_num_layout_widget_notification, null);
            remoteViews.setViewVisibility(R.id.id_btn_atm_unread_num_layout_widget_notification, View.GONE);
        }

        //点击通知栏询盘按钮
        Intent inquiryIntent = new Intent(context, ActivityInquiryList.class);
        inquiryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        inquiryIntent.putExtra("_notification_widget_from_page", true);
        PendingIntent inquiryPendingIntent = PendingIntent.getActivity(context, DISPLAY_REQUEST_INQUIRY, inquiryIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_inquiry_layout_widget_notification, inquiryPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.id_ibtn_inquiry_layout_widget_notification, inquiryPendingIntent);

        //点击通知栏设置按钮
        Intent settingIntent = new Intent(context, AlarmSetActivity.class);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.putExtra("_notification_widget_from_page", true);
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, DISPLAY_REQUEST_SETTING, settingIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.id_btn_setting_layout_widget_notification, settingPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.id_ibtn_setting_layout_widget_notification, settingPendingIntent);

        return remoteViews;
    }

    /**
     * 展示通知（携带atm未读消息数量）
     *
     * @return 总是返回true
     */
    public boolean displayWidgetNotification(Context context) {
        displayWidgetNotification(context, true);
        return true;
    }

    /**
     * 发送桌面canvas的通知栏消息
     *
     * @param withAtmNum 是否携带atm未读消息数量
     * @return 总是返回true
     */
    public boolean displayWidgetNotification(Context context, boolean withAtmNum) {
        int unreadMsdNum = 0;
        //展示通知或者发送通知
        if (withAtmNum && BizMember.getInstance().isAccountLogin() && ImContextFactory.getInstance().with().isLogin()) {
            YWIMCore imCore = ImContextFactory.getInstance().with().getImCore();
            unreadMsdNum = imCore != null ? imCore.getConversationService().getAllUnreadCount() : 0;
        }
        RemoteViews remoteViews = buildRemoteViews(context, unreadMsdNum);
        notifyNotification(context, remoteViews);
        return true;
    }

    /**
     * 桌面大图通知使用此接口
     *
     * @param context
     * @param remoteViews
     */
    public void notifyNotification(Context context, RemoteViews remoteViews) {
        Notification notification = new
                NotificationBuilder(context, "", "")
                .setGroupName("widget").setGroupSummary(true).setCustomContentViews(remoteViews).build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        //设置常驻桌面
        notification.contentView = remoteViews;
        if (Build.VERSION.SDK_INT >= 21) {
            notification.bigContentView = remoteViews.clone();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_WIDGET_ID, notification);
    }

    public void cancelWidgetNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_WIDGET_ID);
    }

    @Override
    public void onPush(ImMessage message) {
        String notificationConfig = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(),
                "_config_notification_widget");
        if (TextUtils.isEmpty(notificationConfig)) {
            boolean isOpenNotificationWidget = Global.getSettingMgr().getSettingBoolean("open_noti_widget");
            if (isOpenNotificationWidget) {
                displayWidgetNotification(SourcingBase.getInstance().getApplicationContext());
            }
        }
    }

    @Override
    public void logout() {
        // do nothing
    }
}
