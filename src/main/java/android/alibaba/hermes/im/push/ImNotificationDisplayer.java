/*
 * Turns IM messages into push notifications and decides how they are shown. The static
 * buildPushMessage methods convert an ImMessage into a PushMessage, or into a
 * VideoVoiceTalkPushMessage for call invitations. They store the conversation and author keys in
 * the push's IM extra map. The displayer overrides read those keys back: getId and getNotifyTag
 * pick the notification identity, buildTargetIntent builds the tap intent to
 * ActivityImNotification, and getActions builds an inline-reply broadcast to ReceiverImReply. When
 * the extra map is absent, both readers fall back to fields of exts.
 */
package android.alibaba.hermes.im.push;

import com.alibaba.hermes.im.ActivityImNotification;
import com.alibaba.hermes.im.ReceiverImReply;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.sdk.pojo.VideoVoiceTalkPushMessage;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.hermes.im.util.HtmlUtil;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.utils.VideoTalkUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.util.ImUtils;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.displayer.NotificationInfoSaver;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息通知
 */
public class ImNotificationDisplayer extends NotificationDisplayer {

    /**
     * getId returns this fixed id for every push except a call invitation that carries a non-empty
     * room id.
     */
    public static final int IM_MESSAGE_NOTIFY_ID = -1311208932;
    public static final String IM_MESSAGE_GROUP = "ImMessageGroup";

    /**
     * Passed as the track type to PushTrackUtils, and used as the prefix of generated track tags.
     */
    private static final String TRACK_TYPE = "atm";

    /**
     * The KEY_MSG_* and KEY_TARGET_* constants are keys of the IM push extra map. buildPushMessage
     * writes them, and buildTargetIntent and getActions read them. KEY_MSG_AUTHOR_ID also names an
     * extra on the reply intent.
     */
    public static final String KEY_MSG_CID = "msgCid";
    public static final String KEY_MSG_ID = "msgId";
    public static final String KEY_MSG_AUTHOR_NAME = "msgAuthorName";
    public static final String KEY_MSG_AUTHOR_ID = "msgAuthorId";
    /**
     * buildPushMessage sets this key only for WxImMessage pushes, and then it holds the
     * conversation id.
     */
    public static final String KEY_TARGET_LONG_LOGIN_ID = "targetLongLoginId";
    public static final String KEY_TARGET_ALI_ID = "targetAliId";

    public ImNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    /**
     * Each call room gets its own id from roomId.hashCode(), so two invitations for different
     * rooms get different ids unless their hashes collide. A call push whose room id was never
     * parsed falls back to the shared id.
     */
    @Override
    protected int getId(PushMessage message) {
        if (message instanceof VideoVoiceTalkPushMessage) {
            VideoVoiceTalkPushMessage videoVoiceMessage = (VideoVoiceTalkPushMessage) message;
            if (!TextUtils.isEmpty(videoVoiceMessage.roomId)) {
                return videoVoiceMessage.roomId.hashCode();
            }
        }
        return IM_MESSAGE_NOTIFY_ID;
    }

    /**
     * Chat pushes are told apart by exts.bid, so exts must be non-null here for any message that
     * is not a call with a room id.
     */
    @Override
    protected String getNotifyTag(PushMessage message) {
        if (message instanceof VideoVoiceTalkPushMessage) {
            VideoVoiceTalkPushMessage videoVoiceMessage = (VideoVoiceTalkPushMessage) message;
            if (!TextUtils.isEmpty(videoVoiceMessage.roomId)) {
                return videoVoiceMessage.roomId;
            }
        }
        return message.exts.bid;
    }

    @Override
    protected String getGroupName(PushMessage message) {
        return IM_MESSAGE_GROUP;
    }

    /**
     * Returns null when buildTargetIntent cannot build a target: the message or its exts is null,
     * or on Android 7.0+ the conversation id or author id is empty.
     */
    @Override
    protected PendingIntent getPendingIntent(Context context, PushMessage message, String ext) {
        Pair<Intent, PendingIntent> intentInfo = buildTargetIntent(context,message,ext,true);
        if(intentInfo == null){
            return null;
        }
        return intentInfo.second;
    }

    /**
     * Returns the tap intent and, only when enableTrack is true, a tracking PendingIntent built
     * around it. The intents are created against the application context from SourcingBase.
     */
    public static Pair<Intent, PendingIntent> buildTargetIntent(Context context, PushMessage message, String ext,boolean enableTrack) {
        if (message == null || message.exts == null) return null;
        Application appContext = SourcingBase.getInstance().getApplicationContext();
        String msgCid;
        String msgAuthorId;
        String msgAuthorName;
        String targetAliId;
        String targetLonLoginId;
        // Without the extra map, the values come from exts: id gives the conversation, sid the
        // author id and tag the author name. The two target ids then stay null.
        HashMap<String, String> imPushExtraMap = message.getImPushExtraMap();
        if(imPushExtraMap != null){
            msgCid = imPushExtraMap.get(KEY_MSG_CID);
            msgAuthorId = imPushExtraMap.get(KEY_MSG_AUTHOR_ID);
            targetLonLoginId = imPushExtraMap.get(KEY_TARGET_LONG_LOGIN_ID);
            targetAliId = imPushExtraMap.get(KEY_TARGET_ALI_ID);
            msgAuthorName = imPushExtraMap.get(KEY_MSG_AUTHOR_NAME);
        }else{
            msgCid = message.exts.id;
            msgAuthorId = message.exts.sid;
            targetLonLoginId = null;
            targetAliId = null;
            msgAuthorName = message.exts.tag;
        }
        final Intent intent = new Intent(appContext, ActivityImNotification.class);
        // 设置点击消息跳转到指定界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The ext argument is always replaced here. It becomes the message's own track tag, or
        // "atm" followed by the message object's identity hash (for example "atm12345678").
        // Untagged pushes therefore get per-object tags.
        ext = TextUtils.isEmpty(message.exts.getTrackTag()) ?  TRACK_TYPE + System.identityHashCode(message) : message.exts.getTrackTag();
        // key_type is 5 for call invitations and 2 for ordinary chat. The Android 7.0+ branch
        // copies this value.
        if (message instanceof VideoVoiceTalkPushMessage) {// 视频、语音邀请推送
            intent.putExtra("key_type", 5);
            VideoVoiceTalkPushMessage videoVoiceTalkPushMessage = (VideoVoiceTalkPushMessage) message;
            intent.putExtra("roomId", videoVoiceTalkPushMessage.roomId);
            intent.putExtra("senderId", videoVoiceTalkPushMessage.senderId);
            intent.putExtra("avatarUrl", videoVoiceTalkPushMessage.avatarUrl);
            intent.putExtra("nick", videoVoiceTalkPushMessage.nick);
            if (!TextUtils.isEmpty(videoVoiceTalkPushMessage.customType)) {
                switch (videoVoiceTalkPushMessage.customType) {
                    case "10001":
                        break;
                    case "12001":
                        break;
                    case "13001":
                        break;
                    case "14001":
                        break;
                    default:
                }
            }
        } else {// 正常聊天推送
            intent.putExtra("key_type", 2);
        }

        // For a group conversation with an empty author id, key_id is left unset on this first
        // intent.
        if (!ImUtils.isTribe(msgCid)) {
            intent.putExtra("key_id", msgCid);
        } else {
            if (!TextUtils.isEmpty(msgAuthorId)) {
                // 群消息设置一对一的conversationId
                intent.putExtra("key_id", msgAuthorId);
            }
        }

        if (!TextUtils.isEmpty(msgAuthorName)) {
            // 发送者名称
            intent.putExtra("key_name", msgAuthorName);
        }
        // Below Android 7.0 this first intent is returned as is. A display event is tracked on
        // every call of this branch, even when enableTrack is false. From 7.0 on, the method
        // returns null unless both the conversation id and the author id are non-empty.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            //7.0以下，普通模式模式直接传递PushMessage参数
            intent.putExtra("key_push_message_obj", message);
            //追溯一对一会话
            intent.putExtra("key_longLoginId", targetLonLoginId);
            intent.putExtra("key_aliId", targetAliId);
            PushTrackUtils.track(ext, PushTrackUtils.TRACK_ACTION_DISPLAY,TRACK_TYPE);
            if (enableTrack) {
                PendingIntent pendingIntent = PushTrackUtils.buildAnalyticPendingIntent(appContext, intent, TRACK_TYPE, ext);
                return new Pair<Intent, PendingIntent>(intent, pendingIntent);
            } else {
                return new Pair<Intent, PendingIntent>(intent, null);
            }
        }else{
            //7.0及以上，需要会话id和发送者id才能构造跳转
            if (TextUtils.isEmpty(msgCid) || TextUtils.isEmpty(msgAuthorId)) return null;
            // The 7.0+ intent is built fresh. Its key_id is always the conversation id, even for
            // groups, unlike the first intent. key_name is put even when empty, and the call
            // extras are copied from the first intent, so they are null for chat pushes.
            final Intent notificationIntent = new Intent(appContext, ActivityImNotification.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The default of 0 is never used, because key_type was put on the first intent in both
            // cases.
            notificationIntent.putExtra("key_type", intent.getIntExtra("key_type", 0));
            notificationIntent.putExtra("key_id", msgCid);
            // 视频音频电话邀请
            notificationIntent.putExtra("roomId", intent.getStringExtra("roomId"));
            notificationIntent.putExtra("senderId", intent.getStringExtra("senderId"));
            notificationIntent.putExtra("avatarUrl", intent.getStringExtra("avatarUrl"));
            notificationIntent.putExtra("nick", intent.getStringExtra("nick"));
            notificationIntent.putExtra("key_name", msgAuthorName);
            notificationIntent.putExtra("key_push_message_obj", message);
            notificationIntent.putExtra("key_longLoginId", targetLonLoginId);
            notificationIntent.putExtra("key_aliId", targetAliId);
            if (enableTrack) {
                // 添加埋点pending intent
                PendingIntent pendingIntent = PushTrackUtils.buildAnalyticPendingIntent(appContext, notificationIntent, TRACK_TYPE, ext);
                return new Pair<Intent, PendingIntent>(notificationIntent, pendingIntent);
            } else {
                return new Pair<Intent, PendingIntent>(notificationIntent, null);
            }
        }
    }

    /**
     * Uses the untracked variant, so the route carries only the tap intent. Below Android 7.0 the
     * display event is still tracked inside buildTargetIntent.
     */
    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context,PushMessage pushMessage, String trackType){
        Pair<Intent, PendingIntent> route = buildTargetIntent(context,pushMessage,trackType,false);
        if(route == null || route.first == null ){
            return null;
        }
        return new NotificationRoute(0,route.first);
    }

    /**
     * Returns a single reply action, or null for a null message or exts, below Android 7.0, or
     * when the author is the chat assistant.
     */
    @Override
    public List<NotificationCompat.Action> getActions(PushMessage pushMessage) {
        if(pushMessage == null || pushMessage.exts == null){
            return null;
        }
        // 7.0以下通知栏无法回复
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return null;
        }
        String msgCid;
        String msgId;
        String msgAuthorName;
        String msgAuthorId;
        String targetLongLoginId;
        String targetAliId;
        // Without the extra map, the message id comes from exts.bid, and the author id stays null
        // when the chat-assistant check runs.
        HashMap<String, String> imPushExtraMap = pushMessage.getImPushExtraMap();
        if(imPushExtraMap != null){
            msgCid = imPushExtraMap.get(KEY_MSG_CID);
            msgId = imPushExtraMap.get(KEY_MSG_ID);
            msgAuthorName = imPushExtraMap.get(KEY_MSG_AUTHOR_NAME);
            msgAuthorId = imPushExtraMap.get(KEY_MSG_AUTHOR_ID);
            targetLongLoginId = imPushExtraMap.get(KEY_TARGET_LONG_LOGIN_ID);
            targetAliId = imPushExtraMap.get(KEY_TARGET_ALI_ID);
        }else{
            msgCid = pushMessage.exts.id;
            msgId = pushMessage.exts.bid;
            msgAuthorName = pushMessage.exts.tag;
            msgAuthorId = null;
            targetLongLoginId = null;
            targetAliId = null;
        }
        if(HermesBizUtil.isChatAssistant(msgAuthorId)){
            return null;
        }
        // The reply broadcast carries the same conversation, name and target extras as the tap
        // intent, plus the message id and author id. key_type is fixed at 2.
        final Intent intent = new Intent();
        intent.setClass(SourcingBase.getInstance().getApplicationContext(), ReceiverImReply.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_id", msgCid);
        intent.putExtra("key_message_id", msgId);
        intent.putExtra("key_name", msgAuthorName);
        intent.putExtra("key_type", 2);
        intent.putExtra(ImNotificationDisplayer.KEY_MSG_AUTHOR_ID, msgAuthorId);
        //追溯一对一会话
        intent.putExtra("key_longLoginId", targetLongLoginId);
        intent.putExtra("key_aliId", targetAliId);
        // A random request code with FLAG_CANCEL_CURRENT gives each push's reply action its own
        // PendingIntent, so the extras of different pushes are not shared. If two random codes
        // collide, the earlier action is cancelled.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                SourcingBase.getInstance().getApplicationContext(),
                new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create the remote input
        final String replyLabel = SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.messenger_chat_entermessage);
        // The typed reply comes back in the broadcast under this result key, so the receiving side
        // must read the same key.
        RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply")
                .setLabel(replyLabel)
                .build();

        // Create the reply action and add the remote input
        return Collections.singletonList(new NotificationCompat.Action.Builder(R.drawable.ic_action_bar_notify,
                "CLICK TO REPLY", pendingIntent)
                .addRemoteInput(remoteInput)
                .build());
    }

    /**
     * The test bucket that decides whether an image sent as a link shows as a picture in an IM
     * push; recorded with every push that is shown. Empty while no bucket was assigned.
     */
    public static volatile String showSendUrlImageBucketForImChannel = "";

    /**
     * Builds the push of a message received by the account selfAliId and hands it to the
     * callback; a failure to build it is reported through onError.
     */
    public static void buildPushMessage(ImMessage imMessage, String selfAliId, String finalContent, String tracked,
                                        android.alibaba.openatm.callback.ImCallback<PushMessage> callback) {
        // Any RuntimeException from building goes to onError and ends the call, so onSuccess and
        // onError never both run. With a null callback, both the result and the error are dropped.
        PushMessage pushMessage;
        try {
            pushMessage = buildPushMessage(imMessage, finalContent, tracked);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(pushMessage);
        }
    }

    /**
     * With no override text and no track tag, the text comes from getDisplayContent, and
     * buildTargetIntent later generates an "atm" tag.
     */
    public static PushMessage buildPushMessage(ImMessage imMessage){
        return buildPushMessage(imMessage, null, null);
    }

    /*
     *用openAtm的ImMessage对象构造PushMessage
     */
    public static PushMessage buildPushMessage(ImMessage imMessage, String finalContent, String tracked){
        Context context = SourcingBase.getInstance().getApplicationContext();

        PushMessage pushMessage;
        VideoVoiceTalkPushMessage videoVoiceTalkPushMessage = null;
        // For a call invitation, a local broadcast first closes any picture-in-picture live video.
        // The push then uses the call subclass, so getId and getNotifyTag can key it by room.
        if (isVideoTalk(imMessage)) {
            videoVoiceTalkPushMessage = new VideoVoiceTalkPushMessage();
            pushMessage = videoVoiceTalkPushMessage;
            //有视频语音电话来，把直播视频关闭
            notifyLivePipVideoCloseWhenVideoVoice(context);
        } else {
            pushMessage = new PushMessage();
        }

        // After this step exts is never null, which getNotifyTag and buildTargetIntent depend on.
        if(pushMessage.exts == null){
            pushMessage.exts = new PushMessageExts();
        }
        pushMessage.title = context.getString(R.string.tabbar_messenger);
        // A non-empty finalContent is used as is. A null or empty one falls back to the generated
        // summary.
        pushMessage.text = TextUtils.isEmpty(finalContent) ?  getDisplayContent(imMessage) : finalContent;
        pushMessage.exts.setTrackTag(tracked);

        // The author and its user profile are dereferenced here without checks. A null throws
        // NullPointerException, which the callback overload reports through onError.
        String conversationId = imMessage.getConversationId();
        pushMessage.addImPushExtra(KEY_MSG_CID,conversationId);
        pushMessage.addImPushExtra(KEY_MSG_ID,imMessage.getId());
        ImUser author = imMessage.getAuthor();
        pushMessage.addImPushExtra(KEY_MSG_AUTHOR_NAME, author.getUserProfile().getFullName());
        pushMessage.addImPushExtra(KEY_MSG_AUTHOR_ID, author.getLoginId());
        pushMessage.addImPushExtra(KEY_TARGET_ALI_ID, author.getAliId());
        // For this message kind, the conversation id also serves as the target long login id that
        // the tap and reply intents carry.
        if(imMessage instanceof WxImMessage){
            //追溯一对一会话
            pushMessage.addImPushExtra(KEY_TARGET_LONG_LOGIN_ID, conversationId);
        }

        //VideoVoiceTalkPushMessage需要单独处理下
        if(videoVoiceTalkPushMessage != null){
            // The element content must be JSON whose "internal" value is parsed again as a JSON
            // object. The call fields are filled only when that object has "customType", and
            // optString yields "" for each missing key. Invalid JSON is printed and swallowed,
            // which leaves roomId null, so getId and getNotifyTag fall back to the chat id and
            // bid.
            String JSONstring = imMessage.getMessageElement().content();
            try {
                JSONObject mainObj = new JSONObject(JSONstring);
                if (mainObj.has("internal")) {
                    JSONObject internalObj = new JSONObject(mainObj.getString("internal"));
                    if (internalObj.has("customType")) {
                        videoVoiceTalkPushMessage.customType = internalObj.getString("customType");
                        //视频、语音电话推送参数
                        videoVoiceTalkPushMessage.roomId = internalObj.optString("roomId");
                        videoVoiceTalkPushMessage.nick = internalObj.optString("nick");
                        videoVoiceTalkPushMessage.senderId = internalObj.optString("senderId");
                        videoVoiceTalkPushMessage.avatarUrl = internalObj.optString("avatarUrl");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pushMessage;
    }


    /**
     * Calling equals on the constant makes a null type return false. The message element itself
     * must be non-null.
     */
    public static boolean isVideoTalk(ImMessage imMessage) {
        if(ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK.equals(imMessage.getMessageElement().getType())){
            return true;
        }
        return false;
    }

    /**
     * Builds the summary as "Name:" plus a per-type body. For example, author "Ann" sending an
     * image gives "Ann:" followed by the new-image string. Without a name, only the body is used;
     * a null element leaves just the prefix or an empty string; a null message returns null.
     */
    private static String getDisplayContent(ImMessage imMessage) {
        if(imMessage == null){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        ImUser author = imMessage.getAuthor();
        if(author != null && author.getUserProfile() != null && author.getUserProfile().getFullName() != null){
            stringBuilder.append(author.getUserProfile().getFullName());
            stringBuilder.append(":");
        }
        ImMessageElement messageElement = imMessage.getMessageElement();
        if(messageElement != null){
            if (ImMessageElement.MessageType._TYPE_AUDIO == messageElement.getType()) {
                stringBuilder.append(SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_pro_you_have_a_voice_message));
            } else if (ImMessageElement.MessageType._TYPE_IMAGE == messageElement.getType()) {
                stringBuilder.append(SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_pro_you_have_new_image));
            } else if (ImMessageElement.MessageType._TYPE_VIDEO == messageElement.getType()) {
                stringBuilder.append(SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.im_pro_you_have_a_short_video_message));
            } else if (ImMessageElement.MessageType._TYPE_TEXT.equals(messageElement.getType())) {
                if(ReplyUtils.isReplyMsg(imMessage)){
                    stringBuilder.append(ReplyUtils.getReplyContent(imMessage));
                } else if (BusinessCardUtil.isBusinessCard(imMessage)) {
                    stringBuilder.append(BusinessCardUtil.getBusinessCardDisplayContent(messageElement.content()));
                } else {
                    String trimMsg = messageElement.content();
                    // When the one-page type is 1, the text is treated as HTML and reduced to
                    // plain text. Any failure keeps the raw content.
                    if (HermesUtils.getOnePageMessageType(imMessage) == 1) {
                        try {
                            CharSequence spanText = HtmlUtil.handleHtml(trimMsg);
                            trimMsg = spanText.toString();
                        } catch (Throwable e) {

                        }
                    }
                    stringBuilder.append(trimMsg);
                }
            } else if(ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK.equals(messageElement.getType())){
                // Call invitations drop the "Name:" prefix and use "Name " followed by the call
                // toolbar text. For example, "Ann" gives "Ann " plus that text.
                stringBuilder.setLength(0);
                if(author!=null && author.getUserProfile() != null && author.getUserProfile().getFullName() != null){
                    stringBuilder.append(author.getUserProfile().getFullName()).append(" ");
                }
                stringBuilder.append(VideoTalkUtil.getVideoTalkToolbarMsg(messageElement.content(), false));
            } else {
                // For other message types, the raw element content is shown.
                stringBuilder.append(messageElement.content());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void sendNotification(NotificationBuilder notification) {
        super.sendNotification(notification);
        // The id and tag are saved after the base class sends, so the stored pair matches the
        // notification just sent.
        NotificationInfoSaver.saveNotificationTag(getContext(),notification.getId(),notification.getNotifyTag());
    }

    //当有语音或视频电话来时关闭直播画中画
    private static void notifyLivePipVideoCloseWhenVideoVoice(Context context) {
        // Only in-process receivers registered with LocalBroadcastManager for this action get the
        // close request.
        Intent closeIntent = new Intent("asc_pip_video_player_close");
        LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);
    }

}
