/*
 * Turns instant-message hint events into Android notifications and decides, for each event,
 * whether to show, cancel or ignore one and which notification id it uses. getHintAction picks the
 * action; getNotifyId picks an id through one of three key strategies chosen by an A/B bucket; the
 * callback form of getNotification builds a notification from raw event parameters and then
 * narrows ring and vibrate to the user's sound setting. The static buildNotification builds a
 * notification from an Info snapshot for single and group chats. The strategy string is cached in
 * a static field once read, and it shapes the notification id, the content text and where a tap
 * leads.
 */
package com.taobao.daldafen.module.im.hint;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

public class WWNotification extends IHint.NotificationHint {
    /**
     * 通知ID策略
     */
    // 基础策略
    public static String NOTIFY_ID_STRATEGY_BASE = "base";
    // 会话级别策略
    public static String NOTIFY_ID_STRATEGY_CONV = "conv";
    // 消息级别策略
    public static String NOTIFY_ID_STRATEGY_MSG = "msg";
    public static final String sTAG = "WWNotification";
    /**
     * Holds the per-account sound settings that checkUserNotifyMode reads; it belongs to this
     * instance, unlike the static strategy cache.
     */
    private final WWSettingsManager wwSettingsManager = new WWSettingsManager();

    /**
     * Null until the first getNotifyIdStrategy call, then never null again, because a missing
     * bucket is stored as the empty string.
     */
    private static String mNotifyIdStrategy;

    // 单聊
    private static final String SUFFIX_P2P = "_p2p";
    // 群聊
    private static final String SUFFIX_TRIBE = "_tribe";
    // 系统消息
    private static final String SUFFIX_SYS = "_system";

    /**
     * 构建通知使用的PendingIntent，type：0 Activity，1 Service，2 Broadcast；失败或类型未知时返回null
     *
     * @param intent
     * @param type
     * @param roomId
     * @return
     */
    @Nullable
    public static PendingIntent buildNfPendingIntent(Intent intent, int type, int roomId) {
        // Returns null both when the type is not 0, 1 or 2, since no case matches, and when the
        // platform call throws. The request code is roomId, and with FLAG_UPDATE_CURRENT an
        // existing PendingIntent with the same code and an equal intent keeps its identity and has
        // its extras replaced.
        PendingIntent pendingIntent = null;

        switch (type) {
            case 0:
                try {
                    pendingIntent = PendingIntent.getActivity(AppContext.getInstance().getContext(), roomId, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Exception e) {
                    // The failure is recorded with the message and type, and it is not rethrown,
                    // so callers must accept a null result.
                    ImUtils.monitorUT("WWBuildNfPendingIntentOverLimit", new TrackMap("error", e.getMessage()).addMap("type", type));
                }
                break;
            case 1:
                try {
                    pendingIntent = PendingIntent.getService(AppContext.getInstance().getContext(), roomId, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Exception e) {
                    ImUtils.monitorUT("WWBuildNfPendingIntentOverLimit", new TrackMap("error", e.getMessage()).addMap("type", type));
                }
                break;
            case 2:
                try {
                    pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance().getContext(), roomId, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                } catch (Exception e) {
                    ImUtils.monitorUT("WWBuildNfPendingIntentOverLimit", new TrackMap("error", e.getMessage()).addMap("type", type));
                }
                break;
        }

        return pendingIntent;
    }

    /**
     * Returns null when info.lastMessage is null; otherwise the title, icon, ticker and content
     * depend on info.convType. The tap target is built only for P2P and TRIBE_NORMAL, so other
     * conversation types get a notification with a null PendingIntent.
     */
    public static HintNotification buildNotification(HintEvent event, final Info info) {
        ImMessage lastMessage = info.lastMessage;
        if (lastMessage == null) {
            ImLog.ePush(WWNotification.sTAG, "buildNotification failed, lastMsg is null");
            return null;
        }

        HintNotification notification = new HintNotification();

        PendingIntent pendingIntent = null;
        String contentTitle = null;
        String contentText = null;
        String ticker = null;
        int iconResId = 0;

        String selfLid = info.selfLoginId;
        String talkerLid = info.targetLoginId;
        // The author's display name is used, falling back to the author's aliId; the empty default
        // applies only when the message or its author is null.
        String sender = info.getMsgSenderName("");

        // 构建intent
        WWConversationType convTy = info.convType;
        final Context context = AppContext.getInstance().getContext();
        switch (convTy) {
            case P2P:
                contentTitle = buildNotifyTitle(R.string.notification_title_im_single, selfLid);
                iconResId = NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.WW);
                String content = OpenIMUtils.parseWWMsgContent(info.lastMessage);
                // The retry with talkerLid as the default gives talkerLid only when the message or
                // author is null; otherwise it returns the same aliId again.
                sender = TextUtils.isEmpty(sender) ? info.getMsgSenderName(talkerLid) : sender;
                // For example, sender "buyer01" and parsed content "hi" give the ticker "buyer01:
                // hi"; empty content gives the sender followed by the new-message string resource.
                ticker = StringUtils.isNotEmpty(content)
                        ? sender + ": " + content : sender + context.getString(R.string.wwnotification_a_new_message_sent);
                contentText = buildNotifyContent(context, info, ticker);
                break;
            case TRIBE_NORMAL:
                contentTitle = buildNotifyTitle(R.string.notification_title_im_tribe, selfLid);
                iconResId = NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.WW);
                content = OpenIMUtils.parseWWMsgContent(info.lastMessage);
                sender = TextUtils.isEmpty(sender) ? info.getMsgSenderName(talkerLid) : sender;
                ticker = StringUtils.isNotEmpty(content)
                        ? sender + ": " + content : sender + context.getString(R.string.wwnotification_a_new_message_sent);
                contentText = buildNotifyContent(context, info, ticker);
                break;
            default:
                // For other conversation types the title is the raw self login id, and content and
                // ticker share one fixed string resource.
                contentTitle = selfLid;
                contentText = ticker = context.getString(R.string.notify_invite_contact_text_title);
                iconResId = NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.WW);
                break;
        }

        switch (convTy) {
            case P2P:
            case TRIBE_NORMAL:
                pendingIntent = buildPendingIntent(event, info, context);
                break;
        }

        // 构建通知
        Boolean headUp = event.param.getBoolean("head", true);
        notification
                .setSmallIcon(iconResId)
                .setTitle(contentTitle)
                .setContent(contentText)
                .setTicker(ticker)
                .setWhen(lastMessage == null ? -1 : lastMessage.getSendTimeInMillisecond())
                .setNeedHeadUp(headUp)
                .setBadgerCount(info.msgCount)
                .setPendingIntent(pendingIntent)
                .setRingSoundType(getSoundType(event).getValue());

        return notification;
    }

    @Nullable
    private HintNotification buildNotificationForAccs(HintEvent event, String accountId, String receiverId) {
        if (ImLog.debug()) {
            ImLog.ePush(WWNotification.sTAG, "buildNotificationForAccs accountId="
                    + accountId
                    + ",fromAliId=" + receiverId
                    + ",param=" + event.param.toString());
        }

        String contentString = event.param.getString("content");
        if (TextUtils.isEmpty(contentString)) {
            return null;
        }

        HintNotification notification = new HintNotification();
        notification.needRing = true;
        notification.needVibrate = true;

        PendingIntent pendingIntent = null;
        String contentTitle = null;
        String contentText = null;
        int iconResId = 0;
        Bundle bundle = null;

        String selfLid = ImUtils.getLoginIdByLongId(accountId, new TrackFrom("buildNotificationForAccs"));

        // 构建intent
        contentTitle = buildNotifyTitle(R.string.notification_title_im_single, selfLid);
        iconResId = NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.WW);

        bundle = new Bundle();
        // Notify type 2 matches the multi-conversation branch of buildPendingIntent, so a tap from
        // this path also goes to the forwarding activity without a specific chat intent.
        bundle.putInt("key_notify_type", 2);
        bundle.putString("acc_id", accountId);

        // The push marker is added only while the app is in the background.
        if (!isForeGround()) {
            bundle.putString("key_im_push", "im");
        }
        bundle.putBoolean("need_track", true);
        bundle.putString("senderId", receiverId);
        bundle.putString("receiverId", selfLid);

        // Bundle.getLong returns 0 for a missing key, so an event without "MI" yields the msgId
        // "0".
        bundle.putString("msgId", String.valueOf(event.param.getLong("MI")));
        bundle.putString("tid", receiverId);

        // 秒级时间戳转为毫秒，且不晚于当前时间太多
        long sendCreatedAt = event.param.getLong("ts");
        if (sendCreatedAt < 1e10) {
            sendCreatedAt *= 1000;
            if (sendCreatedAt > System.currentTimeMillis() + 10000) {
                sendCreatedAt = System.currentTimeMillis();
            }
        }

        bundle.putString("sendTime", String.valueOf(sendCreatedAt));
        bundle.putString("showTime", String.valueOf(System.currentTimeMillis()));

        Intent onlineIntent = UIPageRouter.createIntentByClass(AppContext.getInstance().getContext(),
                "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity", bundle);
        // Setting the account id as data makes intents for different accounts unequal under
        // Intent.filterEquals, so with request code 0 each account keeps its own PendingIntent
        // instead of overwriting another's.
        onlineIntent.setData(Uri.parse(accountId));
        pendingIntent = WWNotification.buildNfPendingIntent(onlineIntent,
                0, 0);

        // 构建通知
        Boolean headUp = event.param.getBoolean("head", true);
        long when = sendCreatedAt > 0 ? sendCreatedAt : System.currentTimeMillis();
        // The count passed to the format is always 1; the badge set to 0 here is later overwritten
        // to 1 by getNotification.
        contentText = String.format(AppContext.getInstance().getContext().getString(R.string.notify_tribe_content), 1, contentString);
        notification
                .setSmallIcon(iconResId)
                .setTitle(contentTitle)
                .setContent(contentText)
                .setTicker(null)
                .setWhen(when)
                .setNeedHeadUp(headUp)
                .setBadgerCount(0)
                .setPendingIntent(pendingIntent)
                .setRingSoundType(getSoundType(event).getValue());

        return notification;
    }

    /**
     * With the "msg" strategy the ticker is returned unchanged, since each message gets its own
     * notification. "conv" prefixes the conversation's unread count and any other strategy
     * prefixes info.msgCount, each only when above 1; e.g. msgCount 3 under base gives the format
     * resource applied to 3 and the ticker.
     */
    private static String buildNotifyContent(Context context, Info info, String ticker) {
        String strategy = getNotifyIdStrategy();
        if (NOTIFY_ID_STRATEGY_MSG.equals(strategy)) {
            return ticker;
        } else if (NOTIFY_ID_STRATEGY_CONV.equals(strategy)) {
            int convUnReadCount = info.convUnReadCount;
            if (convUnReadCount > 1) {
                return context.getString(R.string.notify_tribe_content, convUnReadCount, ticker);
            } else {
                return ticker;
            }
        } else {
            int msgCount = info.msgCount;
            if (msgCount > 1) {
                return context.getString(R.string.notify_tribe_content, msgCount, ticker);
            } else {
                return ticker;
            }
        }
    }

    /**
     * An empty selfLid gives the bare title; otherwise the suffix resource formatted with selfLid
     * is appended. Any exception is recorded and "" is returned, so the result is never null.
     */
    public static String buildNotifyTitle(int notifyTitleRes, String selfLid) {
        try {
            if (TextUtils.isEmpty(selfLid)) {
                return AppContext.getInstance().getContext().getString(notifyTitleRes);
            } else {
                return AppContext.getInstance().getContext().getString(notifyTitleRes)
                        + AppContext.getInstance().getContext().getString(R.string.notification_title_suffix, selfLid);
            }
        } catch (Exception e) {
            ImUtils.monitorUT("WWNotificationBuildNotifyTitleError",
                    new TrackMap("error", e.getMessage()).addMap("selfId", selfLid));
        }
        return "";
    }

    /**
     * Needs info.lastMessage to be non-null in the single-chat branch, which buildNotification
     * checks before calling this. Under the "conv" and "msg" strategies this branch is taken even
     * when convNum is above 1.
     */
    private static PendingIntent buildPendingIntent(HintEvent event, Info info, Context context) {
        PendingIntent pendingIntent;
        Bundle bundle;
        Intent onlineIntent;
        WWConversationType convTy = info.convType;
        String accountId = info.accountId;
        String selfLid = info.selfLoginId;
        String talkerLid = info.targetLoginId;

        String strategy = getNotifyIdStrategy();

        if ((info.convNum <= 1 && info.lastMessage != null)
                // 测试分桶策略，每次都进入某个会话
                || NOTIFY_ID_STRATEGY_CONV.equals(strategy)
                || NOTIFY_ID_STRATEGY_MSG.equals(strategy)) {
            if (ImLog.debug()) {
                ImLog.dPush(WWNotification.sTAG, accountId + " buildNotification p2p talker=" + talkerLid);
            }
            // 只有一个会话或者消息，打开对应的会话
            Intent itemIntent = ChatActivity.getChatIntent(context, selfLid, info.targetAliId, talkerLid,
                    info.lastMessage.getConversationId());
            bundle = new Bundle();
            bundle.putParcelable("ki", itemIntent);
            if (!isForeGround()) {
                bundle.putString("key_im_push", "im");
            }
            bundle.putBoolean("need_track", true);
            bundle.putString("senderId", talkerLid);
            bundle.putString("receiverId", selfLid);

            bundle.putString("msgId", String.valueOf(event.param.getLong("MI")));
            // This path reads the send time from "MT" as is, unlike the ACCS path, which reads
            // "ts" and converts seconds to milliseconds.
            bundle.putString("sendTime", String.valueOf(event.param.getLong("MT")));
            bundle.putString("showTime", String.valueOf(System.currentTimeMillis()));

            onlineIntent = UIPageRouter.createIntentByClass(context, "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity",
                    bundle, String.valueOf(System.currentTimeMillis()));
        } else {
            // 多个会话，打开会话列表
            if (ImLog.debug()) {
                ImLog.dPush(WWNotification.sTAG, "buildNotification merge. talker=" + talkerLid + ",accountId=" + accountId + ",convNum=" + info.convNum);
            }
            bundle = new Bundle();
            bundle.putInt("key_notify_type", 2);
            bundle.putString("acc_id", accountId);
            if (!isForeGround()) {
                bundle.putString("key_im_push", "im");
            }
            bundle.putBoolean("need_track", true);
            bundle.putString("senderId", talkerLid);
            bundle.putString("receiverId", selfLid);

            bundle.putString("msgId", String.valueOf(event.param.getLong("MI")));
            bundle.putString("sendTime", String.valueOf(event.param.getLong("MT")));
            bundle.putString("showTime", String.valueOf(System.currentTimeMillis()));

            onlineIntent = UIPageRouter.createIntentByClass(context, "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity",
                    bundle);
            // The data combines account id and type name, e.g. "123" and P2P give "123P2P",
            // keeping merged-list intents distinct per account and type under the shared request
            // code.
            onlineIntent.setData(Uri.parse(accountId + convTy.name()));
        }
        // Both branches use activity type 0 and request code 0, so the result may be null if
        // creation fails.
        pendingIntent = buildNfPendingIntent(onlineIntent, 0, 0);
        return pendingIntent;
    }

    /**
     * 基础策略
     *
     * @param event
     * @return
     */
    private int getNotifyIdForBasicBucket(HintEvent event) {
        String accountId = event.accountId;
        Bundle param = event.param;
        int ct = param.getInt("ct");
        WWConversationType convTy = WWConversationType.valueOf(Integer.valueOf(ct));

        // 取不同场景的后缀
        int notifyId = 0;
        switch (convTy) {
            case P2P:
            case TRIBE_NORMAL:
                notifyId = accountId.concat(SUFFIX_P2P).hashCode() & 0x7fffffff;
                break;
            default:
                notifyId = accountId.concat(SUFFIX_SYS).hashCode() & 0x7fffffff;
                break;
        }

        notifyId = this.genNotifyId(this.getHintType(), notifyId);
        return notifyId;
    }

    /**
     * 会话级别策略
     *
     * @param event
     * @return
     */
    private int getNotifyIdForTest1Bucket(HintEvent event) {
        String accountId = event.accountId;
        Bundle param = event.param;

        String tid;

        String tribeId1 = param.getString("tid");
        String msgId = param.getString("MI");

        if (!TextUtils.isEmpty(tribeId1)) {
            // 优先使用tid作为key
            tid = accountId.concat(tribeId1);
        } else if (!TextUtils.isEmpty(msgId)) {
            // 没有tid时使用msgId
            tid = accountId.concat(msgId);
        } else {
            tid = accountId;
        }

        WWConversationType convTy = WWConversationType.valueOf(Integer.valueOf(param.getInt("ct")));
        int notifyId = 0;
        if (convTy.equals(WWConversationType.P2P)) {
            notifyId = tid.concat(SUFFIX_P2P).hashCode() & 0x7fffffff;
        } else if (convTy.equals(WWConversationType.TRIBE_NORMAL)) {
            notifyId = tid.concat(SUFFIX_TRIBE).hashCode() & 0x7fffffff;
        } else {
            notifyId = accountId.concat(SUFFIX_SYS).hashCode() & 0x7fffffff;
        }

        notifyId = this.genNotifyId(this.getHintType(), notifyId);
        return notifyId;
    }

    /**
     * 消息级别策略
     *
     * @param event
     * @return
     */
    private int getNotifyIdForTest2Bucket(HintEvent event) {
        String tid;
        String accountId = event.accountId;
        Bundle param = event.param;

        String msgId = param.getString("MI");

        if (!TextUtils.isEmpty(msgId)) {
            // 使用msgId作为key
            tid = accountId.concat(msgId);
        } else {
            tid = accountId;
        }

        int notifyId = 0;
        WWConversationType convTy = WWConversationType.valueOf(Integer.valueOf(param.getInt("ct")));
        switch (convTy) {
            case P2P:
                notifyId = tid.concat(SUFFIX_P2P).hashCode() & 0x7fffffff;
                break;
            case TRIBE_NORMAL:
                notifyId = tid.concat(SUFFIX_TRIBE).hashCode() & 0x7fffffff;
                break;
            default:
                notifyId = accountId.concat(SUFFIX_SYS).hashCode() & 0x7fffffff;
                break;
        }

        notifyId = this.genNotifyId(this.getHintType(), notifyId);
        return notifyId;
    }

    /**
     * 获取通知ID策略
     *
     * @return
     */
    @NonNull
    public static String getNotifyIdStrategy() {
        if (mNotifyIdStrategy == null) {
            String strategy = ABTestInterface.getDp().getBucket("im_notify_id_strategy_test");
            mNotifyIdStrategy = (strategy == null ? "" : strategy);
        }
        return mNotifyIdStrategy;
    }

    @Override
    public int getNotifyId(HintEvent event) {
        String strategy = getNotifyIdStrategy();
        if (NOTIFY_ID_STRATEGY_CONV.equals(strategy)) {
            return getNotifyIdForTest1Bucket(event);
        } else if (NOTIFY_ID_STRATEGY_MSG.equals(strategy)) {
            return getNotifyIdForTest2Bucket(event);
        } else {
            return getNotifyIdForBasicBucket(event);
        }
    }

    @Override
    public HintNotification getNotification(HintEvent event) {
        return null;
    }

    @Override
    public void getNotification(HintEvent event, final AFunc1<HintNotification> callback) {
        final String accountId = event.accountId;
        final String fromAliId = event.param.getString("tid");

        if (event.param.getBoolean("accs_tag")) {
            HintNotification notification = buildNotificationForAccs(event, accountId, fromAliId);
            if (notification != null) {
                // The badge count of 1 replaces the 0 set by buildNotificationForAccs.
                notification.badgerCount = 1;
            }
            checkUserNotifyMode(event, notification);
            callback.call(notification);
        } else {
            ImUtils.monitorUT("SellerImMonitorV815", new TrackMap("case", "getNotificationInfoOldCall"));
        }
    }

    @Override
    public void postDoHint(HintEvent event, HintNotification notification) {

    }

    private static SoundPlaySetting.BizType getSoundType(HintEvent event) {
        return SoundPlaySetting.BizType.IM_P2P;
    }

    public static boolean isForeGround() {
        return AppVisibleManager.isForeground();
    }

    @Override
    public HintAction getHintAction(HintEvent event) {
        int subType = event.getSubType();
        switch (subType) {
            case HintConstants.SUB_TYPE_WW_NEW: {
                // 新消息
                String accountId = event.accountId;
                if (ImLog.debug()) {
                    ImLog.dPush(sTAG, "getHintAction SUB_TYPE_WW_NEW. accountId=" + accountId);
                }

                event.param.putBoolean("head", true);
                return HintAction.SHOW;
            }
            case HintConstants.SUB_TYPE_WW_MARK_READ:
            case HintConstants.SUB_TYPE_WW_DELETE_CONV: {
                String fromAliId = event.param.getString("tid");
                if (StringUtils.isEmpty(fromAliId))
                    return HintAction.CANCEL_ALL;
                return HintAction.CANCEL;
            }
            case HintConstants.SUB_TYPE_WW_READ_TIME_UPDATE: {
                return HintAction.SHOW;
            }
            case HintConstants.SUB_TYPE_WW_ACCOUNT_CHG: {
                boolean allTag = event.param.getBoolean("OL", false);
                if (allTag) {
                    return HintAction.CANCEL_ALL;
                } else {
                    return HintAction.IGNORE;
                }
            }
            default:
                break;
        }

        return HintAction.IGNORE;
    }

    @Override
    public int getHintType() {
        return HintConstants.TYPE_QNSESSION;
    }

    @Override
    public int getHintSubType() {
        return 31;
    }

    /**
     * A null notification is skipped. The silence flag "si" clears both ring and vibrate outright;
     * otherwise the account's sound mode is applied with &=, which can only clear a flag and never
     * sets one that is already false.
     */
    public void checkUserNotifyMode(HintEvent event, HintNotification notification) {
        if (notification == null) {
            ImLog.dPush(WWNotification.sTAG, "checkUserNotifyMode failed, notification is null.");
            return;
        }
        // 新消息静默标识
        boolean isSilence = event.param.getBoolean("si", false);
        if (isSilence) {
            ImLog.dPush(WWNotification.sTAG, "hint event silence param set, no ring.");
            notification.needRing = false;
            notification.needVibrate = false;
            return;
        }

        String accountId = event.accountId;
        Integer noticeMode = wwSettingsManager.getP2pSoundSettings(accountId);
        if (ImLog.debug()) {
            ImLog.dPush(WWNotification.sTAG, "checkUserNotifyMode setting noticeMode=" + noticeMode);
        }

        if (null == noticeMode) {
            notification.needRing &= true; //发声
            notification.needVibrate &= true; //震动
            return;
        }

        // Modes: 0 keeps both, 1 keeps ring and clears vibrate, 2 clears ring and keeps vibrate, 3
        // clears both; e.g. mode 2 on true and true gives false and true. Any other value, like a
        // null mode, leaves both flags as they are.
        switch (noticeMode) {

            case 0: //响铃、震动
                notification.needRing &= true; //发声
                notification.needVibrate &= true; //震动
                break;
            case 1://响铃
                notification.needRing &= true; //发声
                notification.needVibrate &= false; //震动
                break;
            case 2: //震动
                notification.needRing &= false; //发声
                notification.needVibrate &= true; //震动
                break;
            case 3: // 静音
                notification.needRing &= false; //发声
                notification.needVibrate &= false; //震动
                break;
        }
    }

    /**
     * Snapshot of a conversation filled in by the caller. convNum decides between opening one chat
     * and the merged list, convUnReadCount feeds the "conv" content, and msgCount feeds the base
     * content and the badge.
     */
    public static class Info {
        public String accountId;

        public String selfLoginId;
        public String targetLoginId;
        public String targetAliId;
        public int convNum;
        public int convUnReadCount;
        public WWConversationType convType;
        public ImMessage lastMessage;
        public int msgCount;

        /**
         * Returns the author's display name when non-empty, else the author's aliId, which may
         * itself be empty; defaultName is returned only when the message or its author is null.
         */
        public String getMsgSenderName(String defaultName) {
            if (lastMessage != null && lastMessage.getAuthor() != null) {
                if (!StringUtils.isEmpty(lastMessage.getAuthor().getDisplayName())) {
                    return lastMessage.getAuthor().getDisplayName();
                }
                return lastMessage.getAuthor().getAliId();
            }
            return defaultName;
        }
    }
}
