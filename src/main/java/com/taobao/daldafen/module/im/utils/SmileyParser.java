/*
 * Converts smiley text codes in message text into image spans, Chinese descriptions, or a
 * \T-prefixed form. A lazily created singleton builds a regex once, alternating over all quoted
 * smiley texts. It also builds two maps from each text to its index and to its Chinese name. Each
 * conversion method scans its input with that regex and looks up the matches in these maps. The
 * pattern is static but is assigned in the constructor, so the static addSmileyT depends on
 * getInstance having run first.
 */
package com.taobao.daldafen.module.im.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.taobao.daldafen.module.im.domain.Smileys;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * 类说明：专门用来把文字转化成以表情显示的类
 * </pre>
 */
public class SmileyParser {
    private Smileys mSmileys;
    /**
     * Shared by all methods, including the static addSmileyT; it is null until the constructor
     * first runs.
     */
    private static Pattern mPattern;
    /**
     * Maps each smiley text to its index in SMILEY_TEXTS; that index is the id passed to
     * getSmileyResource.
     */
    private HashMap<String, Integer> mSmileyToRes;
    private HashMap<String, String> mSmileyToChinese;

    private static SmileyParser sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SmileyParser getInstance() {
        if (sInstance == null) {
            sInstance = new SmileyParser();
        }
        return sInstance;
    }

    private SmileyParser() {
        mPattern = buildPattern();

        mSmileys = Smileys.getInstance();
        mSmileyToRes = new HashMap<String, Integer>(Smileys.SMILEY_COUNT);
        mSmileyToChinese = new HashMap<String, String>(Smileys.SMILEY_COUNT);
        // If a text appears twice in SMILEY_TEXTS, the later index and name overwrite the earlier
        // ones.
        for (int i = 0; i < Smileys.SMILEY_COUNT; i++) {
            mSmileyToRes.put(Smileys.SMILEY_TEXTS[i], i);
            mSmileyToChinese.put(Smileys.SMILEY_TEXTS[i], Smileys.SMILEY_CHINESE[i]);
        }
    }

    public HashMap<String, Integer> getSmileyToRes() {
        return mSmileyToRes;
    }

    private Pattern buildPattern() {
        // The capacity is only a sizing hint: three characters per smiley, or 16.
        StringBuilder patternString = new StringBuilder(
                (Smileys.SMILEY_TEXTS == null ? 16 : Smileys.SMILEY_TEXTS.length * 3));
        patternString.append('(');
        for (String s : Smileys.SMILEY_TEXTS) {
            // Quoting makes any regex metacharacters in a smiley code match literally.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replaces the trailing '|' with ')'; for example, texts a and b give (\Qa\E|\Qb\E).
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    public CharSequence addSmileySpans(CharSequence text) {
        return addSmileySpans(text, null);
    }

    /**
     * 把字符串里的文本转换为表情
     *
     * @param size 表情的大小，为空时为默认大小
     */
    public CharSequence addSmileySpans(CharSequence text, Rect size) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        Matcher matcher = mPattern.matcher(text);
        // Text without any smiley is returned unchanged, as the same object.
        if (matcher.find()) {
            SpannableStringBuilder builder;
            // A SpannableStringBuilder input receives the spans in place and is itself returned.
            if (text instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) text;
            } else {
                builder = new SpannableStringBuilder(text);
            }
            do {
                int id = mSmileyToRes.get(matcher.group());
                Drawable drawable = mSmileys.getSmileyResource(id);
                if (drawable != null) {
                    Rect rect = drawable.getBounds();
                    ImageSpan span;
                    if (size != null) {
                        // With a size given, the span gets a new drawable from the constant state
                        // carrying that size, so the bounds set here go on the copy.
                        Drawable tempDrawable = drawable.getConstantState().newDrawable();
                        tempDrawable.setBounds(size);
                        span = new ImageSpan(tempDrawable);
                    } else {
                        span = new ImageSpan(drawable);
                    }
                    builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Puts back the bounds read before the span was built.
                    if (size != null) {
                        drawable.setBounds(rect);
                    }
                }
            }
            while (matcher.find());
            return builder;
        }
        return text;
    }

    public CharSequence addChineseSmiley(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = mPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        // A match with no Chinese name is left as is; appendReplacement and appendTail copy it
        // along with the next replaced or trailing segment.
        while (matcher.find()) {
            String repString = mSmileyToChinese.get(matcher.group());
            if (!TextUtils.isEmpty(repString)) {
                // appendReplacement treats $ and \ in repString as group references and escapes.
                matcher.appendReplacement(sb, repString);
            }
        }
        matcher.appendTail(sb);
        // Always returns a plain String, so any spans in the input are lost.
        return sb.toString();
    }

    /**
     * 功能描述: 把原有的 [微笑] 表情描述符，转换为新的 \T[微笑] 格式
     *
     * @param content 原文
     */
    public static String addSmileyT(String content) {
        // Splits with a large positive limit so trailing empty pieces are kept, giving one piece
        // per gap around matches. Each matched code is prefixed with \T, and so is each non-empty
        // piece that follows a match. Example: if [a] is a smiley, "[a]x" splits into "" and "x",
        // and the result is "\T[a]\Tx".
        Matcher matcher = mPattern.matcher(content);
        String[] segs = mPattern.split(content, 1000000);
        int index = 0;
        StringBuffer sb = new StringBuffer(segs[index]);
        while (matcher.find()) {
            sb.append("\\T");
            sb.append(content.substring(matcher.start(), matcher.end()));
            ++index;
            if (segs[index].length() > 0) {
                sb.append("\\T");
                sb.append(segs[index]);
            }
        }

        return sb.toString();
    }


}
