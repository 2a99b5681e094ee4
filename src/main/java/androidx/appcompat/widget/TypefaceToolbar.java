/*
 * Applies FontCompat typefaces to the toolbar's title and subtitle text views after each title,
 * subtitle or text appearance change. A per-view weight code chooses a fixed semibold or bold
 * face; any other code makes the choice follow the typeface the text view already has. Title and
 * subtitle each keep their own weight code, so a later setTitle or appearance change reapplies the
 * same choice. Each attempt is wrapped so that a failure while restyling never interrupts setting
 * the text itself.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.intl.android.font.FontCompat;

public class TypefaceToolbar extends Toolbar {
    private static final String TAG = "TypefaceToolbar";
    private static boolean DEBUG = false;

    /**
     * Weight code for the title: 2 picks semibold, 1 picks bold, and any other value makes the
     * choice follow the current typeface.
     */
    private int titleFontWeight = Typeface.NORMAL;
    /**
     * Same codes as titleFontWeight, applied to the subtitle.
     */
    private int subTitleFontWeight = Typeface.NORMAL;

    public TypefaceToolbar(@NonNull Context context) {
        super(context);
    }

    public TypefaceToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTextViewTypeface(final TextView textView, int fontWeight) {
        // Nothing happens when the text view is null, for example before any title is set, or when
        // FontCompat is switched off.
        if (textView != null && FontCompat.isEnableFontCompat()) {
            if (fontWeight == 2) {
                setTextViewTypeface(textView, FontCompat.getSemiboldTypeface());
                if (DEBUG) {
                    new StringBuilder().append("setTextViewTypeface SEMIBOLD: ").append(textView);
                }
            } else if (fontWeight == 1) {
                setTextViewTypeface(textView, FontCompat.getBoldTypeface());
                if (DEBUG) {
                    new StringBuilder().append("setTextViewTypeface BOLD: ").append(textView);
                }
            } else {
                // For other codes, the current typeface decides; a null typeface falls back to
                // regular.
                final Typeface typeface = textView.getTypeface();
                if (typeface == null) {
                    setTextViewTypeface(textView, FontCompat.getRegularTypeface());
                    if (DEBUG) {
                        new StringBuilder().append("setTextViewTypeface getRegularTypeface: ").append(textView);
                    }
                } else {
                    int textStyle = typeface.getStyle();
                    // Only exact BOLD and BOLD_ITALIC styles are matched here; an ITALIC-only or
                    // NORMAL style goes on to the weight checks.
                    if (textStyle == Typeface.BOLD) {
                        setTextViewTypeface(textView, FontCompat.getBoldTypeface());
                        if (DEBUG) {
                            new StringBuilder().append("setTextViewTypeface BOLD: ").append(textView);
                        }
                    } else if (textStyle == Typeface.BOLD_ITALIC) {
                        setTextViewTypeface(textView, FontCompat.getBoldItalicTypeface());
                        if (DEBUG) {
                            new StringBuilder().append("setTextViewTypeface BOLD_ITALIC: ").append(textView);
                        }
                    } else {
                        boolean isItalic = (textStyle & Typeface.ITALIC) != 0;
                        // Typeface weights can only be read on API 28 and later; earlier releases
                        // always get regular, even for italic text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            int getFontFeight = typeface.getWeight();
                            // Weights of 700 and above and exactly 500 map to bold; for example,
                            // 500 italic becomes the bold italic face.
                            if (getFontFeight >= 700 || getFontFeight == 500) {
                                setTextViewTypeface(textView, isItalic ? FontCompat.getBoldItalicTypeface() : FontCompat.getBoldTypeface());
                            } else if (getFontFeight == 600) {
                                setTextViewTypeface(textView, isItalic ? FontCompat.getSemiboldItalicTypeface() : FontCompat.getSemiboldTypeface());
                            } else if (getFontFeight > 400) {
                                Typeface regularTypeface = FontCompat.getRegularTypeface();
                                setTextViewTypeface(textView, FontCompat.createTypeface(regularTypeface, getFontFeight, isItalic, regularTypeface));
                            } else {
                                setTextViewTypeface(textView, isItalic ? FontCompat.getItalicTypeface() : FontCompat.getRegularTypeface());
                            }
                            if (DEBUG) {
                                new StringBuilder().append("setTextViewTypeface fontWeight: ").append(getFontFeight)
                                        .append(", isItalic: ").append(isItalic).append(", textStyle: ").append(textStyle);
                            }
                        } else {
                            setTextViewTypeface(textView, FontCompat.getRegularTypeface());
                            if (DEBUG) {
                                new StringBuilder().append("setTextViewTypeface getRegularTypeface: ").append(textView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers have already checked for null, so view is never null here.
     */
    private void setTextViewTypeface(TextView view, Typeface typeface) {
        // A TypefaceTextView gets the face through setTypefaceBySuper, so its own FontCompat
        // mapping does not change the face chosen here.
        if (view instanceof TypefaceTextView) {
            ((TypefaceTextView) view).setTypefaceBySuper(typeface);
        } else {
            view.setTypeface(typeface);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setSubtitle(CharSequence subtitle) {
        // The text is set first because that is when the subtitle view exists; the typeface is
        // applied afterwards.
        super.setSubtitle(subtitle);
        try {
            setTextViewTypeface(getSubtitleTextView(), subTitleFontWeight);
        } catch (Throwable ignore) {

        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setSubtitleTextAppearance(Context context, int resId) {
        // The stored subtitle weight is reapplied after the appearance, so it takes precedence
        // over the appearance's typeface.
        super.setSubtitleTextAppearance(context, resId);
        try {
            setTextViewTypeface(getSubtitleTextView(), subTitleFontWeight);
        } catch (Throwable ignore) {

        }
    }

    @SuppressLint("RestrictedApi")
    public void setSubtitleTextViewTypeface(int fontWeight) {
        // Stored before applying, so later subtitle or appearance changes reuse it even if no
        // subtitle view exists yet.
        subTitleFontWeight = fontWeight;
        try {
            setTextViewTypeface(getSubtitleTextView(), subTitleFontWeight);
        } catch (Throwable ignore) {

        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setTitle(CharSequence title) {
        // The title view exists once the text is set, so the typeface is applied after it.
        super.setTitle(title);
        try {
            setTextViewTypeface(getTitleTextView(), titleFontWeight);
        } catch (Throwable ignore) {

        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setTitleTextAppearance(Context context, int resId) {
        // The title weight is reapplied after the appearance so that the chosen face takes
        // precedence.
        super.setTitleTextAppearance(context, resId);
        try {
            setTextViewTypeface(getTitleTextView(), titleFontWeight);
        } catch (Throwable ignore) {

        }
    }

    @SuppressLint("RestrictedApi")
    public void setTitleTextViewTypeface(int fontWeight) {
        // Kept for later setTitle and setTitleTextAppearance calls; nothing is restyled now if the
        // title view does not exist yet.
        titleFontWeight = fontWeight;
        try {
            setTextViewTypeface(getTitleTextView(), titleFontWeight);
        } catch (Throwable ignore) {

        }
    }
}
