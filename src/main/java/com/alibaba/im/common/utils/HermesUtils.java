/*
 * Static helpers for the chat screens: they classify IM messages by reading their extra info
 * (scene, biz type, entrance source, system flag), append image-processing parameters to file URLs
 * by size and pixel count, decide when to show time stamps, and highlight search keywords in text
 * views. Language lookup feeds a process-wide cache that the conversation-creation extras and the
 * input-translation JSON both read, so resetUserLanguageCodeCache must run after a language change
 * for them to see it. Create-chat failures map error codes to localized text and then show a
 * dialog or a toast on the top activity. All members are static and the constructor is private.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.search.SearchKeySpan;
import com.alibaba.im.common.model.translate.InputTranslateInfo;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * hermes 工具类
 */
public class HermesUtils {
    /**
     * Five minutes in milliseconds (300,000); needInsertTime inserts a time stamp when two
     * messages on the same day are further apart than this.
     */
    private static final int INSERT_TIME_GAP = 60 * 1000 * 5;
    /**
     * Two minutes in milliseconds (120,000); checkMessageSendStatus marks a message that has been
     * sending for longer than this as failed.
     */
    private static final int IM_SENT_TIMEOUT = 60 * 1000 * 2;//消息发送超时时间为2分钟
    public static final int RECALL_TIME_MILLIS = 2 * 60 * 1000;//撤回的2分钟时间限制
    /**
     * Five minutes in milliseconds (300,000); canReeditRecall uses this window for both re-edit
     * and recall.
     */
    private static final int REEDIT_TIME_MILLIS = 5 * 60 * 1000;//重新编辑的5分钟时间限制
    public static final int TIME_SECOND = 1000;

    public final static int OP_TYPE_OP = 1;
    public final static int OP_TYPE_MESSENGER = 2;

    public final static String SOURCE_SA_NEGOTIATION = "sa_negotiation";
    // 米兰SA discover场景value
    public static final String SCENE_RFQ_AUTO_AI = "1649238808900";
    // 自动回复msg的messageScene
    public static final String SCENE_AUTO_REPLY = "1000051";
    public static final String SCENE_AUTO_REPLY_END = "1000055";
    public static final String ENTRANCE_AI_AUTO_RECEPTION = "AIAutoReception";
    public static final int ICBU_MSG_CALL_ARRIVE = 9508;//呼叫消息,未接听到
    public static final int ICBU_MSG_CALL_RECEIVE = 9509;//呼叫消息,已接听
    public static final int ICBU_MSG_SCHEDULE_NOTE = 9512;//日程消息
    public static final int ICBU_MSG_MEETING_END = 9513;//会议结束消息
    public static final int ICBU_MSG_RATE_SUPPLIER_CARD = 9601; //评价卡片
    public static final int ICBU_MSG_NEW_RATE_SUPPLIER_CARD = 100014; //新评价卡片
    public static final int ICBU_MSG_MULTI_MEETING_CALL = 100011;
    /**
     * Single-character ellipsis whose measured width is reserved in alwaysShowHighlightKey and
     * appended to the shortened text.
     */
    private final static String ELLIPSIZE = "…";
    public final static String ICBU_SOURCE = "icbuSource";

    public static final String ONEPAGE = "onepage";//onePage标识

    //AIM_KMP352_CREATE_SINGLE_CHAT_ERR_CODE_CNFM_LIMIT:暂不接待该消息，晚些时候继续跟进。
    public static final int CREATE_CHAT_ERR_CODE_CNFM_LIMIT = 12;
    /**
     * Error code that getCreateChatFailedServiceTips maps to the generic chat-creation failure
     * string.
     */
    public static final int CREATE_CHAT_ERR_CODE_DEFAULT = 666666;

    /**
     * 获取消息类型，business或者viewtype
     *
     * @param message
     * @return
     */
    public static int getCardType(ImMessage message) {
        // Stays -1 when the message or its element is null, so callers compare against known card
        // types without a null check.
        int cardType = -1;
        if (message != null && message.getMessageElement() != null) {
            cardType = message.getMessageElement().getCardType();
        }
        return cardType;
    }

    /**
     * Returns -1 when the message, its element or the element's extra info is null; otherwise the
     * biz type from the basic info.
     */
    public static long getExtraBizType(ImMessage message) {
        return (message == null || message.getMessageElement() == null || message.getMessageElement().getExtraInfo() == null) ?
                -1 : HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getBizType();
    }

    /**
     * 文案展示两份内容的消息(多会议呼叫信息)
     *
     * @param message
     * @return
     */
    public static boolean isMultiMeetingMsg(ImMessage message) {
        if (message == null || message.getMessageElement() == null || message.getMessageElement().getExtraInfo() == null) {
            return false;
        }

        IcbuMessageExtraInfo.BasicInfoGetter infoGetter = HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo();
        // The scene is parsed only when it is all digits, so a non-numeric scene gives false
        // instead of a NumberFormatException.
        return (ImUtils.isDigitsOnly(infoGetter.getMessageScene()) && ICBU_MSG_MULTI_MEETING_CALL == Long.parseLong(infoGetter.getMessageScene()));
    }

    /**
     * 是否是呼叫/会议结束/多会议呼叫等会议控制消息
     *
     * @param message
     * @return
     */
    public static boolean isVideoControlMsg(ImMessage message) {
        // A multi-meeting scene counts even when the biz type does not match any of the four call
        // and meeting codes checked below.
        if (isMultiMeetingMsg(message)) {
            return true;
        }
        long bizType = getExtraBizType(message);
        return bizType == ICBU_MSG_CALL_ARRIVE || bizType == ICBU_MSG_CALL_RECEIVE || bizType == ICBU_MSG_MEETING_END
                || bizType == ICBU_MSG_MULTI_MEETING_CALL;
    }


    /**
     * 是否需要展示消息时间
     *
     * @return true 显示
     */
    public static boolean needTime(ImMessage msg) {
        if (msg != null
                && msg.getMessageElement() != null) {
            Map<String, String> localMap = msg.getMessageElement().getLocalExtra();
            if (localMap != null) {
                // Only the exact string "false" hides the time; a missing key, null map or any
                // other value keeps it shown.
                return !TextUtils.equals("false", localMap.get("needTime"));
            }
        }
        return true;
    }

    /**
     * 判断是什么文件消息
     *
     * @param imMessage
     * @return
     */
    public static boolean isLocalFileMessage(ImMessage imMessage) {
        if (null != imMessage && imMessage.isLocalMsg()) { //如果是本地消息才去判断
            // The message-level local ext wins; the element's local extra is checked only when
            // that map is null.
            if (null != imMessage.getLocalExt()) {
                String localExt = imMessage.getLocalExt().get("local_file_msg");
                if (TextUtils.isEmpty(localExt)) {
                    return false;
                } else {
                    try {
                        // The value is parsed as an int, so "1" and "01" both count, and a
                        // non-numeric value gives false.
                        return Integer.parseInt(localExt) == 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if (imMessage.getMessageElement() != null) {
                Map<String, String> localExtra = imMessage.getMessageElement().getLocalExtra();
                // This branch needs the exact string "1".
                return localExtra != null && "1".equals(localExtra.get("local_file_msg"));
            }
        }
        return false;
    }

    public static void hideSoftInputAlways(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 requests an unconditional hide, so the keyboard closes even if the user
            // opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 总是显示Textview中的highlight关键字
     * support only system chat item model
     *
     * @return 最新的要显示的内容
     */
    @VisibleForTesting
    public static String alwaysShowHighlightKey(TextView textView, int avaliableWidth, String originText, String highlight, int highlightIndex) {
        // A width of zero or less means the view is not laid out yet, so the text is returned
        // untouched.
        if (avaliableWidth <= 0) {
            return originText;
        }

        // 有可能会计算highlightIndex 下标越界的问题 process for protectives
        if (originText.length() < highlightIndex || originText.length() < highlightIndex + highlight.length()) {
            // Guards the substring calls below when the match index plus keyword length runs past
            // the text end.
            return originText;
        }

        Paint paint = textView.getPaint();
        float originWidth = paint.measureText(originText);
        if (originWidth <= avaliableWidth) {
            return originText;
        }

        // Prefix up to and including the highlight; if it fits, ellipsizing at the END keeps the
        // highlight visible and trims only the tail.
        String twoHighlightText = originText.substring(0, highlightIndex + highlight.length());
        float twoHighlightWidth = paint.measureText(twoHighlightText);
        if (twoHighlightWidth <= avaliableWidth) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return originText;
        }

        // From here the view trims the front, so text after the highlight is what must fit.
        textView.setEllipsize(TextUtils.TruncateAt.START);
        String toEndText = originText.substring(highlightIndex);
        // Width of the text from the highlight to the end, plus one ellipsis that the START
        // ellipsize will draw.
        float toEndWidth = paint.measureText(toEndText) + paint.measureText(ELLIPSIZE);
        if (toEndWidth <= avaliableWidth) {
            return originText;
        }

        String toEndTextWithoutHighlight = toEndText.substring(highlight.length());
        // Leaves room for the highlight plus half the remaining width for trailing text, minus one
        // ellipsis. Example: available 300 px, highlight 60 px, ellipsis 10 px gives (300 − 60) /
        // 2 − 10 = 110 px of trailing text.
        float spaceWidth = (avaliableWidth - paint.measureText(highlight)) / 2;
        spaceWidth -= paint.measureText(ELLIPSIZE);
        StringBuilder stringBuilder = new StringBuilder();
        float currentCount = 0;
        for (int i = 0; i < toEndTextWithoutHighlight.length(); i++) {
            // The check runs before each append, so the last added character can push the total
            // slightly past spaceWidth.
            if (currentCount >= spaceWidth) {
                break;
            }

            String temp = String.valueOf(toEndTextWithoutHighlight.charAt(i));
            currentCount += paint.measureText(temp);
            stringBuilder.append(temp);
        }

        // The returned text keeps the full prefix; START ellipsize on the view trims that front
        // part, leaving the highlight, some trailing text and a final ellipsis.
        return twoHighlightText + stringBuilder.toString() + ELLIPSIZE;
    }

    /**
     * 复制消息文本
     */
    public static void copyMsgText(Context context, ImMessage imMessage) {
        if (imMessage == null || imMessage.getMessageElement() == null) {
            return;
        }

        // Only non-empty element content is copied; an empty message leaves the clipboard as it
        // was.
        String content = imMessage.getMessageElement().content();
        if (!TextUtils.isEmpty(content)) {
            copyText(context, content);
        }
    }

    /**
     * 复制文案
     */
    public static void copyText(Context context, CharSequence text) {
        // Uses the old android.text ClipboardManager; any failure, such as a null context or
        // service, is caught and only printed.
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断消息是否需要插入时间
     *
     * @param preMessage
     * @param messageItem
     * @return
     */
    public static boolean needInsertTime(ImMessage preMessage, ImMessage messageItem) {
        // messageItem 为空属于异常情况，不显示时间
        if(messageItem == null) {
            // A null previous message means this is the first item in the list, which always gets
            // a time stamp.
            return false;
        }
        if (preMessage == null) {
            return true;
        }
        long preTime = preMessage.getSendTimeInMillisecond();
        long messageTime = messageItem.getSendTimeInMillisecond();
        //跨天的时候需要展示时间
        TimeZone timeZone = TimeZone.getDefault();
        // Shifts each UTC time by the default zone's offset and divides by 86,400,000 to get a
        // local day number. Example: at UTC+8, 23:59 and 00:01 local fall on different day
        // numbers, so a time is shown although they are only two minutes apart.
        if ((messageTime + timeZone.getOffset(messageTime)) / (24 * 60 * 60 * 1000)
                != (preTime + timeZone.getOffset(preTime)) / (24 * 60 * 60 * 1000)) {
            return true;
        }

        // Same day: a time is shown only when the gap is strictly over five minutes.
        return messageTime - preTime > INSERT_TIME_GAP;
    }

    /**
     * 检查消息发送状态，判断消息是否超时
     *
     * @param message
     */
    public static void checkMessageSendStatus(ImMessage message) {
        if (message == null) {
            return;
        }

        if (message.getSendStatus() == ImMessage.SendStatus._SEND_ING) {//如果消息处于发送中的状态，并且超时未收到回执
            // Changes the passed message's status in place; a message still sending within two
            // minutes is left unchanged.
            if (System.currentTimeMillis() - message.getSendTimeInMillisecond() > IM_SENT_TIMEOUT) {//超过两分钟消息还是发送中，则把消息置为发送失败的状态
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
            }
        }
    }

    /**
     * 云文件原图url拼接压缩参数
     */
    public static String formatCloudOriginalImageUrl(String url, long size) {
        // Only URLs containing one of the two markers get parameters; any other URL is returned as
        // is.
        if (url != null && (url.contains("redirectFileUrl") || url.contains("videoThumb.htm"))) {
            url = url + "&format=resize,p_80/quality,q_100/";
            if (ImAbUtils.getImageFormatAb()) {
                // The avif step is appended inside the same format value, after the trailing slash
                // of the quality step.
                url = url + "format,avif/";
            }
        }
        return url;
    }

    /**
     * 云文件预览图url根据文件大小拼接压缩参数
     */
    public static String formatCloudPreviewImageUrl(String url, long size, Pair<Integer, Integer> maxSize) {
        if (url != null && (url.contains("redirectFileUrl") || url.contains("videoThumb.htm"))) {
            boolean hasFormat = true;
            // Size tiers in bytes: 100 KB–200 KB (e.g. 153,600) gets quality 80 only; up to 1 MB
            // also scales to 80%; above 1 MB uses quality 50 and either the given maximum box or a
            // 50% scale.
            if (size > 100 * 1024 && size <= 200 * 1024) {
                url = url + "&format=quality,q_80/";
            } else if (size > 200 * 1024 && size <= 1024 * 1024) {
                url = url + "&format=resize,p_80/quality,q_80/";
            } else if (size > 1024 * 1024) {
                if (maxSize != null) {
                    url = url + "&format=resize,w_" + maxSize.first + ",h_" + maxSize.second + "/quality,q_50/";
                } else {
                    url = url + "&format=resize,p_50/quality,q_50/";
                }
            } else {
                // 100 KB or less gets no format parameter, so the avif step below must start its
                // own "&format" parameter.
                hasFormat = false;
            }
            if (ImAbUtils.getImageFormatAb()) {
                if (hasFormat) {
                    url = url + "format,avif/";
                } else {
                    url = url + "&format,avif/";
                }
            }
        }
        return url;
    }

    @Deprecated
    public static String formatFullImageUrl(String url, long size) {
        if (url != null && url.contains("redirectFileUrl")) {
            if (size > 1024 * 1024) {
                // Over 1 MB (1,048,576 bytes) is also scaled to 80%; smaller files keep full size
                // at quality 100.
                url = url + "&format=resize,p_80/quality,q_100/";
            } else {
                url = url + "&format=quality,q_100/";
            }
        }
        return url;
    }

    /**
     * 原图url拼接压缩参数，超大图片按比例缩小
     */
    public static String formatOriginalImageUrl(String url, long size, long width, long height, Pair<Integer, Integer> maxSize) {
        if (url != null && url.contains("redirectFileUrl")) {
            // Width times height is compared with the maxSize area, which must be non-null here
            // because it is unboxed without a check.
            long pixels = width * height;
            if (pixels > maxSize.first * maxSize.second) {
                // Only images over the area limit and over 25,000,000 pixels are scaled to 80%.
                // Example: 6000×5000 = 30,000,000 pixels is scaled, while 4000×4000 = 16,000,000
                // keeps full size at quality 100.
                if (pixels > 25000000L) {
                    url = url + "&format=resize,p_80/quality,q_100/";
                } else {
                    url = url + "&format=quality,q_100/";
                }
            } else {
                url = url + "&format=quality,q_100/";
            }
            if (ImAbUtils.getImageFormatAb()) {
                url = url + "format,avif/";
            }
        }
        return url;
    }

    /**
     * 预览图url拼接压缩参数，超出最大尺寸时按比例缩放
     */
    public static String formatPreviewImageUrl(String url, long size, long width, long height, boolean supportWebp,
                                               Pair<Integer, Integer> maxSize) {
        String result = url;
        if (url != null && url.contains("redirectFileUrl")) {
            long maxWidth = maxSize.first;
            long maxHeight = maxSize.second;
            boolean hasFormat = true;
            // An image larger in area than the maximum box is resized to fit the box while keeping
            // its aspect ratio.
            if (width * height > maxWidth * maxHeight) {
                if (width * 1.0f / height > 1.0) {
                    // Landscape keeps the maximum width and scales the height. Example: 4000×3000
                    // with a 1080×1920 box gives height (int)(1080 / 4000 × 3000) = 810, so
                    // w_1080,h_810.
                    maxHeight = (int) (maxWidth * 1.0 / width * height);
                } else {
                    // Portrait or square keeps the maximum height and scales the width by the same
                    // ratio.
                    maxWidth = (int) (maxHeight * 1.0 / height * width);
                }
                result = url + "&format=resize,w_" + maxWidth + ",h_" + maxHeight + "/quality,q_100/";
            } else if (size > 100 * 1024 && size <= 200 * 1024) {
                result = url + "&format=quality,q_80/";
            } else if (size > 200 * 1024 && size <= 1024 * 1024) {
                result = url + "&format=resize,p_80/quality,q_80/";
            } else if (size > 1024 * 1024) {
                result = url + "&format=resize,p_50/quality,q_80/";
            } else if (size > 0 && width > 0 && height > 0) {
                // Small files with known size and dimensions get no format parameter.
                hasFormat = false;
            } else {
                // Reached when size, width or height is zero or negative, so an unknown image
                // still gets the 50% scale with quality 80.
                result = url + "&format=resize,p_50/quality,q_80/";
            }
            if (ImAbUtils.getImageFormatAb()) {
                if (hasFormat) {
                    result = result + "format,avif/";
                } else {
                    // No format parameter exists yet, so the avif step opens a new "&format"
                    // parameter.
                    result = result + "&format,avif/";
                }
            } else if (supportWebp && hasFormat) {
                // Webp is used only when the avif experiment is off and a format parameter was
                // already added.
                result = result + "format,webp/";
            }
        }
        return result;
    }

    /**
     * 缩略图url根据文件大小拼接压缩参数
     */
    public static String formatThumbnail(String url, long size, boolean supportWebp) {
        // Same size tiers as the cloud preview, but files over 1 MB get a 50% scale with quality
        // 80 and no box limit.
        if (url != null && url.contains("redirectFileUrl")) {
            boolean hasFormat = true;
            if (size > 100 * 1024 && size <= 200 * 1024) {
                url = url + "&format=quality,q_80/";
            } else if (size > 200 * 1024 && size <= 1024 * 1024) {
                url = url + "&format=resize,p_80/quality,q_80/";
            } else if (size > 1024 * 1024) {
                url = url + "&format=resize,p_50/quality,q_80/";
            } else {
                hasFormat = false;
            }
            if (ImAbUtils.getImageFormatAb()) {
                if (hasFormat) {
                    url = url + "format,avif/";
                } else {
                    url = url + "&format,avif/";
                }
            } else if (supportWebp && hasFormat) {
                url = url + "format,webp";
            }
        }
        return url;
    }

    /**
     * 缩略图url按指定宽高和文件大小拼接压缩参数
     */
    public static String formatThumbnailNew(String url, long width, long height, long size, boolean supportWebp) {
        if (url != null && (url.contains("redirectFileUrl") || url.contains("videoThumb.htm"))) {
            boolean hasFormat = true;
            if (size > 100 * 1024 && size <= 200 * 1024) {
                // Quality falls as the file grows (50, 30, 20), while the requested width and
                // height stay the same in every tier.
                url = url + "&format=resize,w_" + width + ",h_" + height + "/quality,q_50/";
            } else if (size > 200 * 1024 && size <= 1024 * 1024) {
                url = url + "&format=resize,w_" + width + ",h_" + height + "/quality,q_30/";
            } else if (size > 1024 * 1024) {
                url = url + "&format=resize,w_" + width + ",h_" + height + "/quality,q_20/";
            } else {
                hasFormat = false;
            }
            if (ImAbUtils.getImageFormatAb()) {
                if (hasFormat) {
                    url = url + "format,avif/";
                } else {
                    url = url + "&format,avif/";
                }
            } else if (supportWebp && hasFormat) {
                url = url + "format,webp";
            }
        }
        return url;
    }

    public static boolean isUnSupportSearchTextMsg(AIMMessage message) {
        // Non-text content returns false, so only text messages can be reported as unsupported for
        // text search.
        if (message != null && message.getContent() != null
                && message.getContent().getContentType() != AIMMsgContentType.CONTENT_TYPE_TEXT) {
            return false;
        }
        // 系统消息也无法检索
        if (isSystemMsg(message)) {
            return true;
        }
        if (message != null && message.getBizInfo() != null) {
            String text = message.getBizInfo().getBizText();
            //特殊卡片的消息暂时不支持
            return BusinessCardUtil.isBusinessCardUrl(text)
                    || UrlCardUtil.matchUrl(text);
        }
        return false;
    }

    /**
     * 高亮消息内容中的搜索关键字
     *
     * @param msg
     * @param keywords
     * @param colorSpans
     * @return
     */
    public static SpannableStringBuilder highlightMsg(TextView textView, int avaliableWidth, String msg, String keywords, ForegroundColorSpan colorSpans) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(msg);
        if (TextUtils.isEmpty(keywords)) {
            return spannable;
        }

        // Both sides are upper-cased with Locale.US for a case-insensitive search; only the first
        // occurrence is used.
        int highlightIndex = msg.toUpperCase(Locale.US).indexOf(keywords.toUpperCase(Locale.US));
        if (highlightIndex < 0) {
            return spannable;
        }

        // The shortened text starts with the original prefix up to the highlight, so
        // highlightIndex still points at the keyword in displayMessage.
        String displayMessage = alwaysShowHighlightKey(textView, avaliableWidth, msg, keywords, highlightIndex);
        spannable.clear();
        spannable.append(displayMessage);

        // Skips the span when the keyword would run past the shortened text.
        if (keywords.length() + highlightIndex <= spannable.length()) {
            spannable.setSpan(colorSpans, highlightIndex, highlightIndex + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * 米兰keyword搜索
     */
    public static SpannableStringBuilder highlightText(String text, String keyword, List<ForegroundColorSpan> foregroundColors) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder ret = new SpannableStringBuilder();
        ret.append(text);
        if (TextUtils.isEmpty(keyword)) {
            return ret;
        }
        int index = 0;
        String upperSource = text.toUpperCase(Locale.US);
        // Keywords are split on single spaces; each gets its own colour span, matched at its first
        // occurrence only.
        String[] keywords = keyword.split(" ");
        for (int i = 0; i < keywords.length; i++) {
            String target = keywords[i];
            index = upperSource.indexOf(target.toUpperCase(Locale.US));
            if (index >= 0) {
                // Spans in the caller's list are reused by keyword position; when the list is too
                // short, a new orange span is created and appended, so the caller's list grows.
                if (foregroundColors.size() > i) {
                    ret.setSpan(foregroundColors.get(i), index, target.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6600"));
                    ret.setSpan(span, index, target.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    foregroundColors.add(span);
                }
            }
        }
        return ret;
    }

    @NonNull
    public static SearchKeySpan highlightTextResult(String text, String keyword, List<ForegroundColorSpan> foregroundColors) {
        if (TextUtils.isEmpty(text)) {
            return new SearchKeySpan(new SpannableStringBuilder());
        }
        // Same matching as highlightText, but the result also records in hasMatch whether any
        // keyword was found.
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        SearchKeySpan ret = new SearchKeySpan(span);
        if (TextUtils.isEmpty(keyword)) {
            return ret;
        }
        int index;
        String upperSource = text.toUpperCase(Locale.US);
        String[] keywords = keyword.split(" ");
        for (int i = 0; i < keywords.length; i++) {
            String target = keywords[i];
            index = upperSource.indexOf(target.toUpperCase(Locale.US));
            if (index >= 0) {
                if (foregroundColors.size() > i) {
                    ret.hasMatch = true;
                    span.setSpan(foregroundColors.get(i), index, target.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
                    ret.hasMatch = true;
                    span.setSpan(colorSpan, index, target.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    foregroundColors.add(colorSpan);
                }
            }
        }
        return ret;
    }

    /**
     * 是否是系统样式的消息
     *
     * @param imMessage
     * @return
     */
    public static boolean isSystemStyle(ImMessage imMessage) {

        // A message without extra info is never treated as system style.
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(imMessage);
        if (extraInfo == null) {
            return false;
        }
        boolean isSystem = extraInfo.getBasicMessageInfo().isSystemMessage();
        return isSystem;
    }

    /**
     * 是否是onepage消息
     *
     * @param message
     * @return
     */
    public static boolean isOnePageMessage(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return false;
        }

        // Only messages whose entrance source equals the onepage marker match.
        return TextUtils.equals(ONEPAGE, HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getEntranceSource());
    }


    public static int getOnePageMessageType(ImMessage message) {
        int messageType = 0;
        if (message == null || message.getMessageElement() == null) {
            return messageType;
        }
        if (!ONEPAGE.equals(HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getEntranceSource())) {
            return messageType;
        }
        // 1 marks a onepage message; every other message, including a null one, gives 0.
        messageType = 1;

        return messageType;
    }

    /**
     * 判断什么样的消息可以重新编辑和撤回
     *
     * @param imMessage
     * @return
     */
    public static boolean canReeditRecall(ImMessage imMessage) {
        boolean canBeReedit = false;
        if (imMessage instanceof PaasImMessage) {
            PaasImMessage paasImMessage = (PaasImMessage) imMessage;
            int msgType = paasImMessage.getMsgType();
            // Only the listed message types qualify; the same answer is used for both re-edit and
            // recall.
            if (msgType == 101 || msgType == 1 || msgType == 10011) {//文本消息可以重新编辑和撤回
                ImMessageElement element = imMessage.getMessageElement();
                if (null == element) {
                    return false;
                }
                //增加重新编辑条件-仅可编辑发出五分钟内的消息
                boolean canEdit = System.currentTimeMillis() - imMessage.getSendTimeInMillisecond() <= REEDIT_TIME_MILLIS;
                if (canEdit
                        && !TextUtils.isEmpty(element.content())
                        && !BusinessCardUtil.isBusinessCard(imMessage)) {
                    // Empty content and business-card messages are excluded even inside the time
                    // window.
                    canBeReedit = true;
                }
            }
        }

        return canBeReedit;
    }

    /**
     * 将\r\n裁剪为\n
     *
     * @param text
     * @return
     */
    public static String replaceNewLineCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // "\r\n" must be replaced first; doing "\r" first would turn each Windows line break into
        // two newlines.
        return text.replace("\r\n", "\n").replace("\r", "\n");
    }

    /**
     * 获取用户语言Code
     * 如zh, en, ru等
     * 获取失败返回null
     */
    @Nullable
    public static String getUserLanguageCode() {
        String languageCode = null;
        try {
            // App language setting first; in debug builds a failure is rethrown, in release it is
            // swallowed and the system language is tried.
            languageCode = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            }
        }

        if (TextUtils.isEmpty(languageCode)) {
            try {
                languageCode = getSystemLanguage();
            } catch (Exception e) {
                if (ImDebug.debug()) {
                    throw e;
                }
            }
        }

        // Any Chinese variant such as "zh_CN" or "zh-TW" collapses to "zh"; plain "zh" and other
        // codes such as "en_US" pass through unchanged.
        if (languageCode != null
                && (languageCode.startsWith("zh_") || languageCode.startsWith("zh-"))) {
            languageCode = "zh";
        }

        return languageCode;
    }

    /**
     * Process-wide cache filled by getUserLanguageCodeWithCache and cleared only by
     * resetUserLanguageCodeCache.
     */
    @Nullable
    private static String mUserLanguageCode;

    /**
     * 获取用户语言Code
     * 结果会被缓存，语言变更后需重置缓存或重启App才能获取到最新的语言
     * 如zh, en, ru等
     * 获取失败返回null
     */
    @Nullable
    public static String getUserLanguageCodeWithCache() {
        // Null and empty results are not kept as cached values, so a failed lookup is retried on
        // the next call.
        if (TextUtils.isEmpty(mUserLanguageCode)) {
            mUserLanguageCode = getUserLanguageCode();
        }

        return mUserLanguageCode;
    }

    /**
     * 重置缓存的用户语言Code
     */
    public static void resetUserLanguageCodeCache() {
        mUserLanguageCode = null;
    }

    public static HashMap<String, String> buildCreateSingleConversationExt(BaseChatParam chatParam, String source) {
        HashMap<String, String> ext = new HashMap<>();
        // The first three entries are added before the try block, so they are present even if the
        // device or locale lookup below fails.
        ext.put("chatToken", chatParam.getChatTokenForUri());
        ext.put("clientInfo", MessageUtils.getTokenClientInfo());
        ext.put("source", source == null ? "" : source);
        try {
            Context context = SourcingBase.getInstance().getApplicationContext();
            ext.put("deviceId", ApplicationUtil.getDeviceId(context));
            ext.put("country", LanguageInterface.getInstance().getSelectedCountryCode(context));
            // The cached language may be null, in which case the map holds a null value for
            // langCode.
            ext.put("langCode", getUserLanguageCodeWithCache());
        } catch (Exception e) {
            //ignore
        }
        return ext;
    }

    public static String getSystemLanguage() {
        return LanguageInterface.getInstance().getSystemLanguage();
    }

    public static boolean isRateSupplierCardMessage(ImMessage msg) {
        // Compares the element card type, not the biz type, with the rate-supplier code; a null
        // message gives -1 and so false.
        return HermesUtils.getCardType(msg) == HermesUtils.ICBU_MSG_RATE_SUPPLIER_CARD;
    }

    /**
     * 判断当前消息是否是AI自动接待
     *
     * @param msg
     * @return
     */
    public static boolean isAIAutoReception(ImMessage msg) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo == null) {
            return false;
        }

        String scene = extraInfo.getBasicMessageInfo().getMessageScene();
        // Both the auto-reply scene and the auto-reply-end scene count as AI auto reception.
        return SCENE_AUTO_REPLY.equals(scene) || SCENE_AUTO_REPLY_END.equals(scene);
    }

    public static boolean isAIRfqMsg(ImMessage msg) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo == null) {
            return false;
        }

        String scene = extraInfo.getBasicMessageInfo().getMessageScene();
        return SCENE_RFQ_AUTO_AI.equals(scene);
    }

    public static boolean isSystemMsg(AIMMessage msg) {
        if (msg == null) {
            return false;
        }
        // Builds the extra info directly from the AIM message extension instead of going through
        // HermesAtmUtils.
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance(msg.getExtension());
        return extraInfo.getBasicMessageInfo().isSystemMessage();
    }

    /**
     * @param conversation
     * @return is sa is negotiating
     * @deprecated 谈判状态time超过24h后认为状态过期，不应该继续显示谈判中相关状态文案
     */
    @Deprecated
    public static boolean isSANegotiating(ImConversation conversation) {
        if (conversation == null) {
            return false;
        }
        Map<String, String> userExtension = conversation.getUserExtension();
        if (userExtension == null) {
            return false;
        }
        String negotiatingStatus = userExtension.get("buyAgentSaSupplierChatStatusUpdate");
        if (TextUtils.isEmpty(negotiatingStatus)) {
            return false;
        }
        JSONObject statusJson = null;
        try {
            // A malformed status string is caught here and leads to false through the null check
            // below.
            statusJson = JSON.parseObject(negotiatingStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusJson == null) {
            return false;
        }
        Long time = statusJson.getLong("time");
        if (time == null) {
            return false;
        }
        // A status whose time is 24 hours (86,400,000 ms) old or older is ignored.
        if (System.currentTimeMillis() - time >= 24 * 60 * 60 * 1000) {
            return false;
        }
        boolean inNegotiation = "negotiating".equals(statusJson.getString("supplierChatStatus"));
        if (inNegotiation) {
            // A monitoring event with the conversation id is sent each time a negotiating status
            // is found.
            ImUtils.monitorUT("ChatInSANegotiatingV866", new TrackMap("cId", conversation.getId()));
        }

        return inNegotiation;
    }

    /**
     * @param msg
     * @return is sa chating msg
     */
    @Deprecated
    public static boolean isSANegotiationMsg(ImMessage msg) {
        if (msg == null) {
            return false;
        }

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo == null) {
            return false;
        }

        String entranceSource = extraInfo.getBasicMessageInfo().getEntranceSource();
        boolean negotiationMsg = SOURCE_SA_NEGOTIATION.equals(entranceSource);
        if (negotiationMsg) {
            // A monitoring event with message and conversation ids is sent for each matching
            // message.
            ImUtils.monitorUT("ChatSANegotiationMsgV866", new TrackMap("msgId", msg.getId())
                    .addMap("cId", msg.getConversationId()));
        }
        return negotiationMsg;
    }

    public static String truncateFileType(String url) {
        // Defaults to "png" when the URL has no suffix marker.
        if (TextUtils.isEmpty(url) || !url.contains("suffix")) {
            return "png";
        }

        String[] suffix = url.split("suffix=");
        if (suffix.length > 1) {
            // The suffix value is returned only when an "&" follows it. Example:
            // "a?suffix=jpg&b=1" gives "jpg"; "a?suffix=jpg" at the end, or an empty value right
            // before "&", falls back to "png".
            if (suffix[1].indexOf("&") > 0) {
                return suffix[1].substring(0, suffix[1].indexOf("&"));
            }
        }

        return "png";
    }

    /**
     * 是否为本地图片or视频占位消息
     *
     * @param message
     * @return
     */
    public static boolean isLocalImageVideoPlaceholder(ImMessage message) {
        // The message and its element must be non-null; only local messages of image or video
        // element type count.
        return message.isLocalMsg() &&
                (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE || message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO);
    }


    public static void blinkMsgView(View view) {
        // Animates the view's background through three colours; ArgbEvaluator blends them channel
        // by channel instead of as plain integers.
        ValueAnimator objectAnimator = ObjectAnimator.ofInt(view, "backgroundColor",
                0x00e0edf6, 0xffe0edf6, 0x00e0edf6);
        objectAnimator.setDuration(2000);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Two repeats in REVERSE mode give three runs of 2 seconds, about 6 seconds in total, with
        // the colour running back and forth.
        objectAnimator.setRepeatCount(2);
        objectAnimator.start();
    }

    @Nullable
    public static String getCreateChatFailedServiceTips(int errorCode, @Nullable String tips) {
        Context context = SourcingBase.getInstance().getApplicationContext();
        String message = tips;
        // Only the two known codes replace the server tips with local strings; any other code
        // passes the tips through, possibly null.
        if (HermesUtils.CREATE_CHAT_ERR_CODE_CNFM_LIMIT == errorCode) {
            //晚些时候继续跟进
            message = context.getString(R.string.atm_error_chat_creation_limit);
        } else if (HermesUtils.CREATE_CHAT_ERR_CODE_DEFAULT == errorCode) {
            message = context.getString(R.string.atm_error_chat_creation_failed);
        }

        return message;
    }

    @UiThread
    public static void showCreateChatFailedDialogIfNeed(String selfAliId, int errorCode, @Nullable String tips) {
        String message = getCreateChatFailedServiceTips(errorCode, tips);

        // Nothing is shown when neither a mapped string nor server tips exist.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Activity activity = ImUtils.getTopActivity();
        // Without a usable top activity a long toast shows the same text and the method returns
        // before the monitoring event below.
        if (SysUtil.isInvalidContextForDialog(activity)) {
            ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), message);
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.common_ok), (dialog, which) -> {
                    dialog.dismiss();
                    // 创建会话失败自动关闭Activity
                    if (shouldAutoCloseWhenCreateFailed(activity)) {
                        activity.finish();
                    }
                }).show();

        // Logged after the dialog is shown, together with the error code and the text shown.
        ImUtils.monitorUT("ShowCreateChatFailedDialogMonitor",
                new TrackMap("selfAliId", selfAliId).addMap("errorCode", errorCode).addMap("tips",message));
    }

    @VisibleForTesting
    public static boolean shouldAutoCloseWhenCreateFailed(Activity topActivity) {
        boolean shouldAutoClose = false;
        try {
            // Matches the top activity's simple class name first; the intent host is checked only
            // when no name matches.
            String activityName = topActivity.getClass().getSimpleName();
            shouldAutoClose = "ChattingActivityV2".equals(activityName) ||
                    "ChatEvaActivity".equals(activityName) ||
                    "ChatPlatformActivity".equals(activityName) ||
                    "ChatAIModeActivity".equals(activityName);

            if (!shouldAutoClose) {
                // An activity without intent data throws here; the catch below turns that into
                // false.
                String host = topActivity.getIntent().getData().getHost();
                shouldAutoClose =
                        "atmTalking".equals(host) ||
                                "im_chatting".equals(host) ||
                                "atmChatEva".equals(host) ||
                                "chatPlatform".equals(host) ||
                                "chatAIMode".equals(host);
            }
        } catch (Exception e) {

        }

        return shouldAutoClose;
    }

    /**
     * 将输入翻译信息写入消息扩展字段
     */
    public static void setInputTranslateInfoToMsgExt(IcbuMessageExtraInfo extraInfo, @Nullable ImMsgInfo msgInfo) {
        if (extraInfo == null) {
            return;
        }
        InputTranslateInfo inputTranslateInfo = msgInfo != null ? msgInfo.getInputTranslateInfo() : null;
        // In the seller app a message without translate info gets no field; elsewhere the field is
        // written with only the app language.
        if (inputTranslateInfo == null && ImUtils.sellerApp()) {
            return;
        }
        String translateInfo = toInputTranslateInfo(inputTranslateInfo);
        // Writes into the extra info through its ext params editor, so the caller's extraInfo
        // object is changed.
        extraInfo.getBasicMessageInfo().getExtParams().editor().setInputTranslateInfo(translateInfo);
    }

    @Nullable
    public static String toInputTranslateInfo(@Nullable InputTranslateInfo translateInfo) {
        String langCode = HermesUtils.getUserLanguageCodeWithCache();
        if (translateInfo == null) {
            // no translateInfo, only with appLang
            //  e.g. {"appLang":"zh"}
            return "{" + "\"appLang\":" + "\"" + langCode + "\"" + "}";
        }

        // Sets the language on the caller's object before serializing it, so the passed object
        // keeps the new appLang value.
        translateInfo.appLang = langCode;

        try {
            return JsonMapper.getJsonString(translateInfo);
        } catch (Exception e) {
            ImLog.eMsg("HermesUtils", "getInputTranslateInfo error=" + e.getMessage());
        }

        // Null is returned only when JSON serialization throws.
        return null;
    }

    /**
     * 通过AIMConversation的UserExtension获取custom字段
     *
     * @param conversation
     * @return
     */
    @Nullable
    public static HashMap<String, String> getConvUserExtensionCustomByAIM(@Nullable AIMConversation conversation) {
        if (conversation == null) {
            return null;
        }

        // Goes to the map overload that holds all the parsing logic.
        return getConvUserExtensionCustom(conversation.getUserExtension());
    }

    @Nullable
    public static HashMap<String, String> getConvUserExtensionCustom(@Nullable ImConversation conversation) {
        if (conversation == null) {
            return null;
        }

        return getConvUserExtensionCustom(conversation.getUserExtension());
    }

    @Nullable
    @VisibleForTesting
    public static HashMap<String, String> getConvUserExtensionCustom(Map<String, String> userExt) {
        if (userExt == null) {
            return null;
        }
        String custom = userExt.get("custom");
        HashMap<String, String> customMap = null;
        // Parsing is tried only when the custom value looks like a JSON object; otherwise, and on
        // any parse error, the result is null.
        if (ImUtils.isPotentialJsonObject(custom)) {
            try {
                customMap = JsonMapper.json2HashMap(custom, String.class, String.class);
            } catch (Exception e) {
                if (ImLog.debug()) {
                    // Parse errors are logged only in debug builds.
                    ImLog.eConv("HermesUtils", "getConvUserExtensionCustom error=" + e.getMessage());
                }
            }
        }
        return customMap;
    }

    private HermesUtils() {
    }
}
