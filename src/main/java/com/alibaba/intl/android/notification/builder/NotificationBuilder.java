/*
 * Fluent builder that collects push notification fields through setters and turns them into an
 * Android Notification with NotificationCompat, handing it to an OnCallNotification callback.
 * buildAsync first downloads largeIconUrl on a network thread when one is set, then calls the
 * private build with the bitmap or with null. build chooses between a full-screen intent and a
 * normal content intent, and stores the full PushMessage as JSON in the extras. When PushCenter
 * has a NotificationStyleBuilder for the resolved style, that builder supplies collapsed and
 * expanded RemoteViews, and headup and full-screen settings decide which one is used for heads-up.
 * The builder passes itself to the style builder as INotificationInfo.
 */
package com.alibaba.intl.android.notification.builder;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.pojo.FullScreenParams;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.StyleComponents;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通知构造器
 */
public class NotificationBuilder implements INotificationInfo {
    /**
     * Extras key under which build stores the JSON of fullMessage.
     */
    public static final String TAG_FULL_MESSAGE = "full_message";
    /**
     * In milliseconds; used when fullScreenParams has no usable dismiss time.
     */
    public static final long DEFAULT_FULL_SCREEN_TIMEOUT = 5000L;
    protected String channelId;
    protected String title;
    protected String tickerText;
    protected String content;
    protected int id;

    /**
     * A HashSet, so actions equal to one already added are dropped, and build adds them in set
     * iteration order, not insertion order.
     */
    protected Set<NotificationCompat.Action> actions;
    protected RemoteViews customContentViews;
    protected RemoteViews bigContentViews;
    protected Context context;
    protected PendingIntent pendingIntent;
    protected String largeIconUrl;
    protected boolean isGroupSummary;
    public String xsGroup;

    private String styleType;
    private StyleComponents styleComponents;
    private String headup;
    /**
     * 点击后是否自动取消，默认true
     */
    private boolean autoCancel = true;

    private String mMsgId;

    /**
     * 只有第一次发出才提示音或者震动
     */
    private boolean onlyAlertOnce = false;

    /**
     * 通知的tag，可用于取消对应的通知
     */
    protected String notifyTag;

    /**
     * 通知分组名 {@link #setGroupName(String)}
     */
    protected String groupName;

    protected ArrayList<String> imgUrlList = null;

    protected String customStyle = null;

    /**
     * Set by build; the completion lambda given to the style builder reads this field when it
     * runs, not when it is created.
     */
    Notification notification = null;

    /**
     * 是否允许全屏显示
     */
    private boolean enableFullScreenIntent;
    /**
     * 推送全屏参数
     */
    private FullScreenParams fullScreenParams;

    /**
     * 插入整个消息体
     */
    private PushMessage fullMessage;

    public NotificationBuilder(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
        // An empty title falls back to the app_name string resource.
        if (TextUtils.isEmpty(title)) {
            this.title = getContext().getResources().getString(R.string.app_name);
        }

    }

    /**
     * 创建之后要回调的通知接口
     */
    public interface OnCallNotification {
        void onCallNotification(Notification notification);
    }

    private Notification build(OnCallNotification onCallNotification) {
        return build(null, onCallNotification);
    }

    private String buildRealStyle() {
        // styleType wins over customStyle when both are set: styleType "" with customStyle "big"
        // yields "big"; null when neither is set.
        if (TextUtils.isEmpty(customStyle) && TextUtils.isEmpty(styleType)) {
            return null;
        }
        return TextUtils.isEmpty(styleType) ? customStyle : styleType;
    }

    /**
     * headup 样式是否为expand，默认是fold
     *
     * @return
     */
    private boolean isCommonHeadUpExpand() {
        if (TextUtils.isEmpty(headup)) {
            return false;
        }
        // Any value other than exactly "expand" is treated as fold.
        return TextUtils.equals(headup, "expand");
    }

    /**
     * full screen 样式是否为fold
     *
     * @return
     */
    private boolean isFullScreenFold() {
        if (fullScreenParams == null) {
            return false;
        }
        return TextUtils.equals(fullScreenParams.getFullScreenStyle(), "fold");
    }

    /**
     * full screen是否生效
     *
     * @return
     */
    private boolean isFullScreenIntent() {
        if (fullScreenParams == null) {
            return false;
        }
        // Exact string match, so only the lowercase text "true" enables full screen.
        return TextUtils.equals(fullScreenParams.getFullScreenEnable(), "true");
    }

    public NotificationBuilder addAction(NotificationCompat.Action action) {
        if (actions == null) {
            // Created lazily; stays null when no action is added, and build checks for that.
            actions = new HashSet<>();
        }
        actions.add(action);
        return this;
    }

    /**
     * 加载大图片
     */
    public void buildAsync(final OnCallNotification onCallNotification) {
        // 不用加载大图
        if (TextUtils.isEmpty(largeIconUrl)) {
            // No download needed, so the notification is built synchronously on the calling
            // thread.
            build(onCallNotification);
            return;
        }

        // Loads the bitmap through ScrawlerManager off the main thread; success builds with the
        // icon and the error path still builds without one, so a failed download still yields a
        // notification.
        Async.on(() -> ScrawlerManager.loadBitmapOrigin(largeIconUrl, 0)).success(new Success<Bitmap>() {
            @Override
            public void result(Bitmap bitmap) {
                build(bitmap, onCallNotification);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                build(null, onCallNotification);
            }
        }).fireNetworkAsync();
    }

    public PendingIntent buildFullScreenDeletedPendingIntent() {
        Intent i = new Intent();
        i.setAction("com.alibaba.intl.android.notification.fullscreen.deleted");
        i.setPackage(getContext().getPackageName());
        // Time-based request code, non-negative after the modulo, so separate full-screen
        // notifications normally get distinct broadcast PendingIntents.
        int requestCode = (int) ((System.currentTimeMillis() + 1) % Integer.MAX_VALUE);
        return PendingIntent.getBroadcast(getContext(), requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public long getFullScreenDismissTime() {
        if (fullScreenParams == null)
            return DEFAULT_FULL_SCREEN_TIMEOUT;

        long timeout = DEFAULT_FULL_SCREEN_TIMEOUT;
        try {
            // The configured value is in seconds: "8" gives 8000 ms; null or non-numeric text
            // falls back to 5000 through the catch, and zero or negative results are reset below.
            timeout = Long.parseLong(fullScreenParams.getFullScreenDismissTime()) * 1000;
        } catch (Exception e) {
        }
        if (timeout <= 0)
            timeout = DEFAULT_FULL_SCREEN_TIMEOUT;
        return timeout;
    }

    /**
     * 将push通知分组
     * notifyTag 未设置时，根据 {@link #setGroupSummary(boolean)} 的值：
     * true则notifyTag = groupName,
     * false则notifyTag = System.currentTimeMillis()
     *
     * @param groupName 已经设置过notifyTag则不改变notifyTag
     */
    public NotificationBuilder setGroupName(String groupName) {
        this.groupName = groupName;
        // Only assigns a tag when none is set yet: a group summary uses the group name as its tag,
        // and any other notification gets a unique timestamp tag.
        if (TextUtils.isEmpty(notifyTag)) {
            if (isGroupSummary) {
                setNotifyTag(groupName);
            } else {
                setNotifyTag(String.valueOf(System.currentTimeMillis()));
            }
        }
        return this;
    }

    /**
     * 设置是否为分组摘要
     * notifyTag 未设置时：true则notifyTag = groupName,false则notifyTag = System.currentTimeMillis()
     *
     * @param groupSummary
     * @return
     */
    public NotificationBuilder setGroupSummary(boolean groupSummary) {
        // Call order matters: setGroupName(name) with summary still false stores a timestamp tag,
        // and a later setGroupSummary(true) keeps it; calling setGroupSummary(true) first stores a
        // null tag, so setGroupName can then set the group name.
        isGroupSummary = groupSummary;
        if (TextUtils.isEmpty(notifyTag)) {
            if (isGroupSummary) {
                setNotifyTag(groupName);
            } else {
                setNotifyTag(String.valueOf(System.currentTimeMillis()));
            }
        }
        return this;
    }

    public NotificationBuilder setImageInfo(List<ImageInfo> imgInfoList) {
        if (imgInfoList == null) {
            return this;
        }
        // Replaces any earlier list; null entries are skipped, and each imgUrl is added as it is,
        // even if it is null.
        imgUrlList = new ArrayList<>();
        int length = imgInfoList.size();
        for (int i = 0; i < length; i++) {
            ImageInfo imgInfo = imgInfoList.get(i);
            if (imgInfo != null) {
                imgUrlList.add(imgInfo.imgUrl);
            }
        }
        return this;
    }

    private Notification build(@Nullable Bitmap largeIcon, final OnCallNotification onCallNotification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channelId)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(title)
                .setTicker(tickerText)
                .setContentText(content)
                .setAutoCancel(autoCancel)
                .setPriority(Notification.PRIORITY_MAX)
                .setGroupSummary(isGroupSummary)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setWhen(System.currentTimeMillis())
                .setGroup(groupName);

        //群组之间的关系, 如果没有都是单独弹出的效果
        if (groupName != null)
            builder.setGroup(groupName);

        //全屏显示
        if (isShowFullScreenNotification()) {
            // Full screen applies only when fullScreenParams enables it and
            // setEnableFullScreenIntent(true) was called; the content intent is cleared so
            // pendingIntent fires through the full-screen path.
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            builder.setFullScreenIntent(pendingIntent, true)
                    .setContentIntent(null);
            // Auto-dismisses after getFullScreenDismissTime, and removal broadcasts the
            // fullscreen.deleted action to this package.
            builder.setTimeoutAfter(getFullScreenDismissTime());
            builder.setDeleteIntent(buildFullScreenDeletedPendingIntent());
        } else {
            // Normal path: a tap fires pendingIntent.
            builder.setContentIntent(pendingIntent).setFullScreenIntent(null, true);
        }

        // 将完整消息体存入 extras
        if (fullMessage != null) {
            // This also changes the caller's PushMessage object, and the JSON stored in extras
            // carries full-screen disabled.
            fullMessage.enableFullScreenIntent = false;
            Bundle bundle = new Bundle();
            bundle.putString(TAG_FULL_MESSAGE, JSON.toJSONString(fullMessage));
            builder.setExtras(bundle);
        }

        if (largeIcon != null)
            builder.setLargeIcon(largeIcon);

        if (customContentViews != null) {
            builder.setContent(customContentViews)
                    .setCustomContentView(customContentViews);
        }

        if (bigContentViews != null) {
            builder.setCustomBigContentView(bigContentViews);
        }

        if (actions != null) {
            for (NotificationCompat.Action action :
                    actions) {
                builder.addAction(action);
            }
        }

        // 三星 Android 13 及以上设置通知颜色
        if ("samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= 33) {
            builder.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        NotificationStyleBuilder styleBuilder = PushCenter.getInstance().getBuilderByStyle(buildRealStyle());

        // Used on every device except OPPO on API 22, and only when PushCenter returns a style
        // builder; its views then replace customContentViews set above.
        if (isNeedDisplayCustomStyleNotification() && styleBuilder != null) {
            styleBuilder.setNotificationInfo(this);
            // The lambda is the style builder's completion hook and reports the notification field
            // as it stands when invoked.
            Pair<RemoteViews, RemoteViews> customStylePair = styleBuilder.buildExpandNotification(() -> {
                if (onCallNotification != null) {
                    onCallNotification.onCallNotification(notification);
                }
            });

            if (customStylePair.first != null) {
                builder.setContent(customStylePair.first);
                builder.setCustomContentView(customStylePair.first);

                // Heads-up choice: full-screen fold uses the collapsed view, other full-screen
                // uses the expanded view, and without full screen headup "expand" uses the
                // expanded view and any other non-empty headup uses the collapsed one; an empty
                // headup sets no custom heads-up view.
                if (isShowFullScreenNotification() && isFullScreenFold()) {
                    builder.setCustomHeadsUpContentView(customStylePair.first);
                }

                if (!isShowFullScreenNotification() && isNeedCustomHeadsUp() && !isCommonHeadUpExpand()) {
                    builder.setCustomHeadsUpContentView(customStylePair.first);
                }

            }

            if (customStylePair.second != null) {
                builder.setCustomBigContentView(customStylePair.second);

                if (isShowFullScreenNotification() && !isFullScreenFold()) {
                    builder.setCustomHeadsUpContentView(customStylePair.second);
                }

                if (!isShowFullScreenNotification() && isNeedCustomHeadsUp() && isCommonHeadUpExpand()) {

                    builder.setCustomHeadsUpContentView(customStylePair.second);
                }
            }

            if (styleBuilder.showDecoratedCustomViewStyle()) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            notification = builder.build();
            // The callback fires here only when the style builder returned no views or works
            // synchronously; for an async style builder it is left to the lambda above.
            if (customStylePair.first == null && customStylePair.second == null) {
                if (onCallNotification != null) {
                    onCallNotification.onCallNotification(notification);
                }
            } else if (!styleBuilder.isAsync()) {
                if (onCallNotification != null) {
                    onCallNotification.onCallNotification(notification);
                }
            }
        } else {
            // BigTextStyle only without custom views, so long content can expand as plain text.
            if (customContentViews == null && bigContentViews == null) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
            }

            notification = builder.build();

            if (onCallNotification != null) {
                onCallNotification.onCallNotification(notification);
            }
        }
        // With an async style builder this returns before the callback has run.
        return notification;
    }

    public Notification build() {
        // Synchronous build with no large icon and no callback.
        return build(null);
    }

    /**
     * headup 是否生效
     *
     * @return
     */
    private boolean isNeedCustomHeadsUp() {
        return !TextUtils.isEmpty(headup);
    }

    /**
     * fullscreen是否生效
     *
     * @return
     */
    private boolean isShowFullScreenNotification() {
        return isFullScreenIntent() && enableFullScreenIntent;
    }

    /**
     * OPPO 且 API 22 时不显示自定义样式通知
     *
     * @return
     */
    private boolean isNeedDisplayCustomStyleNotification() {
        if (!"OPPO".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else {
            return Build.VERSION.SDK_INT != 22;
        }
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the builder was constructed with a null
        // context.
        if (context == null) {
            context = SourcingBase.getInstance().getApplicationContext();
        }
        return context;
    }


    @Override
    public String getCustomStyle() {
        return customStyle;
    }

    public boolean getEnableFullScreenIntent() {
        return enableFullScreenIntent;
    }

    public PushMessage getFullMessage() {
        return fullMessage;
    }

    public int getId() {
        return id;
    }

    @Override
    public ArrayList<String> getImgUrlList() {
        return imgUrlList;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getNotifyTag() {
        return notifyTag;
    }

    @Override
    public StyleComponents getStyleComponents() {
        return styleComponents;
    }

    @Override
    public String getStyleType() {
        return styleType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * 默认true，单击触发 {@link #setPendingIntent(PendingIntent)} 后是否移除
     */
    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setBigContentViews(RemoteViews bigContentViews) {
        this.bigContentViews = bigContentViews;
        return this;
    }

    public NotificationBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationBuilder setCustomContentViews(RemoteViews customContentViews) {
        this.customContentViews = customContentViews;
        return this;
    }

    public NotificationBuilder setEnableFullScreenIntent(boolean enable) {
        this.enableFullScreenIntent = enable;
        return this;
    }

    public NotificationBuilder setFullMessage(PushMessage msg) {
        this.fullMessage = msg;
        return this;
    }

    public NotificationBuilder setFullScreenParams(FullScreenParams params) {
        this.fullScreenParams = params;
        return this;
    }

    public NotificationBuilder setHeadup(String headup) {
        this.headup = headup;
        return this;
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }

    /**
     * 本推送的唯一标识，可用于 NotificationManager#cancel(String tag, int id)
     *
     * @param notifyTag 唯一标识
     */
    public NotificationBuilder setNotifyTag(String notifyTag) {
        this.notifyTag = notifyTag;
        return this;
    }

    /**
     * 默认false，只有第一次发出才提示音或者震动
     */
    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationBuilder setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public NotificationBuilder setStyle(String customStyle) {
        this.customStyle = customStyle;
        return this;
    }

    public NotificationBuilder setStyleComponents(StyleComponents components) {
        this.styleComponents = components;
        return this;
    }

    public NotificationBuilder setStyleType(String styleType) {
        this.styleType = styleType;
        return this;
    }

    public NotificationBuilder setTickerText(String tickerText) {
        this.tickerText = tickerText;
        return this;
    }

    public NotificationBuilder setXsGroup(String xsGroup) {
        this.xsGroup = xsGroup;
        return this;
    }
}
