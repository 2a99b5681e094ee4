/*
 * Turns a PushMessage into one posted notification and, when the message carries its own group id,
 * a group summary notification as well. display asks the overridable getters for each field and
 * stops with an error report if the subclass gives no PendingIntent. Otherwise it fills a
 * NotificationBuilder and hands it to sendNotification, which builds it asynchronously, passes the
 * result to the INotificationManager and sends start and result monitoring events. Subclasses
 * decide the id, group name, target intent and route; the other getters read PushMessageExts and
 * may be overridden. getNotifyGroupName must run before sendGroupSummaryNotification, because it
 * sets the isNeedExpand flag that the summary step reads.
 */
package com.alibaba.intl.android.notification.displayer;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.pojo.FullScreenParams;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;
import com.alibaba.intl.android.notification.pojo.StyleComponents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NotificationDisplayer {

    private static final String TAG = "NotificationDisplayer";

    /**
     * Receives each built notification; when it is null, sendNotification posts nothing.
     */
    private final INotificationManager mManager;

    /**
     * May be null at construction; getContext then falls back to the application context.
     */
    private Context mContext;

    /**
     * Set from outside through setChannelId and used for the message, its summary notification and
     * the tracking map.
     */
    private String mChannelId;

    /**
     * Per-instance flag holding the outcome of the last getNotifyGroupName call: true only when
     * that message had a non-empty msgGroupId. Because it is shared across calls, display and
     * sendGroupSummaryNotification for one message must run in that order with no other message in
     * between.
     */
    private boolean isNeedExpand = false;

    public NotificationDisplayer(Context context, INotificationManager manager){
        mContext = context;
        mManager = manager;
    }

    /**
     * 展示通知
     * @param context
     * @param pushMessage
     * @param source
     * @return 消息是否处理
     */
    public boolean display(Context context, PushMessage pushMessage, String source) {
        // pushMessage must not be null here, since the default getTitle and getContent dereference
        // it. The method returns true even when mManager is null or posting later fails, because
        // those outcomes are only reported through tracking.
        String notificationTitle = getTitle(pushMessage);
        String notificationContent = getContent(pushMessage);
        PendingIntent pendingIntent = getPendingIntent(context, pushMessage, source);

        // no need to display the message.
        if (pendingIntent == null) {
            // The error report carries the source and the whole message serialized as JSON, so the
            // dropped push can be inspected.
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("type", source);
            trackMap.put("message", JSON.toJSONString(pushMessage));
            PushTrackUtils.trackPushMsgError("10006", trackMap);
            return false;
        }
        // getNotifyGroupName is called inside this chain and sets isNeedExpand, which
        // sendGroupSummaryNotification reads at the end of display.
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, notificationTitle, notificationContent)
                .setId(getId(pushMessage))
                .setNotifyTag(getNotifyTag(pushMessage))
                .setGroupName(getNotifyGroupName(pushMessage))
                .setChannelId(getChannelId())
                .setPendingIntent(pendingIntent)
                .setImageInfo(getImageInfo(pushMessage))
                .setStyle(getStyle(pushMessage))
                .setLargeIconUrl(getLargeIconUrl(pushMessage))
                .setStyleComponents(getStyleComponents(pushMessage))
                .setStyleType(getStyleType(pushMessage))
                .setFullMessage(pushMessage)
                .setHeadup(getHeadup(pushMessage))
                .setEnableFullScreenIntent(isEnableFullScreenIntent(pushMessage))
                ;

        // Full-screen params are applied only when present; otherwise the builder keeps its own
        // default.
        if (getFullScreenParams(pushMessage) != null) {
            notificationBuilder.setFullScreenParams(getFullScreenParams(pushMessage));
        }
        // The default getActions returns null, in which case no action buttons are added.
        List<NotificationCompat.Action> actionList = getActions(pushMessage);
        if (actionList != null) {
            for (NotificationCompat.Action action : actionList) {
                notificationBuilder.addAction(action);
            }
        }

        // The IM extra map supplies the msgId that sendNotification later puts into its tracking
        // events.
        if (pushMessage.getImPushExtraMap() != null) {
            notificationBuilder.setMsgId(pushMessage.getImPushExtraMap().get("msgId"));
        }
        sendNotification(notificationBuilder);
        // Runs after the message notification, so a summary is sent only when this message set
        // isNeedExpand.
        sendGroupSummaryNotification(context, notificationTitle, notificationContent, pushMessage);
        return true;
    }

    public String getHeadup(PushMessage pushMessage) {
        if (pushMessage != null && pushMessage.exts != null) {
            return pushMessage.exts.getHeadup();
        }
        return null;
    }

    /**
     * Prefers the message's own msgGroupId and marks the message as needing a summary; otherwise
     * it falls back to the subclass group name and no summary is sent. Example: a msgGroupId of
     * "ab" returns "ab" and sets isNeedExpand to true, while an empty msgGroupId returns
     * getGroupName(message) and sets the flag to false.
     */
    public String getNotifyGroupName(PushMessage message) {
        if (message != null && message.exts != null && !TextUtils.isEmpty(message.exts.getMsgGroupId())) {
            isNeedExpand = true;
            return message.exts.getMsgGroupId();
        } else {
            isNeedExpand = false;
            return getGroupName(message);
        }
    }

    /**
     * An empty notifyTag is turned into null, so callers see either a real tag or null.
     */
    protected String getNotifyTag(PushMessage message) {
        if (message != null && !TextUtils.isEmpty(message.notifyTag)) {
            return message.notifyTag;
        }
        return null;
    }

    /**
     * create group summary notification and show
     *
     * @param context
     * @param notificationTitle
     * @param notificationContent
     * @param message
     */
    public void sendGroupSummaryNotification(Context context, String notificationTitle, String notificationContent, PushMessage message) {
        // Does nothing unless the last getNotifyGroupName call found a message-level group id.
        if (isNeedExpand) {
            int id = getId(message);
            // The summary id is the group name's hashCode, so each group gets its own summary; for
            // group "ab" the id is 97*31+98 = 3105. The message id is used only if the name is
            // empty.
            int notifyId = !TextUtils.isEmpty(getNotifyGroupName(message)) ? getNotifyGroupName(message).hashCode() : id;
            // The summary shares its child's tag, group and channel. It alerts only once, never
            // uses a full-screen intent and has auto-cancel turned off.
            NotificationBuilder notificationBuilder = new NotificationBuilder(context, notificationTitle, notificationContent)
                    .setId(notifyId)
                    .setGroupSummary(true)
                    .setNotifyTag(getNotifyTag(message))
                    .setGroupName(getNotifyGroupName(message))
                    .setChannelId(getChannelId())
                    .setOnlyAlertOnce(true)
                    .setEnableFullScreenIntent(false)
                    .setAutoCancel(false);
            sendNotification(notificationBuilder);
        }
    }

    /**
     * Builds the notification asynchronously and posts it through mManager in the callback; with
     * no manager the builder is dropped without any tracking.
     */
    public void sendNotification(final NotificationBuilder builder) {
        if (mManager != null) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                PushCenter.logMsg(TAG,"sendNotification buildAsync begin. builder=" + builder);
            }
            // beginTime times the build-and-post step and, as uniqueId, pairs the start event with
            // its result event.
            final long beginTime = SystemClock.elapsedRealtime();
            final TrackMap trackMap = new TrackMap("channelId", getChannelId())
                    .addMap("largeIconUrl", builder.getLargeIconUrl())
                    .addMap("msgId", builder.getMsgId())
                    .addMap("title", builder.getTitle())
                    .addMap("content", builder.getContent())
                    .addMap("style", builder.getCustomStyle())
                    .addMap("imageUrlCount", builder.getImgUrlList() != null ? builder.getImgUrlList().size() : 0)
                    .addMap("uniqueId", String.valueOf(beginTime))
                    ;
            MonitorTrackInterface.getInstance().sendCustomEvent("notification_send_notification_start", trackMap);
            builder.buildAsync(new NotificationBuilder.OnCallNotification() {
                @Override
                public void onCallNotification(Notification notification) {
                    if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                        PushCenter.logMsg(TAG,"sendNotification notifyNotification by manager. builder=" + builder);
                    }
                    // A RuntimeException from the manager is reported with an error code and
                    // passed to ApplicationUtil.ignoreRuntimeException; any other exception is
                    // only printed. In both cases its message goes into the result event.
                    Throwable throwable = null;
                    try {
                        mManager.notifyNotification(notification, builder);
                    }
                    catch (RuntimeException e) {
                        throwable = e;
                        PushTrackUtils.trackPushMsgError("10008", null);
                        ApplicationUtil.ignoreRuntimeException(e);
                    }catch (Exception e){
                        throwable = e;
                        e.printStackTrace();
                    }
                    // Built from the start-event map, the result event adds the elapsed
                    // milliseconds, whether posting succeeded, and the error message, which is
                    // empty on success.
                    TrackMap sendResultTrackMap = new TrackMap(trackMap)
                            .addMap("during", String.valueOf(SystemClock.elapsedRealtime() - beginTime))
                            .addMap("result", throwable == null)
                            .addMap("errorMsg", throwable == null ? "" : throwable.getMessage());
                    MonitorTrackInterface.getInstance().sendCustomEvent("notification_send_notification_result", sendResultTrackMap);
                    if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                        PushCenter.logMsg(TAG,"sendNotification notifyNotification by manager. builder=" + builder
                                + ",trackMap=" + sendResultTrackMap);
                    }
                }
            });
        }
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    /**
     * Replaces a null context with the application context on first use and keeps it for later
     * calls.
     */
    public Context getContext() {
        if (mContext == null) {
            mContext = SourcingBase.getInstance().getApplicationContext();
        }
        return mContext;
    }

    /**
     * 构建Notification的分组名称
     */
    protected abstract String getGroupName(PushMessage message);

    /**
     * 构建Notification 的id 请返回不重复的id
     */
    protected abstract int getId(PushMessage message);

    /**
     * 返回要显示的通知内容
     */
    public String getContent(PushMessage pushMessage) {
        return pushMessage.text;
    }

    /**
     * 返回通知的Intent
     */
    protected abstract PendingIntent getPendingIntent(Context context, PushMessage pushMessage, String source);

    /**
     * 返回通知的标题
     */
    protected String getTitle(PushMessage pushMessage) {
        return pushMessage.title;
    }

    /**
     * 返回通知的样式
     */
    public String getStyle(PushMessage pushMessage) {
        return pushMessage.exts != null ? pushMessage.exts.getStyle() : null;
    }

    /**
     * 返回是否需要支持全屏模式
     */
    public boolean isEnableFullScreenIntent(PushMessage message) {
        return message.enableFullScreenIntent;
    }

    /**
     * 返回Notification 的图片信息
     */
    public List<ImageInfo> getImageInfo(PushMessage pushMessage) {
        return pushMessage.exts != null ? pushMessage.exts.getImageInfo() : null;
    }

    /**
     * 获取 Notification 的大图标
     */
    @Nullable
    public String getLargeIconUrl(PushMessage pushMessage) {
        // The default gives no large icon; subclasses override this to supply a URL.
        return null;
    }

    /**
     * 获取Notification样式组件
     */
    public StyleComponents getStyleComponents(PushMessage pushMessage) {
        return pushMessage.exts != null ? pushMessage.exts.getStyleComponents() : null;
    }

    public String getStyleType(PushMessage pushMessage) {
        return pushMessage.exts != null ? pushMessage.exts.getStyleType() : null;
    }

    /**
     * Always true here. display itself does not call it, so a false result from a subclass has
     * effect only where a caller checks it.
     */
    public boolean isNeedDisplay(PushMessage pushMessage) {
        return true;
    }

    public FullScreenParams getFullScreenParams(PushMessage pushMessage) {
        return pushMessage.exts != null ? pushMessage.exts.getFullScreenParams() : null;
    }

    @Nullable
    public List<NotificationCompat.Action> getActions(PushMessage pushMessage) {
        return null;
    }

    public abstract NotificationRoute buildNotificationTargetRoute(Context context, PushMessage message, String source);

    /**
     * 需要清理通知栏指定通知的ID
     */
    public int clearNotificationId() {
        // Returns -1 by default; subclasses with a fixed notification id return that id instead.
        return -1;
    }
}
