/*
 * Shortens display text to a character limit, appending "..." when it cuts. abbreviateWithEmoji
 * works on the text that EmojiUtil.parseMeaning produces. It moves its cut point so it does not
 * split a piece ending in MEANING_END or a two-char emoji. The other methods cut by plain char
 * count.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SummaryUtil {

    public static final int DEFAULT_LENGTH = 30;

    static {
        ReportUtil.by(-1231703054);
    }

    private static int maxLength = DEFAULT_LENGTH;

    public static String abbreviateWithEmoji(String str) {
        String result = null;
        // Only the first maxLength chars are converted, and the last EmojiUtil.MAX_LENGTH chars of
        // that result are searched for MEANING_END.
        if (StringUtil.isNotEmpty(str) && str.length() > maxLength) {
            String meaningStr = EmojiUtil.parseMeaning(str.substring(0, maxLength));
            String moreStr = meaningStr.substring(meaningStr.length() - EmojiUtil.MAX_LENGTH, meaningStr.length());
            int index = moreStr.indexOf(EmojiUtil.MEANING_END);
            // If MEANING_END sits in that tail, the cut falls just after it, so the piece ending
            // there is kept whole.
            if (index > 0) {
                // 避免将一个标示emoji的meaning字符串截断， 进行定位
                result = meaningStr.substring(0, meaningStr.length() - EmojiUtil.MAX_LENGTH + index + 1) + "...";
            } else {
                // Otherwise the tail is dropped. If the cut lands on a low surrogate or a char in
                // U+2600–U+27FF, it moves one char forward.
                int cutIndex = meaningStr.length() - EmojiUtil.MAX_LENGTH;
                // 避免将占两个字符的emoji截断
                if (isSurrogate(meaningStr.charAt(cutIndex)) && !Character.isHighSurrogate(meaningStr.charAt(cutIndex))) {
                    ++cutIndex;
                }
                result = meaningStr.substring(0, cutIndex) + "...";
            }
        } else {
            result = EmojiUtil.parseMeaning(str);
        }

        return result;
    }

    public static String truncateDefault(String str) {
        String result = str;
        if (StringUtil.isNotEmpty(str) && str.length() > DEFAULT_LENGTH) {
            result = str.substring(0, DEFAULT_LENGTH) + "...";
        }

        return result;
    }

    public static String truncateTo(String str, int maxLength) {
        String result = str;
        if (StringUtil.isNotEmpty(str) && str.length() > maxLength) {
            result = str.substring(0, maxLength) + "...";
        }

        return result;
    }

    /**
     * Same as truncateDefault, but without the ellipsis.
     */
    public static String cutDefault(String str) {
        String result = str;
        if (StringUtil.isNotEmpty(str) && str.length() > DEFAULT_LENGTH) {
            result = str.substring(0, DEFAULT_LENGTH);
        }

        return result;
    }

    /**
     * True for the high surrogates U+D83C and U+D83D, for any low surrogate, and for chars in
     * U+2600–U+27FF.
     */
    public static boolean isSurrogate(char cchar) {
        return (cchar == '\uD83C' || cchar == '\uD83D' || (cchar >= '\uDC00' && cchar <= '\uDFFF') || (cchar >= '\u2600' && cchar <= '\u27FF'));
    }
}
