/*
 * Static helpers for building and recognizing client-only IM messages, and for stamping scene data
 * onto the extras of outgoing messages. Local system, action and block messages are created here,
 * mostly with the local flag set, and marked through localExtra keys such as
 * "LOCAL_SYSTEM_MSG_CONTENT". The is* predicates read those same keys back, so a key written by a
 * creator and the key read by its checker must stay in step. Two static flags hold one-time state
 * for the process: the "have chat" mark, and the first recall tip, which is also persisted in
 * shared preferences. The class also resolves a content Uri to a file path and chooses display
 * text for recalled and blocked messages.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.model.TrackFrom;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.factory.DTSendMessageBuilder;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.openatm.util.MessageUtils;

import java.util.HashMap;
import java.util.Map;

public class HermesAtmUtils {

    private static final String TAG = "HermesAtmUtils";

    /**
     * 本地系统消息
     * 用于区分本地消息类型
     */
    public static final String LOCAL_CARD_MSG = "LOCAL_CARD_MSG";

    /**
     * 本地小卡片类型-订单卡片
     */
    public static final String LOCAL_CARD_TYPE_ORDER_DETAIL = "LOCAL_CARD_TYPE_ORDER_DETAIL";

    /**
     * 本地小卡片类型-商品卡片
     */
    public static final String LOCAL_CARD_TYPE_PRODUCT_DETAIL = "LOCAL_CARD_TYPE_PRODUCT_DETAIL";

    /**
     * Set after the first successful markHaveChat so RateHelper is written once per process; it is
     * not persisted, so a new process writes again.
     */
    private static boolean sSaveHaveChat = false;
    /**
     * Null means the preference has not been read yet; after that it mirrors
     * "alibaba_first_recall" and becomes false once the recall tip has been sent.
     */
    private static Boolean mSendFirstRecallTips = null;

    /**
     * 获取扩展信息
     */
    @Nullable
    public static IcbuMessageExtraInfo getExtraInfo(ImMessage imMessage) {
        // Returns null when either the message or its element is null; otherwise the element's raw
        // extra info is parsed through newInstance.
        if (imMessage != null && imMessage.getMessageElement() != null) {
            return IcbuMessageExtraInfo.newInstance(imMessage.getMessageElement().getExtraInfo());
        } else {
            return null;
        }
    }

    /**
     * 此方法仅用于识别放在本地的小卡片（订单，商品等）
     */
    @Deprecated
    public static boolean isLocalCardMessage(ImMessage message) {
        // All four checks must pass: local flag, PaaS business card, non-null extra info, and
        // LOCAL_CARD_MSG equal to "true" in localExtra; short-circuiting means localExtra is read
        // only after the earlier checks succeed.
        return message != null && message.isLocalMsg() && BusinessCardUtil.isPaasBusinessCardMessage(message) &&
                message.getMessageElement().getExtraInfo() != null &&
                TextUtils.equals("true", message.getMessageElement().getLocalExtra().get(LOCAL_CARD_MSG));
    }

    /**
     * 自己发的卡片，在target界面展示
     */
    public static boolean isSelfLocalCardSendAsTarget(ImMessage message) {
        // Matches local messages with extra info whose element card type is exactly 2023.
        return message != null
                && message.isLocalMsg()
                && message.getMessageElement().getExtraInfo() != null
                && 2023 == message.getMessageElement().getCardType();
    }

    /**
     * 本地系统消息，会在聊天列表展示
     *
     * @param author   null表示是系统消息
     * @param targetId 会话ID
     * @param content  要显示的内容
     */
    @Deprecated
    public static ImMessage createLocalSystemMessage(@Nullable ImUser author, String targetId, String content) {
        // The target is built from targetId alone, with every other ImTarget slot null; a null
        // author marks the message as a system message.
        Map<String, String> localExtra = new HashMap<>();
        localExtra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage message = PaasMessageFactory.createTextMessage(author, ImTarget.create(null, null, targetId, null), content, null, localExtra);
        // The local flag is required, because isLocalSystemMessage rejects any message whose
        // isLocalMsg is false.
        message.setLocalMsg(true);
        return message;
    }

    /**
     * 本地系统消息，会在聊天列表展示
     *
     * @param targetId 会话ID
     * @param content  要显示的内容
     * @param msgId    本地系统消息的自定义id
     * @param emMap    额外写入localExtra的字段
     */
    public static ImMessage createLocalSystemMessage(String targetId, String content, @Nullable String msgId,
                                                     @Nullable Map<String, String> emMap) {
        Map<String, String> localExtra = new HashMap<>();
        // Caller entries are copied first and the marker is put after them, so a caller value for
        // "LOCAL_SYSTEM_MSG_CONTENT" such as "false" ends up overwritten with "true".
        if (emMap != null && !emMap.isEmpty()) {
            localExtra.putAll(emMap);
        }
        localExtra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        // The custom id is stored only when it is non-empty; getLocalSystemTypeById reads it back
        // from the same key.
        if (!TextUtils.isEmpty(msgId))
            localExtra.put("LOCAL_SYSTEM_MSG_ID", msgId);
        ImMessage message = PaasMessageFactory.createTextMessage(null, ImTarget.create(null, null, targetId, null), content, null, localExtra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * 是否是本地系统消息
     */
    public static boolean isLocalSystemMessage(ImMessage message) {
        // Also requires the text element type and non-null extra info, so a local non-text message
        // carrying the marker still returns false.
        return message != null && message.isLocalMsg() && message.getMessageElement() != null &&
                message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT &&
                message.getMessageElement().getExtraInfo() != null &&
                TextUtils.equals("true", message.getMessageElement().getLocalExtra().get("LOCAL_SYSTEM_MSG_CONTENT"));
    }

    /**
     * Builds exactly the same shape as the deprecated createLocalSystemMessage, so checks keyed on
     * "LOCAL_SYSTEM_MSG_CONTENT" cannot tell the two apart.
     */
    public static ImMessage createRecTranslateTipsMessage(ImUser author, String targetId, String content) {
        Map<String, String> localExtra = new HashMap<>();
        localExtra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage message = PaasMessageFactory.createTextMessage(author, ImTarget.create(null, null, targetId, null), content, null, localExtra);
        message.setLocalMsg(true);
        return message;
    }

    // ========================= local system message start =========================
    /**
     * 根据传入的msg, 把本地系统系统消息的自定义id获取出来。
     * 如果传入的是错的，返回null。
     */
    @Nullable
    public static String getLocalSystemTypeById(ImMessage msg) {
        if (msg != null && msg.getMessageElement() != null) {
            // Returns whatever is stored under "LOCAL_SYSTEM_MSG_ID", which is the msgId passed to
            // createLocalSystemMessage when that id was non-empty.
            return msg.getMessageElement().getLocalExtra().get("LOCAL_SYSTEM_MSG_ID");
        }
        return null;
    }
    // ========================= local system message end =========================

    public static void markHaveChat() {
        // Only the first call in a process reaches RateHelper; later calls return at once.
        if (!sSaveHaveChat) {
            RateHelper.saveHaveChat(SourcingBase.getInstance().getApplicationContext(), true);
            sSaveHaveChat = true;
        }
    }

    public static IcbuMessageExtraInfo addMsgSceneExtra(@Nullable IcbuMessageExtraInfo exitInfo, ImMsgInfo msgInfo) {
        // The scene comes from msgInfo when it has one; otherwise a default is built from
        // msgInfo's TrackFrom, which is null when msgInfo itself is null.
        MsgSceneInfo msgSceneInfo = (msgInfo != null) ? msgInfo.getSceneMap() : null;
        if (msgSceneInfo == null) {
            TrackFrom trackFrom = msgInfo != null ? msgInfo.getTrackFrom() : null;
            msgSceneInfo = MessageUtils.buildMsgExtSceneDefault(trackFrom);
        }

        return addMsgSceneExtra(exitInfo, msgSceneInfo);
    }

    public static IcbuMessageExtraInfo addMsgSceneExtra(@Nullable IcbuMessageExtraInfo exitInfo, MsgSceneInfo msgSceneInfo) {
        // Debug builds fail fast on a null scene; release builds continue and set only the client
        // info.
        if (ImDebug.debug() && msgSceneInfo == null) {
            throw new IllegalArgumentException("sceneMap is null");
        }
        // A fresh extra info is created when none is given; otherwise the passed instance is
        // modified in place and returned.
        if (exitInfo == null) {
            exitInfo = IcbuMessageExtraInfo.newInstance();
        }

        // Client info is written whether or not a scene is present.
        exitInfo.getBasicMessageInfo().editor().setClientInfo(MessageUtils.getSceneVerType());

        if (msgSceneInfo != null) {
            exitInfo.getBasicMessageInfo().getExtParams().editor().setExtBizId(msgSceneInfo.bizId);
            exitInfo.getBasicMessageInfo().getExtParams().editor().setExtBizType(msgSceneInfo.bizType);
            exitInfo.getBasicMessageInfo().editor().setEntranceSource(msgSceneInfo.entrance);
        }

        return exitInfo;
    }

    @NonNull
    public static ImMsgInfo buildImMsgInfo() {
        ImMsgInfo imMsgInfo = new ImMsgInfo();
        // The extra comes from the default builder called with a null argument, so the result
        // carries default scene data.
        imMsgInfo.setExtra(MessageUtils.buildMsgExtInfoDefault(null));
        return imMsgInfo;
    }

    @NonNull
    public static MsgSceneInfo buildMsgExtScene(String bizType, String bizId, String entrance) {
        MsgSceneInfo sceneMap = new MsgSceneInfo();
        sceneMap.bizType = bizType;
        sceneMap.bizId = bizId;
        sceneMap.entrance = entrance;
        return sceneMap;
    }

    @NonNull
    public static ImMsgInfo buildImMsgInfoExtra(ImMsgInfo imMsgInfo) {
        // Null is replaced by a fresh default; a non-null argument is returned unchanged, with no
        // extra added.
        if (imMsgInfo == null) {
            imMsgInfo = buildImMsgInfo();
        }
        return imMsgInfo;
    }

    /**
     * 从URI中获取文件路径
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {"_data"};
        Cursor cursor = null;
        try {
            // Any exception thrown while querying or reading, including one caused by a null
            // cursor, is logged, and the method then returns null.
            cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "getFilePathFromContentUri error=" + e.getMessage());
        } finally {
            // The finally block closes the cursor on both the success path and the error path.
            if (null != cursor) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 默认撤回提示, 统一只弹一次提示
     */
    public static void sendRecallMessageLocalTips(String membersel, String atId) {
        // In the seller app the tip is never shown.
        if (ImUtils.sellerApp()) {
            return;
        }
        Context context = SourcingBase.getInstance().getApplicationContext();
        // The preference is read lazily, once per process, and defaults to true, so the very first
        // call on a fresh install shows the tip.
        if (mSendFirstRecallTips == null) {
            mSendFirstRecallTips = AppCacheSharedPreferences.getCacheBoolean(context, "alibaba_first_recall", true);
        }
        if (mSendFirstRecallTips) {
            // The memory flag is cleared before sending and the preference is written afterwards,
            // so the tip is not repeated later in this process or after a restart.
            mSendFirstRecallTips = false;
            ImMessage localMessage = HermesAtmUtils.createLocalSystemMessage(null, atId, context.getString(R.string.atm_recall_msg_limit));
            // The tip is delivered as a local message through the engine of the given membersel
            // account, tagged with the "recallMessage" track source.
            ImEngine.withAliId(membersel).getImMessageService().sendLocalMessage(localMessage, null, new TrackFrom("recallMessage"));
            AppCacheSharedPreferences.putCacheBoolean(context, "alibaba_first_recall", false);
        }
    }

    /**
     * paas发送本地系统提示消息
     */
    public static ImMessage createSystemActionMessage(String target, String actionContent) {
        // Uses an empty extra, so the content is only the filled action.
        return createSystemActionMessage(target, actionContent, "");
    }

    public static ImMessage createSystemActionMessage(String target, String actionContent, String extra) {
        return createPaasSystemActionMessage(target, actionContent, extra);
    }

    private static ImMessage createPaasSystemActionMessage(String target, String actionContent, String extra) {
        // The extra string is appended raw after the filled action; the block-message check later
        // reads the last character of this combined text.
        String format = LocalSystemAction.fillContent(actionContent) + extra;

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        messageElement.setContent(format);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setConversationId(target);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        // The message is marked as sent successfully and local, and its send message is built from
        // the same combined text.
        imMessage.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
        imMessage.setMessageElement(messageElement);
        imMessage.setSendMessage(DTSendMessageBuilder.createSendTextMessage(target, null, format));
        imMessage.setLocalMsg(true);
        imMessage.setMessageElement(messageElement);
        return imMessage;
    }

    /**
     * 获取系统提示消息的显示内容
     */
    public static String getLocalSystemActionShowContent(Context context, String content) {
        if (null != content && "[block_message]".equals(LocalSystemAction.getType(content))) {
            // 按内容末位标志选择提示文案
            String temp = content.substring(content.length() - 1);
            if ("0".equals(temp)) {
                content = context.getString(R.string.messenger_group_receivedmessage);
            } else {
                content = context.getString(R.string.messenger_person_block_message);
            }
        }
        return content;
    }

    /**
     * Unlike createPaasSystemActionMessage, this uses the caller's send time and author, and sets
     * neither the local flag nor a send message.
     */
    public static ImMessage createPromotionBlockMessage(String target, ImUser author, String extra, long sendTime) {
        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setConversationId(target);
        imMessage.setSendTimeInMillisecond(sendTime);
        imMessage.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        String format = LocalSystemAction.fillContent("[block_message]") + extra;
        messageElement.setContent(format);
        imMessage.setMessageElement(messageElement);
        imMessage.setAuthor(author);
        return imMessage;
    }

    public static boolean isLocalAIMMessage(AIMMessage aimMessage) {
        // Defaults to "false"; parseBoolean gives true only for "true" in any letter case, so a
        // missing "isLocal" entry yields false.
        String isLocal = "false";
        if (aimMessage != null && aimMessage.getLocalExtension() != null) {
            isLocal = aimMessage.getLocalExtension().get("isLocal");
        }
        return Boolean.parseBoolean(isLocal);
    }

    public static boolean isSecureTipsMessage(ImMessage imMessage) {
        boolean isSecure = false;

        // Both the local system marker and "isSecure" must equal "true" in localExtra on a local
        // message.
        if (imMessage != null && imMessage.isLocalMsg() && imMessage.getMessageElement() != null) {
            Map<String, String> localExtra = imMessage.getMessageElement().getLocalExtra();
            if ("true".equals(localExtra.get("LOCAL_SYSTEM_MSG_CONTENT")) &&
                    "true".equals(localExtra.get("isSecure"))) {
                isSecure = true;
            }
        }

        return isSecure;
    }

    /**
     * 是否是欢迎语消息
     */
    public static boolean isWelcomeMessage(ImMessage imMessage) {
        // Unlike isLocalSystemMessage, this does not require non-null extra info; it keys on
        // "ICBU_WELCOME_MSG".
        return imMessage != null && imMessage.isLocalMsg() && imMessage.getMessageElement() != null &&
                imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT &&
                TextUtils.equals("true", imMessage.getMessageElement().getLocalExtra().get("ICBU_WELCOME_MSG"));
    }

    /**
     * 撤回消息展示内容
     */
    @NonNull
    public static String getRecallDisplayContent(Context context, ImMessage message, String selfAliId) {
        // A non-recalled message throws only in debug builds; in release the text is still
        // computed and returned.
        if (!message.isRecall()) {
            if (ImDebug.debug()) {
                throw new UnsupportedOperationException("message must be recall. msgId=" + message.getId());
            }
        }

        String showText = "";
        // Recall type 1 takes precedence over the self-sent check, so even your own such recall
        // shows the security text.
        if (message.getRecallType() == 1) {
            showText = context.getString(R.string.im_chat_recalled_msg_security);
        } else if (ImUtils.messageSentByMySelf(message, selfAliId)) {
            showText = context.getString(R.string.aliyw_chat_my_withdraw_msg);
        } else {
            // In tribe conversations whose author has a non-empty display name, that name is
            // prefixed, giving "name" followed by a space and the recalled text; every other case
            // uses the generic opposite-withdraw text.
            if (ImUtils.isTribe(message.getConversationId()) && message.getAuthor() != null) {
                String name = message.getAuthor().getDisplayName();
                if (!TextUtils.isEmpty(name)) {
                    showText = name + " " + context.getString(R.string.im_chat_recalled_msg);
                } else {
                    showText = context.getString(R.string.aliyw_chat_opposite_withdraw_msg);
                }
            } else {
                showText = context.getString(R.string.aliyw_chat_opposite_withdraw_msg);
            }
        }

        return showText;
    }
}
