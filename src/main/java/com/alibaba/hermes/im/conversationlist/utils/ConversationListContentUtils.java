/*
 * Turns an IM message into a one-line preview for a conversation list, in two stages.
 * getBaseMessage flattens the message into a string-keyed map holding contentType, textContent,
 * media maps, card entries and common ids. getLastMessageContent reads that map back, picks a text
 * per content type, strips HTML and line feeds, prefixes the author in group chats and finally
 * parses emoji. Display strings come from resource keys resolved through
 * MessageUtils.getResString, with placeholders filled by getMcmsString and replaceText. Card
 * messages are split further by card type, and some chat events are blanked or rewritten by
 * _dealWithMeetingSignal; the fields are constants and no state changes between calls.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.translate.utils.TranslateCacheManager;
import com.alibaba.hermes.im.util.EmojiUiUtils;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.IMEnvironment;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.openatm.util.MessageUtils;
import com.alibaba.openatm.util.ValueUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConversationListContentUtils {
    /**
     * Holds the same text as the literal that getTransferReceptionMsgMdContent compares with
     * action.actionMcmsKey to choose sellerLoginId over oldSellerLoginId for the history link;
     * that method writes the literal out itself, so the two must be changed together.
     */
    public static final String MCMS_KEY_MAIN_ACCOUNT_VIEW = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";

    public static String getWeexPathUrl(String oriFilePathUrl) {
        if (TextUtils.isEmpty(oriFilePathUrl)) {
            return oriFilePathUrl;
        }
        return !oriFilePathUrl.startsWith("http://") && !oriFilePathUrl.startsWith("https://")
                ? "file://" + oriFilePathUrl : oriFilePathUrl;
    }

    /**
     * False for null or empty paths; otherwise the answer is File.exists, which is also true for a
     * directory.
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Only plain digit strings are parsed: "-5" fails isDigitsOnly, an empty string passes
     * isDigitsOnly but makes parseInt throw, and "99999999999" overflows int and lands in the
     * catch, so all three return defaultValue.
     */
    public static int string2Int(String value, int defaultValue) {
        if (value != null && TextUtils.isDigitsOnly(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * bizType codes that _dealWithMeetingSignal accepts only together with a messageScene listed
     * in meetingScenes; that pair makes the preview show the resolved system message text.
     */
    static final int[] meetingTypes = new int[]{
            2101,
            2103, 2104, 2105,
            2106, 2107, 2109,
            9504, 9505, 9506,
            9512
    };
    /**
     * bizType codes for which _dealWithMeetingSignal returns an empty preview whatever the scene;
     * this list is checked before meetingTypes.
     */
    static final int[] meetingControlMsgType = new int[]{
            9508,
            9509,
            9510,
            9513
    };
    /**
     * Scene values compared as strings: the messageScene entry goes through String.valueOf first,
     * so an Integer 1000020 and the String "1000020" both match, while a missing entry stays null
     * and never matches.
     */
    static final String[] meetingScenes = new String[]{
            "1000020",
            "1000021",
            "1000023",
            "1000019"
    };
    /**
     * Rewrites the preview for certain chat events carried in the model's icbuData entry; without
     * extra info or without chatEvent.extParam the given content is returned unchanged. A code
     * from meetingControlMsgType yields "", a code from meetingTypes with a matching scene yields
     * the text from _getSystemMsgContent, and any other combination keeps defaultContent. Example:
     * bizType 9508 gives "", bizType 2101 with scene "1000019" gives the system text, and bizType
     * 2101 with scene "123" keeps the input.
     */
    private static String _dealWithMeetingSignal(Context context, String defaultContent, Map<String,Object> localModel){
        IcbuMessageExtraInfo extraInfo = (IcbuMessageExtraInfo)localModel.get("icbuData");
        if(extraInfo != null
            && extraInfo.toIcbuExtData().chatEvent.extParam != null) {
            Map<String, Object> extParam = extraInfo.toIcbuExtData().chatEvent.extParam;
            long bizType = extraInfo.toIcbuExtData().chatEvent.bizType;
            Object scene = extParam.get("messageScene");
            String messageScene = scene == null ? null : String.valueOf(scene);
            boolean all = containsType(meetingControlMsgType, bizType);
            if (all) {
                defaultContent = "";
            } else {
                all = containsType(meetingTypes, bizType)
                        && Arrays.asList(meetingScenes).contains(messageScene);
                if (all) {
                    defaultContent = _getSystemMsgContent(context, localModel);
                    if (!TextUtils.isEmpty(defaultContent)) {
                        // The system text is itself tried as a resource key; the lookup result is
                        // taken only when it is non-empty and is not the very value passed in,
                        // otherwise the system text stays.
                        String mcmsStr = getResString(context, defaultContent);
                        defaultContent = mcmsStr != defaultContent && !TextUtils.isEmpty(mcmsStr) ? mcmsStr : defaultContent;
                    }
                }
            }
        }
        return defaultContent;
    }

    /**
     * Linear scan; each int entry is widened to long for the comparison, so a bizType outside the
     * int range never matches.
     */
    private static boolean containsType(int[] types, long value) {
        for (int type : types) {
            if (type == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no extra info or no contentMcmsKey this returns the model's textContent, or "" if
     * absent. Otherwise the key is resolved and contentMcmsParams are filled into the resolved
     * text, or into textContent when the lookup returned exactly textContent. Example: a key
     * resolving to "Hi {}" with params ["x"] gives "Hi x" through the {} branch of replaceText.
     */
    private static String _getSystemMsgContent(Context context, Map<String, Object> localModel) {
        IcbuMessageExtraInfo extraInfo = (IcbuMessageExtraInfo) localModel.get("icbuData");
        Object textObj = localModel.get("textContent");
        String textContent = textObj != null ? textObj.toString() : "";
        if (extraInfo == null) {
            return textContent;
        }
        String mcmsKey = extraInfo.toIcbuExtData().contentMcmsKey;
        if (TextUtils.isEmpty(mcmsKey)) {
            return textContent;
        }
        String mcmsStr = getResString(context, mcmsKey);
        return !TextUtils.equals(mcmsStr, textContent)
                ? replaceText(mcmsStr, extraInfo.toIcbuExtData().contentMcmsParams)
                : replaceText(textContent, extraInfo.toIcbuExtData().contentMcmsParams);
    }

    /**
     * Chooses the preview for a text-type model. An absolute http or https text becomes a label:
     * the default bracketed label for a link UrlCardUtil matches, the card text from
     * getLastMsgDynamicCardContent for a business card, and the default label otherwise. Text that
     * starts with http but does not parse as absolute is kept raw, non-URL text goes through
     * _dealWithMeetingSignal, and a model without textContent gives "".
     */
    private static String _getLastMsgIcbuTypeContent(Context context,
        Map<String,Object> localModel, ImMessage imMessage) {

        String valueText = "";
        Object tmpValue = localModel.get("textContent");
        if (tmpValue != null) {
            valueText = tmpValue.toString();
            if (valueText.startsWith("http://") || valueText.startsWith("https://")) {
                Uri uri = null;
                // Parse failures are swallowed; uri then stays null and the raw text is kept.
                try {
                    uri = Uri.parse(valueText);
                } catch (Exception e) {
                    //ignore error
                }

                if (uri != null && uri.isAbsolute()) {
                    boolean isUrlCard = UrlCardUtil.matchUrl(valueText);
                    if (isUrlCard) {
                        valueText = _getCardString(context, "messenger_chatlist_lastdefault");
                    } else {
                        if (BusinessCardUtil.isBusinessCard(imMessage)) {
                            valueText = getLastMsgDynamicCardContent(imMessage, localModel, context);
                        } else {
                            valueText = _getCardString(context, "messenger_chatlist_lastdefault");
                        }
                    }
                }
            } else {
                valueText = _dealWithMeetingSignal(context, valueText, localModel);
            }
        }

        return valueText;
    }

    /**
     * Wraps the resolved resource text in square brackets with no spaces, so a lookup returning
     * "Photo" gives "[Photo]".
     */
    private static String _getCardString(Context context, String resName) {
        return "[" + ConversationListContentUtils.getResString(context, resName) + "]";
    }

    /**
     * Reads the file name from the "name" entry of the model's "videoContent" map ("" when the
     * model, the map or the name is missing) and passes it as the only placeholder value to
     * getMcmsString. Example: name "spec.pdf" with a key resolving to "{{0}}" gives "spec.pdf".
     * The result is null whenever getMcmsString returns null, for instance for a null context or
     * an empty mcmsKey.
     */
    public static String getFileMsgContent(Context context, ImMessage imMessage, Map<String,Object> localModel, boolean isBuyer, String mcmsKey) {
        Map<String,Object> content = localModel != null && localModel.get("videoContent") != null ? (Map<String,Object>) localModel.get("videoContent") : null;
        String fileName = content != null ? (String) content.get("name") : "";
        ArrayList<String> mcmsParams = new ArrayList<>();
        mcmsParams.add(TextUtils.isEmpty(fileName) ? "" : fileName);
        return getMcmsString(context, mcmsKey, mcmsParams);
    }

    /**
     * Derives a default square edge from the screen width divided by 2.2, e.g. 1080 / 2.2 ≈ 490.9,
     * which ValueUtil.getInteger turns into an int with 0 as its fallback. getBaseMessage uses it
     * to cap square images and to size videos and OSS media without usable dimensions.
     */
    public static int getDefaultImgSolidSize() {
        return ValueUtil.getInteger(Double.valueOf(ScreenUtils.getScreenWidth() / 2.2), 0);
    }

    /**
     * Local-file preview text comes from getFileMsgContent with the key
     * messenger_chatlist_file_new, so the file name it shows depends on a "videoContent" map being
     * in the model.
     */
    private static String getOptimizeContentForMediaMsg(Context context, ImMessage imMessage, Map<String, Object> localModel, boolean isBuyer) {
        String isPreSending = _getCardString(context, "messenger_chatlist_file_share");
        return getFileMsgContent(context, imMessage, localModel, isBuyer, "messenger_chatlist_file_new");
    }

    /**
     * Public entry for a conversation's last-message preview. getBaseMessage builds the model; a
     * recalled message returns its textContent at once, skipping HTML, line-feed, author and emoji
     * handling. Otherwise the text is chosen by the model's contentType, cleaned, prefixed with
     * the author in group chats when the model says so, and run through emoji parsing. A null
     * message returns "".
     */
    public static CharSequence getLastMessageContent(ImMessage message, String loginId, Context context) {
        Map<String, Object> localModel = getBaseMessage(message, loginId, context);
        if ((message != null && localModel != null)) {
            String otssUrl;
            if (null != localModel.get("textContent")) {
                otssUrl = localModel.get("textContent").toString();
                if (message.isRecall()) {
                    return otssUrl;
                }
            } else {
                otssUrl = "";
            }

            // A model without contentType, such as the one built for a recalled message, is
            // handled as text. Types without a case below, such as the combined-message type, keep
            // the textContent read above, which is "" when the model has none.
            ConversationIMMessageTypeUtil.MessageType contentType = (ConversationIMMessageTypeUtil.MessageType) localModel.get("contentType");
            if (contentType == null) {
                contentType = ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText;
            }

            switch (contentType) {
                case ASCIMMessageTypeText:
                    otssUrl = _getLastMsgIcbuTypeContent(context, localModel, message);
                    break;
                case ASCIMMessageTypeImage:
                    otssUrl = _getCardString(context, "messenger_chatlist_lastwordpic");
                    break;
                case ASCIMMessageTypeVoice:
                    otssUrl = _getCardString(context, "messenger_chatlist_lastwordaudio");
                    break;
                case ASCIMMessageTypeVideo:
                    otssUrl = _getCardString(context, "messenger_chatlist_video_new2");
                    break;
                case ASCIMMessageTypeLocalFile:
                    otssUrl = getOptimizeContentForMediaMsg(context, message, localModel, false);
                    break;
                case ASCIMMessageTypeDynamicCard:
                    otssUrl = getLastMsgDynamicCardContent(message, localModel, context);
                    break;
                default:
                    break;
            }


            // Text holding a <body> tag is converted by HtmlUtil.handleHtml and only the string
            // form of the result is kept.
            if (!TextUtils.isEmpty(otssUrl)) {
                if (otssUrl.contains("<body>")) {
                    CharSequence mActionUrl = HtmlUtil.handleHtml(otssUrl);
                    otssUrl = mActionUrl.toString();
                }

                // Line feeds become spaces so the preview stays on one line.
                otssUrl = otssUrl.replaceAll("\n", " ");
                otssUrl = otssUrl.replaceAll("\n", " ");
            }

            // In group conversations the author name is prefixed only when creatorType reads as 1.
            // getBaseMessage stores 1 for ordinary messages and 2 for system and
            // transfer-reception ones, so "hello" from an author shown as A becomes "A: hello"
            // while system text gets no prefix. creatorType may be an Integer, another Number or a
            // numeric String; an unparsable String or another type leaves 0 and no prefix.
            if (isTribeMessage(message)) {
                int isPreSending = 0;
                Object isPreSendingObj = localModel.get("creatorType");
                if (isPreSendingObj != null) {
                    if (isPreSendingObj instanceof Integer) {
                        isPreSending = (Integer)isPreSendingObj;
                    } else if (isPreSendingObj instanceof Number) {
                        isPreSending = ((Number)isPreSendingObj).intValue();
                    } else if (isPreSendingObj instanceof String) {
                        try {
                            isPreSending = Integer.parseInt((String)isPreSendingObj);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (isPreSending == 1) {
                    // A missing author gives an empty name, so the text still receives the ": "
                    // prefix.
                    String author = message.getAuthor() != null ? message.getAuthor().getDisplayName() : "";
                    otssUrl = author + ": " + otssUrl;
                }
            }

            // Emoji parsing is the last step, after every string edit, and its CharSequence result
            // is returned as is.
            return EmojiUiUtils.parseEmojiIfNeeded(context, otssUrl, 1);
        } else {
            return "";
        }
    }

    /**
     * Maps a business card to preview text by BusinessCardUtil.getBusinessCardType, checked in
     * this order: 12, 13, 14, 15 to 19, 20 and above, and everything below 12. Types 13 and 14
     * give fixed bracketed labels, 20 and above the default label, and values below 12 go through
     * _dealWithMeetingSignal with the default label as fallback.
     */
    private static String getLastMsgDynamicCardContent(ImMessage imMessage, Map<String,Object> localModel, Context context) {
        String valueText = _getCardString(context, "messenger_chatlist_lastdefault");
        int cardType = BusinessCardUtil.getBusinessCardType(imMessage);
        if (cardType == 12) {
            Object extObj1 = localModel.get("extension");
            if (extObj1 == null || !(extObj1 instanceof HashMap)) {
                return valueText;
            }

            HashMap<String,Object> extMap1 = (HashMap)extObj1;
            if (extMap1.get("params") != null) {
                Map<String, Object> content = (Map)extMap1.get("params");
                if (content == null || content.isEmpty()) {
                    return valueText;
                }

                String valueText2 = (String)content.getOrDefault("name", "");
                return "[" + MessageUtils.getResString(context, "messenger_chatlist_lastwordfile") + "] " + valueText2;
            } else {
                return "";
            }
        } else if (cardType == 13) {
            return _getCardString(context, "messenger_chatlist_lastwordpic");
        } else if (cardType == 14) {
            return _getCardString(context, "messenger_chatlist_video_new2");
        } else if (cardType >= 15 && cardType <= 19) {
            // Types 15 to 19 take their text from the message's display info: contentMcmsKey is
            // resolved, the result is turned into a second key by replacing dots with underscores
            // and resolved again, and its placeholders are filled from contentMcmsParams by name.
            // No extra info, or an empty first lookup, gives "".
            IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(imMessage);
            if (extraInfo == null) {
                return "";
            } else {
                String mcmsKey = extraInfo.getMessageDisplayInfo().getContentMcmsKey();
                String value = MessageUtils.getResString(context, mcmsKey);
                if (value.isEmpty()) {
                    return "";
                } else {
                    String defaultMcmsKey = value.replace(".", "_");
                    String mcmsText = MessageUtils.getResString(context, defaultMcmsKey);
                    if (mcmsText.isEmpty() || mcmsText.equals(defaultMcmsKey)) {
                        mcmsText = MessageUtils.getResString(context, defaultMcmsKey.replace(".", "_"));
                    }

                    Map<String, String> params = extraInfo.getMessageDisplayInfo().getContentMcmsParams();
                    if (params != null) {
                        // Each param fills both the {{key}} and the {key} form, so params {name:
                        // "x"} turn "Hi {{name}}" and "Hi {name}" into "Hi x"; a placeholder whose
                        // key is not in params stays in the text.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String paramKey = entry.getKey();
                            String paramValue = entry.getValue();
                            mcmsText = mcmsText.replace("{{" + paramKey + "}}", paramValue);
                            mcmsText = mcmsText.replace("{" + paramKey + "}", paramValue);
                        }
                    }

                    // When the text contains the marker __l__0__r__, each param key found anywhere
                    // in it is also replaced by its value as plain text, without braces; an empty
                    // params map changes nothing.
                    if (mcmsText.contains("__l__0__r__") && params != null) {
                        if (!params.isEmpty()) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                String paramKey = entry.getKey();
                                String paramValue = entry.getValue();
                                mcmsText = mcmsText.replace(paramKey, paramValue);
                            }
                        }
                    }
                    return mcmsText;
                }
            }
        } else if (cardType >= 20) {
            return valueText;
        } else {
            return _dealWithMeetingSignal(context, valueText, localModel);
        }
    }

    /**
     * Summarises a combined message from its JSON body: "title" is header.summary, and "summary"
     * lists at most the first five items of internal.data as "displayName: text" lines joined by
     * line feeds, with none after the last. The text per item depends on subType: 0 uses content,
     * 1 gives "pic", 2 "location", 3 "[other]", and any other value leaves only the name and
     * colon. Example: seven items give five lines and four line feeds.
     */
    private static Map<String, Object> getCombineMessageExtensionModel(String combinedText) {
        JSONObject parseObject = JSON.parseObject(combinedText);
        JSONObject internalObject = parseObject.getJSONObject("internal");
        JSONArray array = internalObject.getJSONArray("data");
        StringBuilder builder = new StringBuilder();
        Map<String,Object> map = new HashMap();
        int length = array.size() > 5 ? 5 : array.size();

        for(int i = 0; i < length; ++i) {
            JSONObject object = array.getJSONObject(i);
            builder.append(object.getString("displayName"));
            builder.append(": ");
            switch(object.getInteger("subType")) {
                case 0:{
                    builder.append(object.getString("content"));
                }break;
                case 1:{
                    builder.append("pic");
                }break;
                case 2:{
                    builder.append("location");
                }break;
                case 3:{
                    builder.append("[");
                    builder.append("other");
                    builder.append("]");
                }break;
                default:
                    break;
            }

            if (i != length - 1) {
                builder.append("\n");
            }
        }

        map.put("title", parseObject.getJSONObject("header").getString("summary"));
        map.put("summary", builder.toString());
        return map;
    }

    /**
     * Parses through string2Int, so only values that fit in an int are accepted: "3000000000"
     * overflows and returns defaultValue, while "42" gives 42L.
     */
    private static long string2Long(String s, int defaultValue) {
        return (long)string2Int(s, defaultValue);
    }

    /**
     * Builds the text for a transfer-reception message and returns "" without extra info or basic
     * message info. For transfer receipts the resolved contentMcmsKey text replaces the element
     * content when non-empty, and with an action the result becomes the markdown-style "text
     * [actionTitle](url)" whose url carries the buyer id, the chosen seller id and the send time.
     * For other messages with bizType 18 the resolved title is put directly in front of the
     * element content, with no separator.
     */
    private static String getTransferReceptionMsgMdContent(ImMessage message, Context context) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        if (extraInfo != null && extraInfo.getBasicMessageInfo() != null) {
            String cardText = message.getMessageElement().content();
            if (extraInfo.getBasicMessageInfo().isTransferReceipt()) {
                String title = getMcmsString(context, extraInfo.toIcbuExtData().contentMcmsKey, extraInfo.toIcbuExtData().contentMcmsParams);
                cardText = TextUtils.isEmpty(title) ? cardText : title;
                IcbuExtData.Action action = extraInfo.toIcbuExtData().getAction();
                if (action != null) {
                    String actionTitle = getMcmsString(context, action.actionMcmsKey, action.actionMcmsParams);

                    String buyerLoginId = extraInfo.toIcbuExtData().chatEvent.buyerLoginId;
                    // The send time in milliseconds is multiplied by 1000 before it goes into the
                    // link, so 1234 becomes 1234000.
                    long sendTime = message.getSendTimeInMillisecond() * 1000L;
                    String oldLoginId = "";
                    // For this action key the current sellerLoginId is used; for every other key
                    // oldSellerLoginId is.
                    if ("onemessage.sys.imtransfer.assignaction.oldseller.tooldseller".equals(action.actionMcmsKey)) {
                        oldLoginId = extraInfo.toIcbuExtData().chatEvent.sellerLoginId;
                    } else {
                        oldLoginId = extraInfo.toIcbuExtData().chatEvent.oldSellerLoginId;
                    }
                    String historyUrl = String.format("%s?buyerLoginId=%s&oldSellerLoginId=%s&sendTime=%s", "_custom_ASTSystemNotifyMessage://chatHistory", buyerLoginId, oldLoginId, sendTime);
                    String mdMsg = String.format("%s [%s](%s)", cardText, actionTitle, historyUrl);
                    return mdMsg;
                }
                return cardText;
            } else {
                long bizType = extraInfo.toIcbuExtData().chatEvent.bizType;
                if (bizType == 18) {
                    IcbuExtData.Title titleObj = extraInfo.toIcbuExtData().title;
                    String title = titleObj != null ? getMcmsString(context, titleObj.titleMcmsKey, null) : "";
                    if (!TextUtils.isEmpty(title)) {
                        cardText = String.format("%s%s", title, cardText);
                    }
                }
                return cardText;
            }
        }
        return "";
    }

    /**
     * Resolves a resource key and fills its placeholders, returning null when context is null, key
     * is empty or any step throws. With a params list the indexed forms {{0}}, {{1}}, ... are
     * replaced first and replaceText then handles the unnumbered forms; without one the resolved
     * text is returned unfilled. Example: "{{0}} to {{1}}" with ["A", "B"] gives "A to B", while a
     * null entry in the list makes replace throw and the method return null.
     */
    @Nullable
    public static String getMcmsString(Context context, String key, List<String> mcmsParams) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                key = getResString(context, key);
                if (mcmsParams != null) {
                    for(int i = 0; i < mcmsParams.size(); ++i) {
                        key = key.replace("{{" + i + "}}", (CharSequence)mcmsParams.get(i));
                    }
                    key = replaceText(key, mcmsParams);
                }
                return key;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
    /**
     * Fills unnumbered placeholders, one param per pass, choosing the form by what the current
     * text still contains: text with {{{ has every {{{}}} replaced, text with {{ first tries the
     * literal text {{$i}} and then every {{}}, and other text has every {} replaced. Because each
     * replace hits all occurrences, the first param fills every match: "A {} B {}" with ["x", "y"]
     * becomes "A x B x". key must be non-null; empty text or null or empty params return key as
     * given.
     */
    public static String replaceText(String key, List<String> mcmsParams) {
        if (!key.isEmpty() && mcmsParams != null && !mcmsParams.isEmpty()) {
            int len = mcmsParams.size();

            for(int i = 0; i < len; ++i) {
                String formatVal = mcmsParams.get(i);
                String originKey;
                if (key.contains("{{{")) {
                    originKey = key.replace("{{{}}}", formatVal);
                    key = originKey;
                } else if (key.contains("{{")) {
                    originKey = key.replace("{{$i}}", formatVal);
                    if (key.equals(originKey)) {
                        originKey = key.replace("{{}}", formatVal);
                    }

                    key = originKey;
                } else {
                    originKey = key.replace("{{${i}}}", formatVal);
                    if (key.equals(originKey)) {
                        originKey = key.replace("{}", formatVal);
                    }

                    key = originKey;
                }
            }

            return key;
        } else {
            return key;
        }
    }


    /**
     * Collects the fields a card needs: cardUrl from the element content, cardType from
     * BusinessCardUtil.getBizCardType, and for a PaasImMessage the sender and receiver ids, plus
     * card type and params from the original data for message type 10010. A message of another
     * class is reported through a monitor event, makes debug builds throw
     * IllegalArgumentException, and otherwise yields only cardUrl and cardType.
     */
    private static HashMap<String,Object> buildCardContentModel(ImMessage imMessage) {
        HashMap<String,Object> cardContentMap = new HashMap();
        cardContentMap.put("cardUrl", imMessage.getMessageElement().content());
        cardContentMap.put("cardType", BusinessCardUtil.getBizCardType(imMessage));
        if (imMessage instanceof PaasImMessage) {
            PaasImMessage rawMessage = (PaasImMessage) imMessage;
            String fromAliId = rawMessage.getSenderId();
            cardContentMap.put("fromAliId", fromAliId);
            String toAliId = "";
            List<String> receiversId = rawMessage.getReceiversId();
            if (receiversId != null && !receiversId.isEmpty()) {
                // toAliId becomes the first receiver whose id differs from the sender, and the
                // "toAliId" entry is written only when such a receiver exists.
                for (String receiverId : receiversId) {
                    if (!TextUtils.equals(fromAliId, receiverId)) {
                        toAliId = receiverId;
                        cardContentMap.put("toAliId", toAliId);
                        break;
                    }
                }
            }

            // toAliId starts as "" and only ever takes a differing id, so this branch runs only
            // when the sender id is an empty string and no other receiver was found; both ids are
            // then taken from the conversation id instead.
            if (TextUtils.equals(fromAliId, toAliId)) {
                //receiversId与fromAliId一致
                String cId = rawMessage.getConversationId();
                if(ImLog.debug()) {
                    ImLog.eConv("ConversationListNewPresenter", "buildCardContentModelError. fromAliId=" + fromAliId + ",toAliId=" + toAliId + ",cId=" + cId);
                }
                String currentAliId = "";
                if (rawMessage.getAuthor() != null) {
                    currentAliId = rawMessage.getAuthor().getAliId();
                }
                if (TextUtils.isEmpty(cId) || TextUtils.isEmpty(currentAliId)) {
                    //无效cId或者currentAliId
                } else {
                    // With that suffix removed, the conversation id must split on "-" into exactly
                    // two non-empty parts; the part equal to the author's aliId becomes fromAliId
                    // and the other toAliId. Example: "a-b" with author "b" gives from "b" and to
                    // "a". If the author matches neither part, the ids stay as found and a monitor
                    // event records them.
                    String simpleCId = cId.replace("#11011@" + IMEnvironment.getDomain(), "");
                    String[] idArray = simpleCId.split("-");
                    if (idArray.length == 2 &&
                        !TextUtils.isEmpty(idArray[0]) && !TextUtils.isEmpty(idArray[1])) {
                        String rightFromAliId = null;
                        String rightToAliId = null;

                        if (TextUtils.equals(currentAliId, idArray[0])) {
                            rightFromAliId = idArray[0];
                            rightToAliId = idArray[1];
                        } else if (TextUtils.equals(currentAliId, idArray[1])) {
                            rightFromAliId = idArray[1];
                            rightToAliId = idArray[0];
                        }

                        if (!TextUtils.isEmpty(rightFromAliId) && !TextUtils.isEmpty(rightToAliId)) {
                            cardContentMap.put("fromAliId", rightFromAliId);
                            cardContentMap.put("toAliId", rightToAliId);
                        } else {
                            Object cardUrlObj = cardContentMap.get("cardUrl");
                            String cardUrl = cardUrlObj != null ? cardUrlObj.toString() : "";
                            ImUtils.monitorUT("AsTangoMonitor", new TrackMap("fromAliId", fromAliId)
                                .addMap("case", "TangoMessageBuilderAliIdErr")
                                .addMap("toAliId", toAliId)
                                .addMap("cId", cId)
                                .addMap("cardUrl", cardUrl));
                        }
                    }
                }
            }

            // For this message type the card comes from the original data: cardUrl is cleared,
            // cardType becomes String.valueOf of the stored value (so a missing one becomes the
            // text "null"), and params are parsed from their JSON string, with a parse failure
            // leaving no params entry. Missing original data only raises a monitor event.
            if (imMessage.getMsgType() == 10010) {
                Map contentMap = imMessage.getOriginalData();
                if (contentMap != null) {
                    String cardType  = String.valueOf(contentMap.get("cardType"));
                    cardContentMap.put("cardUrl","");
                    cardContentMap.put("cardType",cardType);
                    if (contentMap.containsKey("params")) {
                        try {
                            Map<String,Object> params = JsonMapper.jsonToMap(String.valueOf(contentMap.get("params")));
                            cardContentMap.put("params", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ImUtils.monitorUT("ImMsgContentNull", new TrackMap("mid",imMessage.getId()));
                }
            }
        } else {
            Object cardTypeObj = cardContentMap.get("cardType");
            String cardType = cardTypeObj != null ? cardTypeObj.toString() : "";
            Object cardUrlObj = cardContentMap.get("cardUrl");
            String cardUrl = cardUrlObj != null ? cardUrlObj.toString() : "";
            ImUtils.monitorUT("TangoMessageBuilderNotPaasMsgV38", new TrackMap("fromAliId", "")
                .addMap("cardType", cardType)
                .addMap("cardUrl", cardUrl));
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("message must be PaasImMessage! message=" + imMessage);
            }
        }
        return cardContentMap;
    }


    /**
     * Flattens a message into the model read by getLastMessageContent. The switch on
     * ConversationIMMessageTypeUtil.getMessageType fills type-specific entries and normalises
     * contentType: struct, customized, system and transfer-reception messages become text, and
     * local files and all card kinds become dynamic card. Common ids, time and status flags
     * follow, and the extra-info, business-card and URL-card checks run last, so they may override
     * the contentType chosen by the switch. Returns null only for a null message.
     */
    private static Map<String,Object> getBaseMessage(ImMessage imMessage, String loginId, Context context) {
        if (imMessage == null) {
            return null;
        } else {

            Map<String,Object> baseMessage = new HashMap<>();
            // Set to 1 only for transfer-reception and system messages; the model then stores
            // creatorType 2, otherwise 1, which decides the group-chat author prefix.
            int creatorType = 0;
            boolean isRecall = false;

            boolean isTextElement = imMessage.getMessageElement() != null && imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT;
            ConversationIMMessageTypeUtil.MessageType msgType = ConversationIMMessageTypeUtil.getMessageType(imMessage);
            IcbuMessageExtraInfo extraInfo = null;
            String senderId = "";
            switch (msgType) {
                case ASCIMMessageTypeText:
                case ASCIMMessageTypeStruct:
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                    baseMessage.put("textContent", getBaseMessageContent(imMessage, loginId, isTextElement));
                    break;
                case ASCIMMessageTypeImage:
                    // An image type whose element is not an AtmImageMessageElement is reported and
                    // shown as text, using the element content or "" when it is null.
                    if (!(imMessage.getMessageElement() instanceof AtmImageMessageElement)) {
                        ImUtils.monitorUT("CLLoadFlowImageTypeError",
                            new TrackMap("messageType", msgType.name())
                                .addMap("messageId", imMessage.getId())
                                .addMap("elementName", imMessage.getMessageElement().getClass().getSimpleName()));
                        baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                        baseMessage.put("textContent", imMessage.getMessageElement().content() != null ? imMessage.getMessageElement().content() : "");
                        break;
                    }
                    AtmImageMessageElement element = (AtmImageMessageElement) imMessage.getMessageElement();
                    HashMap<String, Object> photoContent = new HashMap();
                    photoContent.put("picSize", element.getFileSize());
                    photoContent.put("orientation", 1);
                    photoContent.put("filePath", getWeexPathUrl(element.getImagePreviewUrl()));
                    photoContent.put("width", element.getWidth());
                    photoContent.put("height", element.getHeight());
                    int solidSize = getDefaultImgSolidSize();
                    // Only square images are resized: equal sides larger than the default size, or
                    // both zero, are replaced by it. With a default of 490, 1000x1000 and 0x0
                    // become 490x490, while 1000x800 keeps its size.
                    if (element.getWidth() == element.getHeight() && (element.getWidth() > solidSize || element.getWidth() == 0)) {
                        photoContent.put("width", solidSize);
                        photoContent.put("height", solidSize);
                    }
                    baseMessage.put("photoContent", photoContent);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeImage);
                    break;
                case ASCIMMessageTypeVoice:
                    // The element is taken to be an AtmAudioMessageElement, and its duration is
                    // stored multiplied by 1000 as a long.
                    AtmAudioMessageElement audioElement = (AtmAudioMessageElement) imMessage.getMessageElement();
                    HashMap<String, Object> audioContent = new HashMap();
                    audioContent.put("duration", audioElement.getDuration() * 1000L);
                    baseMessage.put("audioContent", audioContent);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeVoice);
                    break;
                case ASCIMMessageTypeVideo:
                    AtmVideoMessageElement videoElement = (AtmVideoMessageElement) imMessage.getMessageElement();
                    HashMap<String, Object> videoContent = new HashMap();
                    videoContent.put("fileName", imMessage.getMessageElement().content());
                    videoContent.put("fileSize", videoElement.getSize());
                    videoContent.put("duration", videoElement.getDuration());
                    videoContent.put("picUrl", videoElement.getPreviewUrl());
                    videoContent.put("width", videoElement.getWidth());
                    videoContent.put("height", videoElement.getHeight());
                    // A width of -1 or 0 replaces both sides with the default size, whatever the
                    // height was.
                    if (videoElement.getWidth() == -1 || videoElement.getWidth() == 0) {
                        int imgSolidSize = getDefaultImgSolidSize();
                        videoContent.put("width", imgSolidSize);
                        videoContent.put("height", imgSolidSize);
                    }
                    videoContent.put("videoFilePath", videoElement.getVideoPath());
                    videoContent.put("filePath", getWeexPathUrl(videoElement.getPreviewUrl()));
                    videoContent.put("tag", "ICBU");
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeVideo);
                    baseMessage.put("videoContent", videoContent);
                    break;
                case ASCIMMessageTypeLocalFile:
                // Local files and all card kinds share one model: a single-entry list under
                // "extension" holding the card text and the extra info as JSON, or "" when there
                // is none.
                case ASCIMMessageTypeDynamicCard:
                case ASCIMMessageTypeURLCard:
                case ASCIMMessageTypeDynamicMiddleCard:
                    Map<String, Object> dynamicCardMap = new HashMap();
                    dynamicCardMap.put("icbuCardText", imMessage.getMessageElement().content());
                    extraInfo = HermesAtmUtils.getExtraInfo(imMessage);
                    dynamicCardMap.put("icbuData", extraInfo == null ? "" : JSON.toJSONString(extraInfo));

                    // Local files show a fixed card text and take name and size from the path in
                    // the message's local extras; a missing path or a file that no longer exists
                    // gives name "-" and size 0.
                    if (msgType == ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeLocalFile) {
                        dynamicCardMap.put("icbuCardText", "file://localFile");
                        Map<String, String> localExt = imMessage.getLocalExt();
                        String localFilePath = localExt != null ? localExt.get("local_file_path") : "";
                        File localFile = TextUtils.isEmpty(localFilePath) ? null : new File(localFilePath);
                        localFile = localFile != null && localFile.exists() ? localFile : null;
                        String fileName = localFile == null ? "-" : localFile.getName();
                        long fileSize = localFile == null ? 0L : localFile.length();
                        HashMap<String, Object> extraInfoMap = new HashMap();
                        extraInfoMap.put("fileName", TextUtils.isEmpty(fileName) ? "-" : fileName);
                        extraInfoMap.put("fileSize", fileSize);
                        dynamicCardMap.put("extraInfo", extraInfoMap);
                    }

                    LinkedList<Object> msgTemplateList = new LinkedList();
                    msgTemplateList.add(dynamicCardMap);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeDynamicCard);
                    baseMessage.put("extension", msgTemplateList);
                    break;
                // The combined summary goes under "attachments" and no textContent is set, so
                // unless the checks after the switch change contentType, getLastMessageContent
                // shows "" for it.
                case ASCIMMessageTypeCombinedMessage:
                    Map<String, Object> combinedModel = getCombineMessageExtensionModel(imMessage.getMessageElement().content());
                    ArrayList<Object> list = new ArrayList();
                    list.add(combinedModel);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeCombinedMessage);
                    baseMessage.put("attachments", list);
                    break;
                case ASCIMMessageTypeCustomized:
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                    String customizedContent = getBaseMessageContent(imMessage, loginId, isTextElement);
                    baseMessage.put("textContent", customizedContent);
                    extraInfo = HermesAtmUtils.getExtraInfo(imMessage);
                    String currentOpenId = imMessage.getAuthor() != null ? imMessage.getAuthor().getAliId() : "";
                    // "atOpenIds" records the operator login id only when it is non-empty and
                    // differs from the author's aliId.
                    if (extraInfo != null && extraInfo.getBasicMessageInfo() != null && !TextUtils.isEmpty(extraInfo.getBasicMessageInfo().getOperateLoginId()) && !extraInfo.getBasicMessageInfo().getOperateLoginId().equals(currentOpenId)) {
                        Map<String, String> atMap = new HashMap();
                        atMap.put("operLoginId", extraInfo.getBasicMessageInfo().getOperateLoginId());
                        baseMessage.put("atOpenIds", atMap);
                    }

                    // One-page messages keep the HTML-converted form of the text when HtmlUtil
                    // returns non-null.
                    if (HermesUtils.isOnePageMessage(imMessage)) {
                        CharSequence handledHtml = HtmlUtil.handleHtml(customizedContent);
                        if (handledHtml != null) {
                            baseMessage.put("textContent", handledHtml.toString());
                        }
                    }
                    break;
                case ASCIMMessageTypeOssImage:
                    Map<String, Object> ossImgContent = new HashMap();
                    ossImgContent.put("orientation", 1);
                    int solidSizeForOssImg = getDefaultImgSolidSize();
                    Map<String, String> localExt = imMessage.getMessageElement().getLocalExtra();
                    String fakePath = localExt != null ? localExt.get("localFakeImgPath") : null;
                    if (isFileExists(fakePath) || fakePath != null && fakePath.startsWith("http")) {
                        ossImgContent.put("filePath", getWeexPathUrl(fakePath));
                        ossImgContent.put("widthStr", getWeexPathUrl(fakePath));
                    } else {
                        ossImgContent.put("width", solidSizeForOssImg);
                        ossImgContent.put("height", solidSizeForOssImg);
                    }

                    baseMessage.put("photoContent", ossImgContent);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeImage);
                    break;
                case ASCIMMessageTypeOssVideo:
                    Map<String, Object> ossVideoContent = new HashMap();
                    ossVideoContent.put("orientation", 1);
                    int solidSizeForOssVideo = getDefaultImgSolidSize();
                    ossVideoContent.put("width", solidSizeForOssVideo);
                    ossVideoContent.put("height", solidSizeForOssVideo);
                    Map<String, String> localVideoExt = imMessage.getMessageElement().getLocalExtra();
                    String fakeVideoPath = localVideoExt != null ? localVideoExt.get("localFakeVideoPath") : null;
                    // localVideoExt is non-null here, because a non-null fakeVideoPath can only
                    // come from it. Duration, video path and preview paths are then filled from
                    // the same local extras; without a usable path only the default size and tag
                    // remain.
                    if (isFileExists(fakeVideoPath) || fakeVideoPath != null && fakeVideoPath.startsWith("http")) {
                        String fakeVideoImgPath = localVideoExt.get("localFakeImgPath");
                        ossVideoContent.put("duration", localVideoExt.get("localVideoDuration"));
                        ossVideoContent.put("videoFilePath", getWeexPathUrl(fakeVideoPath));
                        ossVideoContent.put("filePath", getWeexPathUrl(fakeVideoImgPath));
                        ossVideoContent.put("picUrl", getWeexPathUrl(fakeVideoImgPath));
                    }

                    ossVideoContent.put("tag", "ICBU");
                    baseMessage.put("videoContent", ossVideoContent);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeVideo);
                    break;
                case ASCIMMessageTypeTransReception:
                    creatorType = 1;
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                    baseMessage.put("textContent", getTransferReceptionMsgMdContent(imMessage, context));
                    break;
                case ASCIMMessageTypeSystem:
                    creatorType = 1;
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                    baseMessage.put("textContent", imMessage.getMessageElement().content());
                    String systemContent = imMessage.getMessageElement().content();
                    // In group chats every pair of double quotes is removed from the system text.
                    if (isTribeMessage(imMessage) && systemContent != null && systemContent.contains("\"\"")) {
                        baseMessage.put("textContent", systemContent.replace("\"\"", ""));
                    }

                    // Block notices select a string resource by their last character: 0, 1 and 5
                    // map to three resources, and any other character, or an empty resource, keeps
                    // the raw content.
                    if (systemContent != null && LocalSystemAction.getType(systemContent).equals("[block_message]")) {
                        String lastOne = systemContent.substring(systemContent.length() - 1);
                        String content;
                        if ("0".equals(lastOne)) {
                            content = context.getResources().getString(R.string.messenger_group_receivedmessage);
                            if (!TextUtils.isEmpty(content)) {
                                baseMessage.put("textContent", content);
                            }
                        } else if ("1".equals(lastOne)) {
                            content = context.getResources().getString(R.string.messenger_person_block_message);
                            if (!TextUtils.isEmpty(content)) {
                                baseMessage.put("textContent", content);
                            }
                        } else if ("5".equals(lastOne)) {
                            content = context.getResources().getString(R.string.im_chat_seller_marketing_msg_tips);
                            if (!TextUtils.isEmpty(content)) {
                                baseMessage.put("textContent", content);
                            }
                        }
                    } else {
                        // Other system messages prefer the first card URL from the extra info,
                        // then the resolved contentMcmsKey text, which is used only when non-empty
                        // and different from the key itself; otherwise the raw content stays.
                        IcbuMessageExtraInfo messageExtraInfo = HermesAtmUtils.getExtraInfo(imMessage);
                        IcbuExtData extData = messageExtraInfo == null ? null : messageExtraInfo.toIcbuExtData();
                        if (extData != null) {
                            List<String> cardUrls = extData.cardUrls;
                            if (cardUrls != null && cardUrls.size() > 0) {
                                baseMessage.put("textContent", cardUrls.get(0));
                            } else if (!TextUtils.isEmpty(extData.contentMcmsKey)) {
                                String mcmsText = getMcmsString(context, extData.contentMcmsKey, extData.contentMcmsParams);
                                if (!TextUtils.isEmpty(mcmsText) && !TextUtils.equals(mcmsText, extData.contentMcmsKey)) {
                                    baseMessage.put("textContent", mcmsText);
                                }
                            }
                        }
                    }
                    break;
                case ASCIMMessageTypeRecalled:
                    // Recall text is built with the application context rather than the given one;
                    // no contentType is stored, so the preview treats it as text, and recallStatus
                    // becomes 1.
                    String recallContent = HermesAtmUtils.getRecallDisplayContent(SourcingBase.getInstance().getApplicationContext(), imMessage, loginId);
                    baseMessage.put("textContent", recallContent);
                    isRecall = true;
                    break;
                default:
                    // Unknown types show a fixed placeholder text, and debug builds log the
                    // element type.
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeText);
                    baseMessage.put("textContent", "暂不支持此消息");
                    if (ImLog.debug()) {
                        ImLog.eConv("ConversationListContent", "不支持的消息类型：" + imMessage.getMessageElement().getType());
                    }
            }

            baseMessage.put("conversationId", imMessage.getConversationId());
            baseMessage.put("createdAt", String.valueOf(imMessage.getSendTimeInMillisecond()));
            baseMessage.put("messageId", imMessage.getId());
            // creatorType is stored as 2 for the system-like types flagged above and 1 otherwise;
            // shieldStatus and type are constants, and uuid repeats the message id.
            baseMessage.put("creatorType", creatorType != 0 ? 2 : 1);
            baseMessage.put("recallStatus", isRecall ? 1 : 0);
            baseMessage.put("shieldStatus", 0);
            baseMessage.put("type", 1);
            baseMessage.put("uuid", imMessage.getId());
            baseMessage.put("senderOpenId", imMessage.getAuthor() != null ? imMessage.getAuthor().getId() : senderId);
            // Extra info is read again for every message type. With extra info, a business card
            // switches contentType to dynamic card and puts the buildCardContentModel map under
            // "extension", the shape the card-type 12 preview reads. Without extra info, a
            // business card gets a list under "extension" and the card map under "cardContent",
            // and a matching URL card gets the card map plus a top-level cardType of "0".
            extraInfo = HermesAtmUtils.getExtraInfo(imMessage);
            IcbuExtData extData = extraInfo != null ? extraInfo.toIcbuExtData() : null;
            if (extData != null) {
                Map<String, Object> extensionMap = new HashMap();
                String cardText = imMessage.getMessageElement().content();
                extensionMap.put("cardText", cardText == null ? null : cardText.trim());
                extensionMap.put("icbuData", JSON.toJSONString(extData));
                List<Map<String, Object>> extension = new LinkedList();
                extension.add(extensionMap);
                if (BusinessCardUtil.isBusinessCard(imMessage)) {
                    HashMap<String, Object> cardContentMap = buildCardContentModel(imMessage);
                    baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeDynamicCard);
                    baseMessage.put("cardConent", cardContentMap);
                    baseMessage.put("extension", cardContentMap);
                } else {
                    extensionMap.put("cardText", setTextByIcbuContentIfNotCard(cardText, imMessage));
                }
            } else if (BusinessCardUtil.isBusinessCard(imMessage)) {
                Map<String, Object> extensionMap = new HashMap();
                String cardText = imMessage.getMessageElement().content();
                extensionMap.put("cardText", cardText == null ? null : cardText.trim());
                extensionMap.put("icbuData", JSON.toJSONString(extData));
                List<Map<String, Object>> extension = new LinkedList();
                extension.add(extensionMap);
                baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeDynamicCard);
                baseMessage.put("cardContent", buildCardContentModel(imMessage));
                baseMessage.put("extension", extension);
            } else if (UrlCardUtil.matchUrl(imMessage)) {
                baseMessage.put("contentType", ConversationIMMessageTypeUtil.MessageType.ASCIMMessageTypeDynamicCard);
                baseMessage.put("cardContent", buildCardContentModel(imMessage));
                baseMessage.put("cardType", "0");
            }

            return baseMessage;
        }
    }

    /**
     * The cached translation replaces the element content only for text elements, when the buyer
     * translate bucket is on and the cached TranslateInfo has state 2 with non-empty content; in
     * every other case the original content is returned.
     */
    private static String getBaseMessageContent(ImMessage imMessage, String loginId, boolean isTextElement) {
        String translateContent = null;
        if (isTextElement && ImBizAbUtils.isBuyerConversationTranslateBucket()) {
            TranslateInfo translateInfo = TranslateCacheManager.getInstance(loginId).getCacheByLocalExt(imMessage);
            if (translateInfo != null && translateInfo.getState() == 2) {
                translateContent = translateInfo.getContent();
            }
        }

        return TextUtils.isEmpty(translateContent) ? imMessage.getMessageElement().content() : translateContent;
    }

    /**
     * Null messages count as not being group messages; otherwise the answer is ImUtils.isTribe on
     * the conversation id.
     */
    public static boolean isTribeMessage(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        } else {
            String cid = imMessage.getConversationId();
            return ImUtils.isTribe(cid);
        }
    }

    /**
     * Single lookup point for most resource keys here; getLastMsgDynamicCardContent also calls
     * MessageUtils.getResString directly, and the block-notice texts come from R.string.
     */
    private static String getResString(Context context, String key) {
        return MessageUtils.getResString(context, key);
    }

    /**
     * Returns the text from HermesInterface.getIcbuMsgContent for a non-recalled message with
     * non-empty text. A recalled message, empty text, an empty result or an exception all give "",
     * not the original text.
     */
    private static String setTextByIcbuContentIfNotCard(String text, ImMessage message) {
        if (!message.isRecall() && !TextUtils.isEmpty(text)) {
            try {
                CharSequence icbuContent = HermesInterface.getInstance().getIcbuMsgContent(message, null);
                if (!TextUtils.isEmpty(icbuContent)) {
                    return icbuContent.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    public int _getCardType(Map<String,Object> localModel) {
        String url = localModel != null && localModel.get("cardUrl") != null ? localModel.get("cardUrl").toString() : null;
        int cardType = 0;
        if (url != null && !url.isEmpty()) {
            try {
                URI uri = new URI(url);
                String query = uri.getQuery();
                String[] params = query.split("&");
                String strCardType = "";

                for (String param : params) {
                    String[] pair = param.split("=", 2);
                    if (pair.length != 0 && pair[0].equals("type")) {
                        strCardType = pair[1];
                        break;
                    }
                }

                if (strCardType != null) {
                    cardType = Integer.parseInt(strCardType);
                }
            } catch (URISyntaxException | NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (cardType == 0) {
            if (localModel == null) {
                return 0;
            }

            Object cardTypeObj = localModel.get("cardType");
            if (cardTypeObj == null) {
                return 0;
            }

            if (cardTypeObj instanceof String) {
                try {
                    cardType = Integer.parseInt(cardTypeObj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return cardType;
    }
}
