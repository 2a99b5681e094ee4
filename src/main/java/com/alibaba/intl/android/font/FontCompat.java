package com.alibaba.intl.android.font;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * The app's typefaces by weight and style. The app draws its text in the sans-serif family of the
 * system; weights are the CSS ones (400 regular, 600 semibold, 700 bold).
 * <p>
 * The app's font weights ("aliFontWeight"): 0 regular, 1 bold, 2 semibold, 3 italic,
 * 4 bold italic, 5 semibold italic.
 */
public class FontCompat {

    public static final int WEIGHT_REGULAR = 400;
    public static final int WEIGHT_SEMIBOLD = 600;
    public static final int WEIGHT_BOLD = 700;

    private static final String FAMILY = "sans-serif";

    private static Typeface sRegular;
    private static Typeface sItalic;
    private static Typeface sSemibold;
    private static Typeface sSemiboldItalic;
    private static Typeface sBold;
    private static Typeface sBoldItalic;

    /**
     * Whether text views choose the app's typefaces themselves.
     */
    public static boolean isEnableFontCompat() {
        return true;
    }

    /**
     * The file of the app's font; empty, since the system's font family is used.
     */
    public static String getCurrentTypefacePath() {
        return "";
    }

    private static Typeface build(int weight, boolean italic) {
        Typeface base = Typeface.create(FAMILY, Typeface.NORMAL);
        if (Build.VERSION.SDK_INT >= 28) {
            return Typeface.create(base, weight, italic);
        }
        int style = weight >= WEIGHT_SEMIBOLD
                ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD)
                : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        return Typeface.create(base, style);
    }

    public static synchronized Typeface getRegularTypeface() {
        if (sRegular == null) {
            sRegular = build(WEIGHT_REGULAR, false);
        }
        return sRegular;
    }

    public static synchronized Typeface getItalicTypeface() {
        if (sItalic == null) {
            sItalic = build(WEIGHT_REGULAR, true);
        }
        return sItalic;
    }

    public static synchronized Typeface getSemiboldTypeface() {
        if (sSemibold == null) {
            sSemibold = build(WEIGHT_SEMIBOLD, false);
        }
        return sSemibold;
    }

    public static synchronized Typeface getSemiboldItalicTypeface() {
        if (sSemiboldItalic == null) {
            sSemiboldItalic = build(WEIGHT_SEMIBOLD, true);
        }
        return sSemiboldItalic;
    }

    public static synchronized Typeface getBoldTypeface() {
        if (sBold == null) {
            sBold = build(WEIGHT_BOLD, false);
        }
        return sBold;
    }

    public static synchronized Typeface getBoldItalicTypeface() {
        if (sBoldItalic == null) {
            sBoldItalic = build(WEIGHT_BOLD, true);
        }
        return sBoldItalic;
    }

    /**
     * The typeface of the given weight (100 to 1000) and slant, made from base; fallback when it
     * can't be made.
     */
    public static Typeface createTypeface(Typeface base, int weight, boolean italic, Typeface fallback) {
        try {
            if (Build.VERSION.SDK_INT >= 28 && weight > 0) {
                return Typeface.create(base != null ? base : getRegularTypeface(), Math.min(1000, weight), italic);
            }
        } catch (Throwable ignored) {
            // fall back below
        }
        return fallback;
    }

    /**
     * The weight of the typeface, or defaultWeight when it has none to tell.
     */
    public static int getFontWeight(Typeface typeface, int defaultWeight) {
        if (typeface == null) {
            return defaultWeight;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return typeface.getWeight();
        }
        return typeface.isBold() ? WEIGHT_BOLD : WEIGHT_REGULAR;
    }

    /**
     * The text style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC) of an app font weight; other
     * values keep defaultStyle.
     */
    public static int getTextStyleByWeight(int aliFontWeight, int defaultStyle) {
        switch (aliFontWeight) {
            case 0:
                return Typeface.NORMAL;
            case 1:
            case 2:
                return Typeface.BOLD;
            case 3:
                return Typeface.ITALIC;
            case 4:
            case 5:
                return Typeface.BOLD_ITALIC;
            default:
                return defaultStyle;
        }
    }

    public static Typeface getTextViewTypeface(Typeface typeface) {
        return getTextViewTypeface(typeface, typeface == null ? Typeface.NORMAL : typeface.getStyle());
    }

    public static Typeface getTextViewTypeface(Typeface typeface, int textStyle) {
        return getTextViewTypeface(typeface, textStyle, -1, -1);
    }

    /**
     * The app's typeface for a text: an app font weight (0 to 5) wins; without one, a CSS weight
     * above 0 picks regular, semibold or bold; else the text style does.
     */
    public static Typeface getTextViewTypeface(Typeface typeface, int textStyle, int aliFontWeight, int fontWeight) {
        boolean italic = (textStyle & Typeface.ITALIC) != 0;
        switch (aliFontWeight) {
            case 0:
                return italic ? getItalicTypeface() : getRegularTypeface();
            case 1:
                return italic ? getBoldItalicTypeface() : getBoldTypeface();
            case 2:
                return italic ? getSemiboldItalicTypeface() : getSemiboldTypeface();
            case 3:
                return getItalicTypeface();
            case 4:
                return getBoldItalicTypeface();
            case 5:
                return getSemiboldItalicTypeface();
            default:
                break;
        }
        if (fontWeight >= WEIGHT_BOLD) {
            return italic ? getBoldItalicTypeface() : getBoldTypeface();
        } else if (fontWeight >= WEIGHT_SEMIBOLD) {
            return italic ? getSemiboldItalicTypeface() : getSemiboldTypeface();
        } else if (fontWeight > 0) {
            return italic ? getItalicTypeface() : getRegularTypeface();
        }
        boolean bold = (textStyle & Typeface.BOLD) != 0;
        if (bold) {
            return italic ? getBoldItalicTypeface() : getBoldTypeface();
        }
        return italic ? getItalicTypeface() : getRegularTypeface();
    }

    /**
     * Gives the text view the app's typeface for its current one.
     */
    public static void setTextViewTypeface(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeface = getTextViewTypeface(textView.getTypeface());
        if (textView instanceof AliFontTypefaceView) {
            ((AliFontTypefaceView) textView).setTypefaceBySuper(typeface);
        } else {
            textView.setTypeface(typeface);
        }
    }
}
