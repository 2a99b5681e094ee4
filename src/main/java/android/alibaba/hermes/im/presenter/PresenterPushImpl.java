/*
 * Turns incoming IM pushes into system notifications and also posts reply-status notifications.
 * onResume registers one push listener with the IM context. Each pushed message is filtered by
 * author type and receive state, by the notification settings and the current page, and by sender.
 * showNotificationImMessage then picks the text: a formatted inquiry-card template, business-card
 * content fetched on the network queue, or the default push built from the message. Each display
 * path checks checkMsgShowedByAgoo first and records an exposure event when PushCenter reports the
 * notification shown. onDestroy unregisters the listener, and cleanNotification, also run on
 * logout, cancels the reply notifications that share one fixed id.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesManager;
import com.alibaba.hermes.im.ActivityImNotification;
import com.alibaba.hermes.im.presenter.PresenterPush;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.notification.ImNotificationController;
import android.alibaba.hermes.im.push.ImNotificationDisplayer;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.pojo.PushMessage;

import java.util.Map;

public class PresenterPushImpl implements PresenterPush {

    /**
     * Event name passed to onExposureCustomEvent for every notification recorded by
     * trackMCPushMessageShow.
     */
    private static final String TRACK_SHOW = "2020MC_Push_Show";
    /**
     * Fetched once from the application context; notifyNotification and cleanNotification return
     * early when it is null.
     */
    private NotificationManager mNotificationManager;
    /**
     * Non-null exactly while a listener is registered: onResume uses it to avoid registering
     * twice, and onDestroy clears it after unregistering.
     */
    private ImPushListener<ImMessage> mImPushListener;
    /**
     * Created lazily by getPageTrackInfo and then reused for every exposure event.
     */
    private PageTrackInfo mPageTrackInfo;

    public PresenterPushImpl() {
        mNotificationManager = (NotificationManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onResume() {
        // Repeated onResume calls keep the first listener instead of stacking duplicates that
        // would each post the same notification.
        if (mImPushListener != null) {
            return ;
        }
        // The assignment inside the call stores the listener in the field, so onDestroy can
        // unregister the same instance.
        ImContextFactory.getInstance().with().registerMessagePushListener(mImPushListener = new ImPushListener<ImMessage>() {
            @Override
            public void logout() {
                // Logout clears the reply notifications posted by showReplyNotification.
                cleanNotification();
            }

            @Override
            public void onPush(ImMessage message) {
                // 屏蔽PaaS 消息通知栏通知
                if (message instanceof PaasImMessage) {
                    return;
                }

                // A message with a null author skips the author filter and goes straight to the
                // settings check.
                ImUser chattingUser = message.getAuthor();
                if (chattingUser != null) {
                    int chattingRouterType = chattingUser.getReceiveState();
                    // For a tribe author, receive states 0 and 1 suppress the notification and any
                    // other state passes. For a person author, only state 2 passes. For example, a
                    // person in state 1 returns here, while a tribe in state 2 continues. Other
                    // user types are not filtered. Messages filtered here also skip the
                    // triggerSync call below.
                    if (chattingUser.getType() == ImUser.UserType._TYPE_TRIBE) {
                        if (chattingRouterType == 0 || chattingRouterType == 1) {
                            return;
                        }
                    } else if (chattingUser.getType() == ImUser.UserType._TYPE_PERSON) {
                        if (chattingRouterType != 2) {
                            return;
                        }
                    }
                }
                //停留在不展示IM通知的页面或通知设置关闭时不弹通知栏通知
                ImSettingsUtils.ImSettingsConfig imsetting = HermesManager.getImSettingsConfig();
                // isImSetPcOnlineNotify is required as well, so turning it off suppresses
                // notifications even when isImNotifyStatus is on.
                if (!ImNotificationController.isUserStayInNoImNotificationPage()
                        && imsetting.isImNotifyStatus()
                        && imsetting.isImSetPcOnlineNotify()) {
                    // The login id is used both to drop the user's own messages and later as
                    // receiverId in the exposure event.
                    String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
    
                    // 自己发送的消息和音视频相关指令不在通知栏展示
                    if (!ImUtils.isMessageSentByMySelf(message, loginId) && !HermesUtils.isVideoControlMsg(message)) {
                        showNotificationImMessage(message, loginId);
                    }
                }
                // im消息透传到flutter
                try {
                    // Runs for every message that passes the author filter, whether or not a
                    // notification was shown. Any exception is swallowed, so a failure here does
                    // not propagate out of onPush.
                    FlutterSearchHelper.triggerSync(false);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mImPushListener != null) {
            ImContextFactory.getInstance().with().unregisterMessagePushListener(mImPushListener);
            mImPushListener = null;
        }
    }

    private void showNotificationImMessage(ImMessage message, final String currentAccountId) {
        // A message whose id was already shown through checkMsgShowedByAgoo is skipped, so the
        // same message does not produce a second notification.
        if (PushCenter.getInstance().checkMsgShowedByAgoo(message.getId())) {
            return;
        }

        Application context = SourcingBase.getInstance().getApplicationContext();
        // Inquiry text takes precedence. Business cards come next, and any other message uses the
        // default PushMessage built from the message itself.
        CharSequence inquiryContent = isInquiryDispatchCard(context, message);
        if (!TextUtils.isEmpty(inquiryContent)) {
            displayNotification(context, message, inquiryContent.toString(), currentAccountId);
        } else {
            String content = message.getMessageElement().content();
            if (BusinessCardUtil.isBusinessCard(message)) {
                // The card path finishes asynchronously, so its tracking happens later, in the
                // callback.
                showCardNotificationMessage(context, message, content, currentAccountId);
            } else {
                // The message is tracked only when PushCenter reports that the notification was
                // actually displayed.
                if (PushCenter.getInstance().displayNotification(context, appendImArgs(ImNotificationDisplayer.buildPushMessage(message), message), "ali_trade_manager")) {
                    trackMCPushMessageShow(message, currentAccountId);
                }
            }
        }
    }

    /**
     * Adds messageId, sendTime and senderId to the push extras, with senderId falling back to an
     * empty string when there is no author. When either argument is null, pushMessage is returned
     * unchanged.
     */
    private PushMessage appendImArgs(PushMessage pushMessage, ImMessage imMessage) {
        if (pushMessage == null || imMessage == null) {
            return pushMessage;
        }
        pushMessage.addImPushExtra("messageId", imMessage.getId());
        pushMessage.addImPushExtra("sendTime", String.valueOf(imMessage.getSendTimeInMillisecond()));
        pushMessage.addImPushExtra("senderId", imMessage.getAuthor() != null ? imMessage.getAuthor().getId() : "");
        return pushMessage;
    }

    /**
     * Returns the formatted text, or null unless the extra info holds icbuData JSON whose
     * chatEvent is card style and which has a content key and at least one parameter. Every
     * {{name}} in the resource string named by the key is replaced with the first parameter. For
     * example, "{{name}} sent an inquiry" with ["Sam"] becomes "Sam sent an inquiry".
     */
    private CharSequence isInquiryDispatchCard(Context context, ImMessage message) {
        Map extraMap = message.getMessageElement().getExtraInfo();
        IcbuExtData extData = null;
        if (extraMap != null && extraMap.containsKey("icbuData")) {
            try {
                // A parse failure is printed and leaves extData null, which falls through to the
                // null return below.
                extData = JsonMapper.json2pojo((String) extraMap.get("icbuData"), IcbuExtData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (extData == null || extData.chatEvent == null || !extData.chatEvent.isCardStyle()) {
            return null;
        }
        if (TextUtils.isEmpty(extData.contentMcmsKey) || extData.contentMcmsParams == null || extData.contentMcmsParams.isEmpty()) {
            return null;
        }

        String formatText = AbsIcbuChattingItem.getResString(context, extData.contentMcmsKey);

        // A template without the placeholder returns null, so the message falls back to the card
        // or default path.
        if (formatText.indexOf("{{name}}") >= 0) {
            return formatText.replace("{{name}}", extData.contentMcmsParams.get(0));
        }

        return null;
    }

    /**
     * Fetches the card content on the network queue through BizChat.getBusinessCardMessage, then
     * displays it. The card tag is used when present, no tag otherwise, and the default string
     * resource when the content is empty.
     */
    private void showCardNotificationMessage(final Context context, final ImMessage message, String content, final String currentAccountId) {
        Async.on(() -> BizChat.getInstance().getBusinessCardMessage(content)
        ).success(cardContent -> {
            if (cardContent != null && !TextUtils.isEmpty(cardContent.content)) {
                if (!TextUtils.isEmpty(cardContent.tag)) {
                    displayNotification(context, message, cardContent.content, cardContent.tag, currentAccountId);
                } else {
                    displayNotification(context, message, cardContent.content, currentAccountId);
                }
            } else {
                displayNotification(context, message, context.getResources().getString(R.string.im_notification_display_content_default), currentAccountId);
            }
        }).error(throwable -> {
            // On error the default text is still shown, so the push still produces a notification.
            throwable.printStackTrace();
            displayNotification(context, message, context.getResources().getString(R.string.im_notification_display_content_default), currentAccountId);
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Builds the push with the given content and a null tag. The card path reaches this method
     * after an asynchronous fetch, so the checkMsgShowedByAgoo check runs again at display time.
     */
    private void displayNotification(Context context, ImMessage message, String content, String currentAccountId) {
        if (PushCenter.getInstance().checkMsgShowedByAgoo(message.getId())) {
            return;
        }
        if (PushCenter.getInstance().displayNotification(context,
                appendImArgs(ImNotificationDisplayer.buildPushMessage(message, content, null), message), "ali_trade_manager")) {
            trackMCPushMessageShow(message, currentAccountId);
        }
    }

    /**
     * Same as the four-argument variant, except that it passes the card tag to buildPushMessage.
     */
    private void displayNotification(Context context, ImMessage message, String content, String tag, String currentAccountId) {
        if (PushCenter.getInstance().checkMsgShowedByAgoo(message.getId())) {
            return;
        }
        if (PushCenter.getInstance().displayNotification(context,
                appendImArgs(ImNotificationDisplayer.buildPushMessage(message, content, tag), message), "ali_trade_manager")) {
            trackMCPushMessageShow(message, currentAccountId);
        }
    }

    /**
     * The public entry points differ only in the fixed English text shown as the notification
     * body.
     */
    public void showReplyFailedNotification(String notifyTag, String headId, String chattingName) {
        showReplyNotification(notifyTag, headId, chattingName, "Reply Failed!");
    }

    public void showReplyNotification(String notifyTag, String headId, String chattingName) {
        showReplyNotification(notifyTag, headId, chattingName, "Reply Success!");
    }

    /**
     * Opens ActivityImNotification with key_type 2 and the chat id and name.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an activity.
     */
    private void showReplyNotification(String notifyTag, String headId, String chattingName, String message) {
        Intent intent = new Intent();
        intent.setClass(SourcingBase.getInstance().getApplicationContext(), ActivityImNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_type", 2);
        intent.putExtra("key_id", headId);
        intent.putExtra("key_name", chattingName);
        // The same track id goes to the analytic PendingIntent and to the display track call, so
        // the click and display events can be matched.
        String trackMsgId = "atm" + System.identityHashCode(headId);
        PendingIntent intentPending = PushTrackUtils.buildAnalyticPendingIntent(
                SourcingBase.getInstance().getApplicationContext(), intent, "atm", trackMsgId);
        // Every reply notification uses the same fixed id and is told apart by notifyTag. Posting
        // again with the same tag replaces the earlier notification, and cleanNotification finds
        // these notifications by this id.
        final NotificationBuilder builder = new NotificationBuilder(
                SourcingBase.getInstance().getApplicationContext(),
                "Messenger",
                message)
                .setId(-1311208932)
                .setPendingIntent(intentPending)
                .setChannelId("ali_trade_manager")
                .setNotifyTag(notifyTag);
        // 上报推送消息展示
        PushTrackUtils.track(trackMsgId, PushTrackUtils.TRACK_ACTION_DISPLAY, "atm");

        // The notification is built asynchronously, and the callback posts it with the builder's
        // own tag and id.
        builder.buildAsync(new NotificationBuilder.OnCallNotification() {
            @Override
            public void onCallNotification(Notification notification) {
                notifyNotification(notification, builder.getNotifyTag(), builder.getId());
            }
        });
    }

    /**
     * A null or empty tag posts by id alone; otherwise the notification is posted by tag and id,
     * which must then both match to cancel it.
     */
    public void notifyNotification(Notification notification, String tag, int id) {
        if (mNotificationManager == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            mNotificationManager.notify(id, notification);
        } else {
            mNotificationManager.notify(tag, id, notification);
        }
    }

    /**
     * Convenience form that posts without a tag.
     */
    public void notifyNotification(Notification notification, int id) {
        notifyNotification(notification, null, id);
    }

    public void cleanNotification() {
        if (mNotificationManager == null) {
            return;
        }
        try {
            // cancel(id) only matches a notification posted without a tag, so each shown reply
            // notification is also cancelled with its own tag (API 23+).
            mNotificationManager.cancel(-1311208932);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (StatusBarNotification sbn : mNotificationManager.getActiveNotifications()) {
                    if (sbn.getId() == -1311208932) {
                        mNotificationManager.cancel(sbn.getTag(), sbn.getId());
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void trackMCPushMessageShow(ImMessage imMessage, String currentAccountId) {
        // bizType is always "single" and ifInnerPush is always "1". showTime is read when this
        // runs, that is, after displayNotification returned true or the asynchronous card path
        // finished.
        TrackMap trackMap = new TrackMap("messageId", imMessage.getId())
                .addMap("sendTime", imMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("bizType", "single")
                .addMap("senderId", imMessage.getAuthor() != null ? imMessage.getAuthor().getId() : "")
                .addMap("receiverId", currentAccountId)
                .addMap("ifInnerPush", "1");
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageTrackInfo(), TRACK_SHOW,
                "600", trackMap);
    }

    private PageTrackInfo getPageTrackInfo() {
        // The tracking info is created on first use, and setEnableBehavix(false) is applied only
        // at creation.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("push");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
