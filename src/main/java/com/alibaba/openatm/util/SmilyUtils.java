package com.alibaba.openatm.util;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static access to the chat smiley table held by {@link android.alibaba.openatm.util.SmilyUtils}:
 * the codes that stand for a smiley in a text, and the picture of each.
 */
public final class SmilyUtils {

    private SmilyUtils() {
    }

    private static android.alibaba.openatm.util.SmilyUtils table() {
        return android.alibaba.openatm.util.SmilyUtils.getInstance(null);
    }

    /**
     * Finds any smiley code in a text.
     */
    public static Pattern getPattern() {
        return table().getPattern();
    }

    /**
     * Index of each code in the table.
     */
    public static Map<String, Integer> smileyIndexMap() {
        return table().smileyIndexMap();
    }

    /**
     * Whether the text holds at least one smiley code.
     */
    public static boolean hasProbablyContainsSmiley(CharSequence source) {
        return source != null && source.length() > 0 && getPattern().matcher(source).find();
    }

    /**
     * The picture of the smiley at the index, or null for an unknown index.
     */
    public static Bitmap getSmilyByIndex(Integer index) {
        return table().getSmilyByIndex(index);
    }

    /**
     * The codes the input panel offers, in table order: the index of a code is the index of its
     * picture.
     */
    public static String[] getFlagsForInputPanel(boolean withDefault) {
        return table().getShortCuts();
    }

    /**
     * The picture of the panel's smiley at the index.
     */
    public static Bitmap getSmilyByIndexForInputPanel(int index, boolean withDefault) {
        return table().getSmilyByIndex(index);
    }
}
