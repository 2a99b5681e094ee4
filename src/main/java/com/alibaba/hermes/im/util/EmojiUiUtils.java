/*
 * Turns emoji keys found in text into image spans for a message or conversation scene. Each key is
 * found with the shared pattern, mapped to an index and then to a bitmap, and covered by a span
 * over its exact range; the overload without a scene uses the message scene.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.hermes.im.view.span.EmojiSpan;
import com.alibaba.openatm.util.SmilyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUiUtils {

    /**
     * Pixel threshold: a bitmap with either side at or under it is used as is, and it is also the
     * floor for scaled sizes.
     */
    private static final int EMOJI_SIZE_FOR_TEXT = 64;
    private static final int DP_SIZE_FOR_MSG = 20;
    private static final int DP_SIZE_FOR_CONVERSATION = 16;

    public static final int SCENE_MSG = 0;
    public static final int SCENE_CONVERSATION = 1;

    public static CharSequence parseEmojiIfNeeded(Context context, CharSequence source) {
        return parseEmojiIfNeeded(context, source, SCENE_MSG);
    }

    /**
     * Any imageSizeType other than SCENE_MSG gets the conversation size; keys with no index or no
     * bitmap stay plain text.
     */
    public static CharSequence parseEmojiIfNeeded(Context context, CharSequence source, int imageSizeType) {
        if (!SmilyUtils.hasProbablyContainsSmiley(source)) {
            return source;
        }

        SpannableStringBuilder builder;
        // A SpannableStringBuilder input is modified in place and returned itself; anything else
        // is copied, so match offsets taken from source still fit the builder.
        if (source instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) source;
        } else {
            builder = new SpannableStringBuilder(source);
        }

        Pattern pattern = SmilyUtils.getPattern();
        Matcher matcher = pattern.matcher(source);
        int start, end;
        Bitmap emojiBitMap;
        Integer emojiIndex;
        while (matcher.find()) {
            // get matched emoji
            String key = matcher.group();
            emojiIndex = SmilyUtils.smileyIndexMap().get(key);
            emojiBitMap = emojiIndex != null ? SmilyUtils.getSmilyByIndex(emojiIndex) : null;
            if (emojiBitMap != null) {
                start = matcher.start();
                end = matcher.end();

                EmojiSpan span;
                // With OR, a 200x40 bitmap keeps its own size; only bitmaps over 64 on both sides
                // are scaled, always to a square.
                if (emojiBitMap.getWidth() <= EMOJI_SIZE_FOR_TEXT
                        || emojiBitMap.getHeight() <= EMOJI_SIZE_FOR_TEXT) {
                    span = new EmojiSpan(context, emojiBitMap, key);
                } else {
                    // large bitmaps are scaled down to the scene size, but never below EMOJI_SIZE_FOR_TEXT
                    int dp = DensityUtil.dip2px(
                            context,
                            imageSizeType == SCENE_MSG ? DP_SIZE_FOR_MSG : DP_SIZE_FOR_CONVERSATION);
                    // A converted size of 48 becomes 64, while 80 stays 80.
                    final int emojiSize = dp >= EMOJI_SIZE_FOR_TEXT ? dp : EMOJI_SIZE_FOR_TEXT;
                    emojiBitMap = Bitmap.createScaledBitmap(
                            emojiBitMap, emojiSize, emojiSize, true);
                    span = new EmojiSpan(context, emojiBitMap, key);
                }
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

}
