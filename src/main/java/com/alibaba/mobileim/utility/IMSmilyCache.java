package com.alibaba.mobileim.utility;

import android.alibaba.openatm.util.SmilyUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * The chat smileys of the IM kit, served from the program's smiley table
 * ({@link SmilyUtils}): the short codes, their meanings, a code's picture, and a text with its
 * codes drawn as pictures. Codes the table doesn't know stay plain text.
 */
public interface IMSmilyCache {
    /** Drawable resource of each smiley, in table order; the program carries none. */
    int[] smileResArray = new int[0];

    static IMSmilyCache getInstance() {
        return Holder.INSTANCE;
    }

    default String[] getMeanings() {
        // No names are known for the codes: each meaning is the code itself.
        return getShortCuts();
    }

    default String[] getShortCuts() {
        return SmilyUtils.getInstance(null).getShortCuts();
    }

    default Drawable getSmilyDrawable(com.alibaba.taobaotribe.ui.TbMainTribeManageActivity context, String code) {
        return smilyDrawable(context, code);
    }

    default CharSequence getSmilySpan(Context context, String text, int size) {
        return getSmilySpan(context, text, size, true);
    }

    default CharSequence getSmilySpan(Context context, String text, int size, boolean cache) {
        if (text == null) {
            return null;
        }
        SmilyUtils table = SmilyUtils.getInstance(context);
        Matcher matcher = table.getPattern().matcher(text);
        SpannableString span = new SpannableString(text);
        while (matcher.find()) {
            Drawable drawable = smilyDrawable(context, matcher.group());
            if (drawable != null) {
                if (size > 0) {
                    drawable.setBounds(0, 0, size, size);
                }
                span.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    default CharSequence getSmilySpan(androidx.fragment.app.FragmentActivity context, String text, int size) {
        return getSmilySpan((Context) context, text, size, true);
    }

    default void recycle() {
    }

    /** The picture of a smiley code, or null when the table doesn't know the code. */
    static Drawable smilyDrawable(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        SmilyUtils table = SmilyUtils.getInstance(context);
        Map<String, Integer> index = table.smileyIndexMap();
        Bitmap bitmap = table.getSmilyByIndex(index.get(code));
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = context != null
                ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    /** The one instance. */
    final class Holder implements IMSmilyCache {
        static final IMSmilyCache INSTANCE = new Holder();

        private Holder() {
        }
    }
}
