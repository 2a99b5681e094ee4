// Stand-in for the AMP IM SDK: EmojiUtil, written from what the program's callers use.
// An emoji's meaning is written as a bracketed token, e.g. "[smile]", of at most MAX_LENGTH characters.
// No emoji table is part of this build, so parseMeaning finds no emoji to turn into a token.
package com.taobao.wireless.amp.im.api.util;

public class EmojiUtil {
    public static final char MEANING_END = ']';
    public static final int MAX_LENGTH = 8;

    /** The text with each known emoji replaced by its meaning token; with no table, the text as it is. */
    public static String parseMeaning(String text) {
        return text;
    }
}
