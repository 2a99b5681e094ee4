/*
 * Builds and inspects chat messages that live only on the device: tip rows, system-action rows,
 * product and order cards and call reminders, plus helpers for message scene metadata and a few
 * cached app settings. Most builders ask the current ImContext's message factory for a text
 * message, put marker keys into its extra map and flag it local. The matching predicates read the
 * same keys back, so a key a builder writes and the key its predicate checks must stay identical.
 * A translation source travels in an element's local extra and is stored in the business-card
 * store under a key made from the message id: saveSendMessageTranslateSource writes it and
 * isInputTranslateType restores it. Three static fields (scene version string, home-page flag,
 * have-chat flag) are filled lazily on first use and reused afterwards.
 */
package android.alibaba.im.common.utils;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.model.im.SimpleMessage;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.RateHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.intl.product.base.pojo.BulkProductInfo;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HermesAtmUtils {

    /**
     * Marker key in a message's extra map: the value "true" makes isLocalCardMessage accept the
     * message, and LOCAL_CARD_TYPE says which card layout the extras describe.
     */
    private static final String LOCAL_CARD_MSG = "LOCAL_CARD_MSG";
    private static final String LOCAL_CARD_TYPE = "LOCAL_CARD_TYPE";
    public static final String LOCAL_CARD_TYPE_PRODUCT_DETAIL = "LOCAL_CARD_TYPE_PRODUCT_DETAIL";
    public static final String LOCAL_CARD_TYPE_ORDER_DETAIL = "LOCAL_CARD_TYPE_ORDER_DETAIL";

    /**
     * Three states: null means not yet decided. It is only ever set in the buyer app, so in any
     * other app it stays null and hermesHomeUseFlutter keeps returning false.
     */
    private static Boolean sHermesHomeUseFlutter;

    /**
     * Only local text messages whose extra map has LOCAL_SYSTEM_MSG_CONTENT equal to "true"
     * qualify. The tip builders below and createLocalSystemMessage all set that flag, and each of
     * them also marks its message local.
     */
    public static boolean isLocalSystemMessage(ImMessage message) {
        if (message == null || !message.isLocalMsg() || message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT) {
            return false;
        }

        if (message.getMessageElement().getExtraInfo() == null) {
            return false;
        }

        return TextUtils.equals("true", message.getMessageElement().getExtraInfo().get("LOCAL_SYSTEM_MSG_CONTENT"));
    }

    /**
     * Extra key whose value tells a receive-side translation tip ("rec") from a send-side one
     * ("send").
     */
    private static final String TRANSLATE_TIPS = "LOCAL_SYSTEM_MSG_TRANSLATE_TIPS";

    public static ImMessage createRecTranslateTipsMessage(ImUser user, String conversationId, String content) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        extra.put(TRANSLATE_TIPS, "rec");
        ImMessage message = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(user, conversationId, content, extra);
        message.setLocalMsg(true);
        return message;
    }

    public static ImMessage createSecureTipsMessage(ImUser user, String conversationId, String content) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        extra.put("isSecure", "true");
        ImMessage message = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(user, conversationId, content, extra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * Unlike isLocalSystemMessage, this does not require a text type, and it tolerates a null
     * element. Both the system flag and isSecure must be the exact string "true".
     */
    public static boolean isSecureTipsMessage(ImMessage message) {
        boolean isSecure = false;
        if (message != null && message.isLocalMsg() && message.getMessageElement() != null) {
            Map<String,String> extra = message.getMessageElement().getExtraInfo();
            if (extra != null && "true".equals(extra.get("LOCAL_SYSTEM_MSG_CONTENT")) && "true".equals(extra.get("isSecure"))) {
                isSecure = true;
            }
        }
        return isSecure;
    }

    /**
     * PaaS conversations are sent to a builder that also attaches a send model. Other
     * conversations get a plain SimpleMessage that is not flagged local. Content is the prefix
     * from LocalSystemAction.fillContent(localType) followed by tip, and the send status is set to
     * success directly.
     */
    public static ImMessage createSystemActionMessage(String conversationId, String localType, String tip) {
        if (ImUtils.paasConversation(conversationId)) {
            return createPaasSystemActionMessage(conversationId, localType, tip);
        }

        SimpleMessage message = new SimpleMessage();
        message.setConversationId(conversationId);
        message.setSendTime(System.currentTimeMillis());
        message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        messageElement.setContent(LocalSystemAction.fillContent(localType) + tip);
        message.setImMessageElement(messageElement);

        return message;
    }

    /**
     * Builds the same system-action element as the plain path, but wraps it in a PaasImMessage. It
     * also attaches a SendMessageModel built from the same text and flags the message local.
     */
    private static ImMessage createPaasSystemActionMessage(String conversationId, String localType, String tip) {
        String content = LocalSystemAction.fillContent(localType) + tip;

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        messageElement.setContent(content);

        PaasImMessage message = new PaasImMessage();
        message.setConversationId(conversationId);
        message.setSendTime(System.currentTimeMillis());
        message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
        message.setImMessageElement(messageElement);

        SendMessageModel sendMessage = SendMessageBuilder.createSendTextMessage(new TextParam(content), conversationId);
        message.setSendMessageModel(sendMessage);

        message.setLocalMsg(true);
        message.setImMessageElement(messageElement);

        return message;
    }

    /**
     * Shorthand for an action row with no tip text: the content is only the fillContent prefix.
     */
    public static ImMessage createSystemActionMessage(String conversationId, String localType) {
        return createSystemActionMessage(conversationId, localType, "");
    }

    /**
     * The source message must be non-null, because its id, author, conversation and send time are
     * copied into the new row. The row's content comes from the still_stranger string resource.
     */
    public static ImMessage createContactAddMessage(Context context, ImMessage message) {
        SimpleMessage result = new SimpleMessage();
        result.setId(message.getId());
        result.setAuthor(message.getAuthor());
        result.setConversationId(message.getConversationId());
        result.setSendTime(message.getSendTimeInMillisecond());
        result.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_CONTACTS_ADD);
        messageElement.setContent(context.getString(R.string.still_stranger));
        result.setImMessageElement(messageElement);

        return result;
    }

    /**
     * Uses the caller's time rather than the current clock. The "[block_message]" prefix lets
     * getLocalSystemActionShowContent later swap the raw text for a localized one.
     */
    public static ImMessage createPromotionBlockMessage(String conversationId, ImUser imAccount,
                                                        String content, long time) {
        SimpleMessage message = new SimpleMessage();
        message.setConversationId(conversationId);
        message.setSendTime(time);
        message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);

        SimpleMessageElement messageElement = new SimpleMessageElement();
        messageElement.setMessageType(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        messageElement.setContent(LocalSystemAction.fillContent("[block_message]") + content);
        message.setImMessageElement(messageElement);
        message.setAuthor(imAccount);

        return message;
    }

    public static ImMessage createTextMessage(String conversationId, ImUser imAccount, String content, boolean isLocal) {
        ImMessage msg = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(imAccount, conversationId, content);
        msg.setLocalMsg(isLocal);
        return msg;
    }

    /**
     * Returns null for a null product. The card has an empty text body, and its image, title,
     * price and price unit travel only in the extras. isLocalCardMessage and getLocalCardType read
     * those extras back.
     */
    public static ImMessage createProductCardMessage(ImUser userId, String conversationId, BulkProductInfo productInfo) {
        if (productInfo == null) {
            return null;
        }

        Map<String, String> extra = new HashMap<>();
        extra.put(LOCAL_CARD_MSG, "true");
        extra.put(LOCAL_CARD_TYPE, LOCAL_CARD_TYPE_PRODUCT_DETAIL);

        extra.put("product_url", productInfo.imageUrl);
        extra.put("product_desc", productInfo.title);
        extra.put("product_price", productInfo.fobPrice);
        extra.put("product_price_unit", productInfo.fobPriceUnit);

        ImMessage message = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(userId, conversationId, "", extra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * cardPojo is read without a null check, so callers must pass one. The order card shares the
     * product_url and product_desc keys with the product card; LOCAL_CARD_TYPE tells them apart.
     */
    public static ImMessage createOrderCardMessage(ImUser userId, String conversationId, LocalOrderCardPojo cardPojo) {
        Map<String, String> extra = new HashMap<>();
        extra.put(LOCAL_CARD_MSG, "true");
        extra.put(LOCAL_CARD_TYPE, LOCAL_CARD_TYPE_ORDER_DETAIL);

        extra.put("title", cardPojo.title);
        extra.put("product_url", cardPojo.productUrl);
        extra.put("product_desc", cardPojo.productDesc);
        extra.put("total_amount", cardPojo.totalAmount);

        ImMessage message = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(userId, conversationId, "", extra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * Only a Boolean value under "isLocal" counts. A missing ext map, a missing entry or a value
     * of any other type (a String "true", for example) yields false.
     */
    public static boolean isLocalPaasMessage(Message msg) {
        if (msg == null || msg.getExt() == null) {
            return false;
        }

        Object local = msg.getExt().get("isLocal");
        if (local instanceof Boolean) {
            return (Boolean)local;
        } else {
            return false;
        }
    }

    /**
     * Same gate as isLocalSystemMessage (local, text, non-null extras), but it checks the
     * LOCAL_CARD_MSG marker instead.
     */
    public static boolean isLocalCardMessage(ImMessage message) {
        if (message == null || !message.isLocalMsg() || message.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT) {
            return false;
        }

        if (message.getMessageElement().getExtraInfo() == null) {
            return false;
        }

        return TextUtils.equals("true", message.getMessageElement().getExtraInfo().get(LOCAL_CARD_MSG));
    }

    /**
     * Does not check the local flag or the message type. It returns whatever LOCAL_CARD_TYPE
     * holds, or null when the message or its extras are missing.
     */
    public static String getLocalCardType(ImMessage message) {
        if (message != null && message.getMessageElement().getExtraInfo() != null) {
            return message.getMessageElement().getExtraInfo().get(LOCAL_CARD_TYPE);
        }

        return null;
    }

    public static ImMessage createSendTranslateTipsMessage(ImUser userId, String conversationId, String content) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        extra.put(TRANSLATE_TIPS, "send");
        ImMessage message = ImContextFactory.getInstance().with().getMessageFactory().createTextMessage(userId, conversationId, content, extra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * 创建VOIP提醒的消息
     * @param userId 发送者
     * @param conversationId 会话ID
     * @param bizType 提醒文案的类型
     * @param callTipText 提醒文案
     * @param title 操作按钮的文案
     */
    public static ImMessage createVideoMeetingTipMessage(ImUser userId, String conversationId, int bizType, String callTipText, String title) {
        // Every reminder carries exactly one action of type "APP", whose label is title. The biz
        // type goes into chatEvent, and the whole structure is serialized into the icbuData extra
        // that parseIcbuData later reads.
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");

        IcbuExtData data = new IcbuExtData();
        data.chatEvent = new IcbuExtData.ChatEvent();
        List<IcbuExtData.Action> actions = new ArrayList<IcbuExtData.Action>();

        IcbuExtData.Action action = new IcbuExtData.Action();
        action.type = "APP";
        action.actionName = title;
        actions.add(action);

        data.actions = actions;
        data.chatEvent.bizType = bizType;

        // If serialization fails, the message is still created without icbuData, and parseIcbuData
        // then returns null for it.
        try {
            extra.put("icbuData", JsonMapper.getJsonString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImMessage localTipMessage = ImContextFactory.getInstance().with().getMessageFactory().createSystemTextMessage(userId, conversationId, callTipText, extra);
        localTipMessage.setLocalMsg(true);

        return localTipMessage;
    }

    /**
     * Same flag as the tip builders, but uses the caller's ImContext instead of the factory's
     * default one, and carries no second marker.
     */
    public static ImMessage createLocalSystemMessage(ImContext imContext, ImUser userId, String conversationId, String content) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage message = imContext.getMessageFactory().createTextMessage(userId, conversationId, content, extra);
        message.setLocalMsg(true);
        return message;
    }

    /**
     * Only messages sent by the logged-in account qualify. The in-memory local extra is checked
     * first. On a miss, the business-card store is read using getTranslateDBKey. A hit on an
     * AtmMessageElement is then written back as a new local-extra map holding only that source, so
     * a later call can skip the store lookup.
     */
    public static boolean isInputTranslateType(ImMessage msg) {
        if (!ImUtils.isMessageSentByMySelf(msg, MemberInterface.getInstance().getCurrentAccountLoginId())) {
            return false;
        }

        String source = getInputTranslateSource(msg);
        if (TextUtils.isEmpty(source)) {
            source = BusinessCardUtil.getContentFromBizCardDB(getTranslateDBKey(msg));
            if (!TextUtils.isEmpty(source) && msg.getMessageElement() instanceof AtmMessageElement) {
                AtmMessageElement msgElement = (AtmMessageElement) msg.getMessageElement();
                Map<String, String> extra = new HashMap<>();
                extra.put("inputTranslateSource", source);
                msgElement.setLocalExtra(extra);
            }
        }

        return !TextUtils.isEmpty(source);
    }

    /**
     * Preference that decides whether the original text of a translated input is shown.
     * inputTranslateSourceOpen defaults it to true when it has never been set.
     */
    private static final String SHARED_PREF_TRANSLATE_INPUT_SHOW_SOURCE = "sp_hermes_translate_input_show_source";
    public static void toggleInputTranslateSource(boolean isOpen) {
        Context appContext = SourcingBase.getInstance().getApplicationContext();
        AppCacheSharedPreferences.putCacheBoolean(appContext, SHARED_PREF_TRANSLATE_INPUT_SHOW_SOURCE, isOpen);
    }

    public static boolean inputTranslateSourceOpen() {
        Context appContext = SourcingBase.getInstance().getApplicationContext();
        return AppCacheSharedPreferences.getCacheBoolean(appContext, SHARED_PREF_TRANSLATE_INPUT_SHOW_SOURCE, true);
    }

    /**
     * Returns null for a null message, a non-text element or a missing local extra. Otherwise it
     * returns the inputTranslateSource entry, which may itself be null.
     */
    public static String getInputTranslateSource(ImMessage msg) {
        if (msg == null || msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT) {
            return null;
        }

        Map<String, String> localExtra = msg.getMessageElement().getLocalExtra();
        if (localExtra == null) {
            return null;
        }

        return localExtra.get("inputTranslateSource");
    }

    /**
     * Persists the source so isInputTranslateType can find it after the in-memory extra is gone.
     * The message must be non-null. Nothing is written when the local extra is missing or the
     * source is empty. The write runs as a DB-queue async job, so it may not have finished when
     * this method returns.
     */
    public static void saveSendMessageTranslateSource(final ImMessage msg) {
        Map<String, String> localExtra = msg.getMessageElement().getLocalExtra();
        if (localExtra == null) {
            return;
        }

        final String source = localExtra.get("inputTranslateSource");
        if (TextUtils.isEmpty(source)) {
            return;
        }

        // msg and source are final so the anonymous job can capture them. The key is built from
        // msg's id when the job runs, so that id must match the one used when the source is read
        // back.
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() {
                BusinessCardUtil.saveBizCardDB(getTranslateDBKey(msg), source);
                return null;
            }
        }).fireDbAsync();
    }

    /**
     * Appends a fixed suffix to the message id: an id of "abc" gives the key "abctranslate".
     */
    private static String getTranslateDBKey(ImMessage message) {
        return message.getId() + "translate";
    }

    /**
     * Decodes the ic_no_pic_m placeholder and inserts it into the MediaStore image collection,
     * which adds a new gallery entry on every call. It then resolves the returned content URI to a
     * file path. Any failure along the way returns null.
     */
    public static String getLocalDrawableUri(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Resources r = context.getResources();
            Bitmap defDrawable = BitmapFactory.decodeResource(r, R.drawable.ic_no_pic_m);
            String path = MediaStore.Images.Media.insertImage(contentResolver, defDrawable, null, null);
            return getFilePathFromContentUri(Uri.parse(path), contentResolver);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queries only the DATA column of the first row. A null cursor, an empty result or a missing
     * column throws inside the try, is swallowed and leaves filePath null. The cursor is closed in
     * finally on every path.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Plain holder for the four strings that createOrderCardMessage copies into the card extras.
     */
    public static class LocalOrderCardPojo {
        public String title;
        public String productUrl;
        public String productDesc;
        public String totalAmount;
    }

    /**
     * An empty scene returns the input unchanged, even when it is null. Otherwise a null map is
     * replaced by a new one, and "scene" is put into it, overwriting any earlier value. A non-null
     * map passed in is modified in place and returned.
     */
    public static Map<String, String> addMsgSceneExtra(Map<String, String> extra, String sceneValue) {
        if (TextUtils.isEmpty(sceneValue)) {
            return extra;
        }

        if (extra == null) {
            extra = new HashMap<>();
        }

        extra.put("scene", sceneValue);
        return extra;
    }

    /**
     * Takes the scene string from msgInfo.getSceneMap(). A null msgInfo falls through as an empty
     * scene, which leaves extra untouched.
     */
    public static Map<String, String> addMsgSceneExtra(Map<String, String> extra, ImMsgInfo msgInfo) {
        String sceneValue = null;
        if (msgInfo != null) {
            sceneValue = msgInfo.getSceneMap();
        }

        return addMsgSceneExtra(extra, sceneValue);
    }

    /**
     * Each call creates a fresh ImMsgInfo whose extra holds only the default scene, a JSON object
     * with verType alone.
     */
    public static ImMsgInfo buildImMsgInfo() {
        ImMsgInfo msgInfo = new ImMsgInfo();

        Map<String, String> extra = new HashMap<>();
        extra.put("scene", buildMsgExtSceneDefault());
        msgInfo.setExtra(extra);

        return msgInfo;
    }

    /**
     * Serializes the four fields into a JSON object string. Null inputs are put into the map as
     * they are. Returns null if serialization throws.
     */
    public static String buildMsgExtScene(String bizType, String bizId, String entrance) {
        Map<String, String> scene = new HashMap<>();
        scene.put("bizType", bizType);
        scene.put("bizId", bizId);
        scene.put("entrance", entrance);
        scene.put("verType", getSceneVerType());

        try {
            return JsonMapper.getJsonString(scene);
        } catch (Exception e) {
        }

        return null;
    }

    public static String buildMsgExtSceneDefault() {
        Map<String, String> scene = new HashMap<>();
        scene.put("verType", getSceneVerType());

        try {
            return JsonMapper.getJsonString(scene);
        } catch (Exception e) {
        }

        return null;
    }

    private static String sSceneVerType;
    /**
     * Computed once and then reused, because the empty check skips the rebuild. The result has the
     * form Android_S_<versionName>_<versionCode> for app type 1 and Android_A_ for any other type.
     */
    public static String getSceneVerType() {
        if (TextUtils.isEmpty(sSceneVerType)) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();

            // app type 1 is the seller app
            if (runtimeContext.getAppType() == 1) {
                sSceneVerType = "Android_S_" + runtimeContext.getVersionName() + "_" + runtimeContext.getVersionCode();
            } else {
                sSceneVerType = "Android_A_" + runtimeContext.getVersionName() + "_" + runtimeContext.getVersionCode();
            }
        }

        return sSceneVerType;
    }

    /**
     * Reverse of the icbuData write in createVideoMeetingTipMessage. A null message, a null extra
     * map, an empty icbuData entry or a parse error all return null.
     */
    public static IcbuExtData parseIcbuData(ImMessage message) {
        if (message == null) {
            return null;
        }

        Map<String, String> extra = message.getMessageElement().getExtraInfo();
        if (extra == null) {
            return null;
        }

        String icbuDataStr = extra.get("icbuData");
        if (TextUtils.isEmpty(icbuDataStr)) {
            return null;
        }

        try {
            return JsonMapper.json2pojo(icbuDataStr, IcbuExtData.class);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Keeps the RateHelper write to at most once per process. The flag is set only after the save
     * call returns.
     */
    private static boolean sSaveHaveChat = false;
    public static void markHaveChat() {
        if (!sSaveHaveChat) {
            RateHelper.saveHaveChat(SourcingBase.getInstance().getApplicationContext(), true);
            sSaveHaveChat = true;
        }
    }

    /**
     * Only "[block_message]" rows are rewritten, and the last character of the raw text picks the
     * string. If it is "0", the row shows messenger_group_receivedmessage; any other last
     * character gives messenger_person_block_message. Other actions and null input are returned
     * unchanged.
     */
    public static String getLocalSystemActionShowContent(Context context, String chattingRow) {
        String content = chattingRow;
        if (content != null) {
            String action = LocalSystemAction.getType(content);
            if ("[block_message]".equals(action)) {
                if ("0".equals(content.substring(content.length() - 1))) {
                    content = context.getString(R.string.messenger_group_receivedmessage);
                } else {
                    content = context.getString(R.string.messenger_person_block_message);
                }
            }
        }
        return content;
    }

    /**
     * In the buyer app, the flutter_migrate bucket (default "open") is read once. Any value other
     * than "off" gives true, and the result is cached. In other apps nothing is cached and the
     * method returns false.
     */
    public static boolean hermesHomeUseFlutter() {
        if (sHermesHomeUseFlutter == null) {
            if (ImContextFactory.buyerApp()) {
                sHermesHomeUseFlutter = !"off".equals(ABTestInterface.getInstance().getBucket("flutter_migrate", "open"));
            }
        }

        if (sHermesHomeUseFlutter == null) {
            return false;
        }

        return sHermesHomeUseFlutter;
    }

    /**
     * True if any one of three checks on the user matches: the id check in AccountUtils, an app
     * key of "enaliint", or an app key equal to the runtime's mtop app key. user must be non-null.
     */
    @Deprecated
    public static boolean isEnAliIntAccount(ImUser user) {
        return AccountUtils.isEnAliIntUserId(user.getId()) ||
                TextUtils.equals("enaliint", user.getAppKey()) ||
                TextUtils.equals(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey(), user.getAppKey());
    }
}
