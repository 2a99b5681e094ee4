/*
 * Static helpers for a chat screen: they build highlighted search results and conversation
 * prefixes as spannable text, shorten a message so a matched key stays visible, and wrap or strip
 * smileys around translation. They also read message extra-info maps to classify messages by
 * source, show style, local-file flags and chat-event type. Other helpers decide when a time
 * divider goes between two messages, mark stale sending messages as failed, read feature-flag
 * buckets, and control the soft keyboard and clipboard. No state is shared between calls; the
 * class only holds constants and cannot be instantiated.
 */
package android.alibaba.im.common.utils;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.model.search.SearchKeySpan;
import android.alibaba.im.common.model.translate.TranslateSmileyText;
import com.taobao.daldafen.icbu.im.translate.model.TranslateWrapSmiley;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.SmilyUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;

public class HermesUtils {

    /**
     * Used in two roles: as the separator that splits a search needle into words, and as the
     * spacer between a prefix and its content.
     */
    private static final String CONVERSATION_PREFIX_DIVIDER = " ";

    private static final String SHOW_TYPE = "show_type";

    public static final String ONEPAGE = "onepage";

    public static final String ICBU_SOURCE = "icbuSource";

    public static final int OP_TYPE_OP = 1;

    public static final int OP_TYPE_MESSENGER = 2;

    public static final int TIME_SECOND = 1000;

    /**
     * 120 000 ms; a message still sending after this long is switched to failed by
     * checkMessageSendStatus.
     */
    private static final int IM_SENT_TIMEOUT = 120 * TIME_SECOND;

    private static final String ELLIPSIZE = "…";

    /**
     * Template that wraps one smiley, with %s replaced by the smiley text; the escaped quotes are
     * kept exactly as they are in the literal.
     */
    private static final String TRANSLATE_WRAP = "<ALIMT srcout=\\\\\\\"true\\\\\\\">" + "%s" + "</ALIMT>";
    /**
     * The same tags with nothing between them; its length is how far each inserted wrap shifts
     * later positions, apart from the smiley itself.
     */
    private static final String TRANSLATE_WRAP_OFFSET = "<ALIMT srcout=\\\\\\\"true\\\\\\\">" + "</ALIMT>";


    /**
     * Five minutes in milliseconds; on today's date, a gap larger than this between two messages
     * gets a time divider.
     */
    private static final int INSERT_TIME_GAP = 5 * 60 * 1000;

    public static final int ICBU_MSG_CALL_ARRIVE = 9508;
    public static final int ICBU_MSG_CALL_RECEIVE = 9509;
    public static final int ICBU_MSG_MEETING_END = 9513;

    public static final int ICBU_MSG_SCHEDULE_NOTE = 9512;

    private HermesUtils() {
    }

    /**
     * Uses the older android.text clipboard manager; any failure, such as a null context, is
     * printed and ignored, so the caller gets no error.
     */
    public static void copyText(Context context, CharSequence charSequence) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the needle on single spaces and highlights the first case-insensitive match of each
     * word, setting hasMatch when at least one word is found. The caller's span list is indexed by
     * word: it reuses the span at that index or appends a new one, so the list grows across calls
     * and keeps colours stable per word position. Consecutive spaces give empty words, which
     * indexOf finds at position 0.
     */
    public static SearchKeySpan highlightTextResult(
            String text,
            String needle,
            List<ForegroundColorSpan> highlightSpans) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text still yields a usable object, unlike highlightText, which returns
            // null.
            return new SearchKeySpan(new SpannableStringBuilder());
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        SearchKeySpan searchKeySpan = new SearchKeySpan(spannableStringBuilder);

        if (TextUtils.isEmpty(needle)) {
            return searchKeySpan;
        }

        String originUpperCase = text.toUpperCase(Locale.US);
        String[] splitNeedle  = needle.split(CONVERSATION_PREFIX_DIVIDER);
        for (int index = 0; index < splitNeedle.length; index++) {
            String childNeedle = splitNeedle[index];
            int start = originUpperCase.indexOf(childNeedle.toUpperCase(Locale.US));
            if (start >= 0) {
                ForegroundColorSpan highlightSpan;
                if (highlightSpans.size() > index) {
                    highlightSpan = highlightSpans.get(index);
                } else {
                    highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
                    highlightSpans.add(highlightSpan);
                }
                searchKeySpan.hasMatch = true;
                spannableStringBuilder.setSpan(
                        highlightSpan,
                        start,
                        start + childNeedle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return searchKeySpan;
    }

    /**
     * Same word-by-word matching and span reuse as highlightTextResult, but it returns only the
     * builder and does not report whether anything matched; null text returns null.
     */
    public static SpannableStringBuilder highlightText(
            String text,
            String needle,
            List<ForegroundColorSpan> highlightSpans) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableStringBuilder origin = new SpannableStringBuilder(text);

        if (TextUtils.isEmpty(needle)) {
            return origin;
        }

        String originUpperCase = text.toUpperCase(Locale.US);
        String[] splitNeedle  = needle.split(CONVERSATION_PREFIX_DIVIDER);
        for (int index = 0; index < splitNeedle.length; index++) {
            String childNeedle = splitNeedle[index];
            int start = originUpperCase.indexOf(childNeedle.toUpperCase(Locale.US));
            if( start >= 0){
                ForegroundColorSpan highlightSpan;
                if(highlightSpans.size() > index){
                    highlightSpan = highlightSpans.get(index);
                }else {
                    highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
                    highlightSpans.add(highlightSpan);
                }
                origin.setSpan(
                        highlightSpan,
                        start,
                        start + childNeedle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return origin;
    }

    /**
     * Highlights only the first match of the whole needle, not of each word. When it finds a
     * match, it first lets alwaysShowHighlightKey shorten the text and set the view's ellipsize
     * mode.
     */
    public static SpannableStringBuilder highlightMsg(TextView tv, int width,
                                                      String text, String needle, ForegroundColorSpan highlightSpan) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableStringBuilder origin = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(needle)) {
            return origin;
        }
        int start = text.toUpperCase(Locale.US).indexOf(needle.toUpperCase(Locale.US));
        if (start < 0) {
            return origin;
        }
        text = alwaysShowHighlightKey(tv, width, text, needle, start);
        // The shortened text always keeps everything up to the key's end unchanged, so start is
        // still the correct span position.
        origin = new SpannableStringBuilder(text);
        origin.setSpan(highlightSpan, start,
                start + needle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return origin;
    }

    // Shortens the text and picks the ellipsize side so the matched key stays visible within the given width.
    private static String alwaysShowHighlightKey(TextView tv, int width,
                                                 String text, String needle, int start) {
        if (width <= 0) {
            return text;
        }

        // Guards against a start index that does not fit the text, so the substring calls below
        // cannot go out of range.
        if (start > text.length() || (start + needle.length()) > text.length()) {
            return text;
        }

        TextPaint paint = tv.getPaint();
        float fullLen = paint.measureText(text);
        if (fullLen <= (float) width) {
            return text;
        }

        String offset = text.substring(0, start + needle.length());
        // If the text from the beginning through the key fits, end ellipsizing already keeps the
        // key visible.
        if (paint.measureText(offset) <= (float) width) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
            return text;
        }
        // Otherwise the view cuts from the front, so the code below decides how much text after
        // the key to keep.
        tv.setEllipsize(TextUtils.TruncateAt.START);

        String raw = text.substring(start);
        // If everything from the key onward fits, front ellipsizing alone shows the key and the
        // tail.
        if (paint.measureText(raw) <= (float) width) {
            return text;
        }
        raw = raw.substring(needle.length());
        // Half the width left after the key, minus the ellipsis width, is how much text after the
        // key is kept. For example, width 200, key 40 and ellipsis 10 give (200 − 40) / 2 − 10 =
        // 70 px of trailing text.
        float widthOffset = ((float) width - paint.measureText(needle)) / 2.0F - paint.measureText(ELLIPSIZE);
        int i = 0;
        float offsetLen = 0;
        StringBuilder sb = new StringBuilder();
        // Measures one character at a time and may go one character past widthOffset, because the
        // check runs before each append.
        while (i < raw.length() && offsetLen < widthOffset) {
            String s = String.valueOf(raw.charAt(i));
            offsetLen += paint.measureText(s);
            sb.append(s);
            i++;
        }

        // Returns the full prefix through the key, the kept tail and an ellipsis; the view's front
        // ellipsizing then trims the prefix.
        return offset + sb.toString() + ELLIPSIZE;
    }

    public static void hideSoftInputAlways(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // Needs the view's window token, so it has no effect until the view is attached to a
        // window.
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputAlways(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state rather than showing it for this view, so
            // a keyboard that is already shown can be hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Produces "template prefix" with the span covering only the business-card template text. An
     * empty card id or an empty prefix returns the prefix unchanged.
     */
    public static CharSequence formatConversationContentPrefix(String businessCardId,
                                                               CharSequence contentPrefix, ForegroundColorSpan span) {
        if (TextUtils.isEmpty(businessCardId) || TextUtils.isEmpty(contentPrefix)) {
            return contentPrefix;
        }
        String template = BusinessCardUtil.getBusinessCardTemplate(businessCardId);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(template);
        spannableStringBuilder.append(CONVERSATION_PREFIX_DIVIDER);
        spannableStringBuilder.append(contentPrefix);
        spannableStringBuilder.setSpan(span, 0, template.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Produces a space drawn as the image, a second space, and then the prefix. The span is set on
     * index 0 before the later appends, so it covers only that first character.
     */
    public static CharSequence formatConversationContentPrefix(CharSequence contentPrefix, ImageSpan imageSpan) {
        if (TextUtils.isEmpty(contentPrefix)) {
            return contentPrefix;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(CONVERSATION_PREFIX_DIVIDER);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(CONVERSATION_PREFIX_DIVIDER);
        spannableStringBuilder.append(contentPrefix);
        return spannableStringBuilder;
    }

    public static void blinkMsgView(View view) {
        // ObjectAnimator calls setBackgroundColor with values that ArgbEvaluator interpolates,
        // going from the first colour to the second and back.
        ObjectAnimator animation = ObjectAnimator.ofInt(view, "backgroundColor", 0x00E0EDF6, 0xFFE0EDF6, 0x00E0EDF6);
        animation.setDuration(750);
        animation.setEvaluator(new ArgbEvaluator());
        animation.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE with one repeat plays the 750 ms animation forward and then backward, for 1500
        // ms in total.
        animation.setRepeatCount(1);
        animation.start();
    }

    public static String replaceNewLineCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // "\r\n" must be replaced first; replacing lone "\r" first would turn each "\r\n" into two
        // newlines.
        return text.replace("\r\n", "\n").replace("\r", "\n");
    }

    public static boolean isOnePageMessage(ImMessage message) {
        boolean result = false;
        if (message != null && message.getMessageElement() != null) {
            Map<String, String> msgExt = message.getMessageElement().getExtraInfo();
            if (msgExt != null && !msgExt.isEmpty() && TextUtils.equals(ONEPAGE, msgExt.get(ICBU_SOURCE))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns 0 when there is no message, no extras or no matching source; otherwise it returns 1
     * or 2, the same values as OP_TYPE_OP and OP_TYPE_MESSENGER. A chatScene that contains the
     * messenger marker gives 2; any other chatScene gives 1.
     */
    public static int getOnePageMessageType(ImMessage message) {
        int result = 0;
        if (message != null && message.getMessageElement() != null) {
            Map<String, String> msgExt = message.getMessageElement().getExtraInfo();
            if (msgExt != null && !msgExt.isEmpty()) {
                String source = msgExt.get(ICBU_SOURCE);
                if (!ONEPAGE.equals(source)) {
                    result = 0;
                } else {
                    String chatScene = msgExt.get("chatScene");
                    if (!TextUtils.isEmpty(chatScene) && chatScene.contains("ICBU_OP_messenger")) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                }
            }
        }
        return result;
    }

    public static String getSystemLanguage() {
        // Reads the system configuration, not the app's resources, so a locale override inside the
        // app does not change the result.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Removes every smiley, then reinserts each one wrapped in the tag at its original position,
     * so translation sees the smileys marked up. Example: if the pattern matches a 2-character
     * smiley at index 2 of "hi" + smiley + "x", it records index 2 and leaves "hix"; the wrapped
     * smiley is then inserted at 2, giving "hi", the wrapped smiley, then "x". On any exception
     * the plain content is returned.
     */
    public static TranslateSmileyText wrapSmileyForTranslate(final Context context, CharSequence content) {
        try {
            StringBuilder sb = new StringBuilder(content);
            List<TranslateWrapSmiley> wraps = new ArrayList<TranslateWrapSmiley>();
            int wrapOffset = 0;
            SmilyUtils utils = SmilyUtils.getInstance(context);
            Matcher matcher;
            // A new matcher is built on every pass because sb shrinks after each removal; offset
            // adds back the removed length, so each recorded index refers to the original content.
            for (int offset = 0; (matcher = utils.getPattern().matcher(sb)).find(); ) {
                int start = matcher.start();
                int end = matcher.end();
                String smile = sb.substring(start, end);
                int wrapIndex = start + offset;
                wraps.add(new TranslateWrapSmiley(TRANSLATE_WRAP.replace("%s", smile), wrapIndex));
                sb.replace(start, end, "");
                offset += end - start;
            }
            // Content made only of smileys is returned as is, with the second constructor argument
            // set to true, and is never wrapped.
            if (sb.length() == 0) {
                return new TranslateSmileyText(content.toString(), true);
            }
            for (TranslateWrapSmiley wrap : wraps) {
                // Each earlier insertion has put back its smiley plus the tag length, so the
                // original index plus the accumulated tag lengths gives the position in the
                // rebuilt text.
                int index = wrap.index + wrapOffset;
                if (sb.length() >= index) {
                    sb.insert(index, wrap.wrapFlag);
                    wrapOffset += TRANSLATE_WRAP_OFFSET.length();
                }
            }
            TranslateSmileyText translateSmileyText = new TranslateSmileyText(sb.toString());
            return translateSmileyText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TranslateSmileyText(content == null ? "" : content.toString());
    }

    /**
     * Replaces each smiley with one space, searching again from the start after every replacement,
     * and returns the builder itself.
     */
    public static CharSequence removeSmiley(Context context, CharSequence sequence) {
        StringBuilder sb = new StringBuilder(sequence);
        Matcher matcher;
        SmilyUtils utils = SmilyUtils.getInstance(context);
        while ((matcher = utils.getPattern().matcher(sb)).find()) {
            int start = matcher.start();
            int end = matcher.end();
            sb.replace(start, end, " ");
        }
        return sb;
    }

    public static boolean isSystemStyle(ImMessage message) {
        boolean result = false;
        if (message != null && message.getMessageElement() != null) {
            Map<String, String> ext = message.getMessageElement().getExtraInfo();
            // A show_type value of "2" marks the system style; a missing extras map or a missing
            // key counts as not system style.
            if (ext != null && "2".equals(ext.get(SHOW_TYPE))) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isLocalFileMessage(ImMessage im) {
        // 仅处理is_local_msg为true的消息
        boolean result = false;
        if (im != null && im.isLocalMsg()) {
            // For this message type, only the Long value 1 in the local extension counts. The
            // method returns here and does not fall back to the string extras checked below.
            if (im instanceof PaasImMessage) {
                Message message = ((PaasImMessage) im).getMessage();
                if (message != null && message.getLocalExt() != null) {
                    Object object = message.getLocalExt().get("local_file_msg");
                    if (object instanceof Long && ((Long) object) == 1) {
                        result = true;
                    }
                }
                return result;
            }
            if (im.getMessageElement() == null) {
                return false;
            }
            Map<String, String> map = im.getMessageElement().getExtraInfo();
            // Other message types store the flag as the string "1" in the element's extras.
            if (map != null && String.valueOf(1).equals(map.get("local_file_msg"))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null element, a missing key or a non-numeric value all end in the catch and give 0.
     */
    public static int getLocalFileIcon(ImMessage im) {
        try {
            return Integer.parseInt(im.getMessageElement().getExtraInfo().get("local_file_icon_res"));
        } catch (Exception e) {
        }
        return 0;
    }

    @Deprecated
    public static boolean systemMessageCompat(ImMessage im) {
        // Looks up the current login itself and checks the style before the sender, unlike the
        // overload that takes a sender.
        String login = MemberInterface.getInstance().getCurrentAccountLoginId();
        return isSystemStyle(im) && ImUtils.isMessageSentByMySelf(im, login);
    }

    public static boolean systemMessageCompat(ImMessage im, String sender) {
        return ImUtils.isMessageSentByMySelf(im, sender) && isSystemStyle(im);
    }

    /**
     * The caller's flag replaces the sender check entirely.
     */
    public static boolean systemMessageCompat(ImMessage im, boolean facade) {
        return facade && isSystemStyle(im);
    }

    public static void checkMessageSendStatus(ImMessage im) {
        if (im == null) {
            return;
        }
        // Only messages still sending are checked; the message is changed in place, and nothing is
        // returned.
        if (im.getSendStatus() == ImMessage.SendStatus._SEND_ING
                && System.currentTimeMillis() - im.getSendTimeInMillisecond() > IM_SENT_TIMEOUT) {
            im.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
        }
    }

    public static String getIMLoginState() {
        ImService.ImLoginState loginState = ImContextFactory.getInstance().with().getLoginState();
        // A missing login state is reported as "0".
        return String.valueOf(loginState != null ? loginState.getValue() : 0);
    }

    /**
     * Decides whether a time divider goes before later. There is no divider without later, and
     * always one when now is null. Messages on different local days get a divider, and so do
     * messages on today's date that are more than five minutes apart. For example, today 10:00 and
     * 10:06 give true, but the same two times yesterday give false.
     */
    public static boolean needInsertTime(ImMessage now, ImMessage later) {
        boolean insert = false;
        if (later == null) {
            insert = false;
        } else if (now == null) {
            insert = true;
        } else {
            // Both times are milliseconds. With the zone offset added, dividing by 86 400 000
            // gives the local day number.
            TimeZone timeZone = TimeZone.getDefault();
            long nowInSecond = now.getSendTimeInMillisecond();
            long laterInSecond = later.getSendTimeInMillisecond();
            long nowYMD = (nowInSecond + timeZone.getOffset(nowInSecond)) / (24 * 60 * 60 * 1000L);
            long laterYMD = (laterInSecond + timeZone.getOffset(laterInSecond)) / (24 * 60 * 60 * 1000L);
            if (nowYMD != laterYMD ) {
                insert = true;
            } else if (nowYMD == (System.currentTimeMillis() + timeZone.getOffset(System.currentTimeMillis())) / (24 * 60 * 60 * 1000L)
                    && laterInSecond - nowInSecond > INSERT_TIME_GAP) {
                insert = true;
            } else {
                insert = false;
            }
        }
        return insert;
    }


    /**
     * Defaults to open. A bucket of "0" closes it. Otherwise a comma-separated country bucket
     * closes it when the cached selected country code matches an entry, compared in lower case.
     * Any exception leaves it open.
     */
    public static boolean isVideoSelectOpen() {

        boolean isOpen = true;
        try {
            ABTestInterface abTestInterface = ABTestInterface.getInstance();
            String openTest = abTestInterface.getBucket("VideoOSSUpload", "WXConversation");
            if (TextUtils.equals("0", openTest)) {
                isOpen = false;
            } else {
                String country = abTestInterface.getBucket("VideoOSSUploadCountry", "WXConversation");
                if (!TextUtils.isEmpty(country)) {
                    String[] countryNotOpen = country.toLowerCase().split(",");
                    String cacheMyCountryCode = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_selected_country_code");
                    if (cacheMyCountryCode != null) {
                        if (countryNotOpen.length > 0) {
                            cacheMyCountryCode = cacheMyCountryCode.toLowerCase();
                            for (int i = 0; i < countryNotOpen.length; i++) {
                                if (cacheMyCountryCode.equals(countryNotOpen[i])) {
                                    return false;
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
        }

        return isOpen;
    }

    public static boolean isLocalImageVideoPlaceholder(ImMessage im) {
        // Requires a non-null message and message element; it does no null checks.
        return im.isLocalMsg() && (im.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE
                || im.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO);
    }

    public static boolean isVideoControlMsg(ImMessage msg) {
        // Only text messages are parsed for chat-event data; the element is assumed to be
        // non-null.
        if (msg != null && msg.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            return isVideoControlMsg(HermesAtmUtils.parseIcbuData(msg));
        }
        return false;
    }

    public static boolean isVideoControlMsg(IcbuExtData extData) {
        return extData != null && extData.chatEvent != null
                && (extData.chatEvent.bizType == ICBU_MSG_CALL_ARRIVE
                || extData.chatEvent.bizType == ICBU_MSG_CALL_RECEIVE
                || extData.chatEvent.bizType == ICBU_MSG_MEETING_END);
    }

    public static boolean isShowAnimation(IcbuExtData extData) {
        if (extData == null) {
            return false;
        }
        return "1".equals(extData.showType);
    }

    public static boolean isVideoTalkNoteMsg(IcbuExtData extData) {

        return extData != null && extData.chatEvent != null && extData.chatEvent.bizType == ICBU_MSG_SCHEDULE_NOTE;
    }

    public static boolean isVideoTalkNoteMsg(ImMessage msg) {
        if (msg == null) {
            return false;
        }
        return isVideoTalkNoteMsg(HermesAtmUtils.parseIcbuData(msg));
    }

    /**
     * Returns the value of a "suffix=" parameter up to the next '&'. For example,
     * "a?suffix=jpg&w=1" gives "jpg". When there is no '&' after the value, or when the value is
     * empty as in "suffix=&", it falls back to "png".
     */
    public static String truncateFileType(String sourcePath) {
        String fileType;
        if (TextUtils.isEmpty(sourcePath) || !sourcePath.contains("suffix")) {
            fileType = "png";
        } else {
            String[] strings = sourcePath.split("suffix=");
            if (strings.length > 1 && strings[1].indexOf("&") > 0) {
                fileType = strings[1].substring(0, strings[1].indexOf("&"));
            } else {
                fileType = "png";
            }
        }
        return fileType;
    }
}
