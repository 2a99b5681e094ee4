/*
 * Wraps the AppCompat edit text so its typeface can be routed through FontCompat, and keeps the
 * edit text from crashing on a set of framework calls by catching their exceptions. The
 * constructors read the weight, style and opt-out attributes, then build the first typeface. Both
 * setTypeface overrides and setTypefaceWithAliFontWeight share the recorded style, weight and
 * aliFontWeight, so later typeface changes reuse what earlier calls stored. Every automatic
 * mapping is gated by isEnableAutoTypeface, which combines the per-view opt-out with the global
 * FontCompat switch. The setTypefaceBySuper methods apply a typeface unchanged and leave the
 * recorded fields alone.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.ExtractedText;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.AliFontTypefaceView;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.material.bar.OSUtils;

public class TypefaceEditText extends AppCompatEditText implements AliFontTypefaceView {
    private static final String TAG = "TypefaceEditText";
    private static final boolean ENABLE_LOG = false;

    /**
     * Weight value passed to FontCompat with each mapped typeface; it is replaced by the
     * aliFontWeight attribute, setAliFontWeight or setTypefaceWithAliFontWeight.
     */
    private int aliFontWeight = Typeface.NORMAL;
    /**
     * Numeric font weight: 0 means none was given, -1 is what initAttrs stores when the
     * textFontWeight value cannot be read as an int, and a positive value is kept by the
     * setTypeface overrides, which only derive a weight while this is 0 or below.
     */
    private int mFontWeight = 0;
    private boolean disableAutoTypeface= false;
    /**
     * Last text style recorded; -1 means no style is known yet.
     */
    private int mTextStyle = -1;

    private boolean mIsSetTypefaceProcessing = false;

    /**
     * Builds a view with no XML attributes, so the opt-out comes from the argument rather than the
     * theme, and the typeface is mapped immediately whether or not any attribute was found.
     */
    public TypefaceEditText(Context context, boolean disableAutoTypeface) {
        super(context);
        initAttrs(context, null, android.R.attr.editTextStyle);
        // Assigned after initAttrs so the argument overrides any themed disableAutoTypeface value.
        this.disableAutoTypeface= disableAutoTypeface;
        initTypeface();
    }

    public TypefaceEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        // Leaves the inflated typeface alone when all three fields still hold their defaults; for
        // example, android:textStyle="bold" alone makes mTextStyle 1 and triggers the mapping.
        if (mFontWeight != 0 || -1 != mTextStyle || aliFontWeight != Typeface.NORMAL) {
            initTypeface();
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Resolved against the TypefaceEditText styleable, so XML attributes, the default style
        // attribute and the theme all feed in; attributes without a value keep the field defaults.
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceEditText, defStyleAttr, 0);
        try {
            if (styledAttributes.hasValue(R.styleable.TypefaceEditText_aliFontWeight)) {
                aliFontWeight = styledAttributes.getInt(R.styleable.TypefaceEditText_aliFontWeight, Typeface.NORMAL);
            }

            if (styledAttributes.hasValue(R.styleable.TypefaceEditText_disableAutoTypeface)) {
                disableAutoTypeface = styledAttributes.getBoolean(R.styleable.TypefaceEditText_disableAutoTypeface, false);
            }
            if (styledAttributes.hasValue(R.styleable.TypefaceEditText_android_textStyle)) {
                mTextStyle = styledAttributes.getInt(R.styleable.TypefaceEditText_android_textStyle, -1);
            }
            // textFontWeight is only read on API 26 and later; on older releases mFontWeight stays
            // 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (styledAttributes.hasValue(R.styleable.TypefaceEditText_android_textFontWeight)) {
                    mFontWeight = styledAttributes.getInt(R.styleable.TypefaceEditText_android_textFontWeight, -1);
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            styledAttributes.recycle();
        }
    }

    private void initTypeface() {
        if (isEnableAutoTypeface()) {
            Typeface oldTypeface = getTypeface();
            // A weight of -1 makes FontCompat derive it from the typeface the superclass has
            // already set up.
            if (mFontWeight == -1) {
                mFontWeight = FontCompat.getFontWeight(oldTypeface, mFontWeight);
            }
            Typeface typeface = FontCompat.getTextViewTypeface(oldTypeface, mTextStyle, aliFontWeight, mFontWeight);

            // Calls the superclass directly so the mapped typeface is not mapped a second time by
            // this class's overrides.
            super.setTypeface(typeface);
        }
    }

    private boolean isEnableAutoTypeface() {
        if (disableAutoTypeface) {
            return false;
        }
        // An opt-out always wins; otherwise the global FontCompat switch decides.
        return FontCompat.isEnableFontCompat();
    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        try {
            // A NegativeArraySizeException here is printed and the node is left with whatever
            // extra data was added before the failure.
            super.addExtraDataToAccessibilityNodeInfo(info, extraDataKey, arguments);
        } catch (NegativeArraySizeException negativeArraySizeException) {
            negativeArraySizeException.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // A NullPointerException during drawing is handed to OSUtils instead of ending the
            // draw pass with a crash.
            super.onDraw(canvas);
        } catch (NullPointerException e) {
            OSUtils.ignoreRuntimeException(e);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            return super.onTextContextMenuItem(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // On failure the item is reported as handled.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        try {
            result = super.onTouchEvent(event);
        } catch (RuntimeException e) {
            OSUtils.ignoreRuntimeException(e);
            // A failed touch is reported as consumed so the event is not passed on.
            result = true;
        }

        return result;
    }

    @Override
    public boolean performClick() {
        try {
            return super.performClick();
        } catch (RuntimeException e) {
            OSUtils.ignoreRuntimeException(e);
        }
        // Reports a click as handled even when the superclass threw.
        return true;
    }

    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (IllegalStateException illegalStateException) {
            OSUtils.ignoreRuntimeException(illegalStateException);
        } catch (NullPointerException nullPointerException) {
            OSUtils.ignoreRuntimeException(nullPointerException);
        }
        // A failed long click is reported as not handled, the opposite of performClick.
        return false;
    }

    @Override
    public void selectAll() {
        try {
            super.selectAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public final void setAliFontWeight(final int newAliFontWeight) {
        // Uses the current typeface as the base, so only the weight changes.
        setTypefaceWithAliFontWeight(getTypeface(), newAliFontWeight);
    }

    @Override
    public void setExtractedText(ExtractedText text) {
        try {
            super.setExtractedText(text);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSelection(int index) {
        try {
            super.setSelection(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setTypeface(@Nullable Typeface tf) {
        if (isEnableAutoTypeface()) {
            if (tf != null) {
                // Once a positive weight is stored, later typefaces do not change it; for example,
                // an XML weight of 600 survives a later setTypeface with a bold typeface.
                if (mFontWeight <= 0) {
                    mFontWeight = FontCompat.getFontWeight(tf, -1);
                }
                // With a null typeface the stored style and weight are left as they were and are
                // still passed to FontCompat.
                mTextStyle = tf.getStyle();
            }
            Typeface typeface = FontCompat.getTextViewTypeface(tf, mTextStyle, aliFontWeight, mFontWeight);
            super.setTypeface(typeface);
        } else {
            super.setTypeface(tf);
        }
    }

    public final void setTypefaceBySuper(@Nullable Typeface tf) {
        // Skips the FontCompat mapping and does not update mTextStyle or mFontWeight.
        super.setTypeface(tf);
    }

    public final void setTypefaceWithAliFontWeight(@Nullable Typeface tf, int aliFontWeight) {
        // Stored before the branch, so the value is kept even when auto typeface is off.
        this.aliFontWeight = aliFontWeight;
        if (isEnableAutoTypeface()) {
            // Uses the stored mTextStyle, not the style of tf; a null result leaves the current
            // typeface in place.
            Typeface newTtf = FontCompat.getTextViewTypeface(tf, mTextStyle, aliFontWeight, mFontWeight);
            if (newTtf != null) {
                super.setTypeface(newTtf);
            }
        } else {
            if (tf != null) {
                // With auto typeface off, the weight is turned into a plain text style, which is
                // recorded and applied together with tf; a null tf changes nothing.
                int style = FontCompat.getTextStyleByWeight(aliFontWeight, tf.getStyle());
                mTextStyle = style;
                super.setTypeface(tf, style);
            }
        }
    }

    public final void setTypefaceBySuper(@Nullable Typeface tf, int style) {
        // Skips the FontCompat mapping and the re-entrancy flag, and records nothing.
        super.setTypeface(tf, style);
    }

    @Override
    public void setSelection(int start, int stop) {
        try {
            super.setSelection(start, stop);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setTypeface(@Nullable Typeface tf, int style) {
        if (mIsSetTypefaceProcessing) {
            // guard against re-entrant calls made by the superclass
            return;
        }

        // Set before calling into the superclass and cleared once the typeface is applied, so only
        // calls nested inside this one are ignored.
        mIsSetTypefaceProcessing = true;
        if (isEnableAutoTypeface()) {
            // Same rule as the one-argument setter: a weight is only derived while none is stored.
            if (mFontWeight <= 0) {
                mFontWeight = FontCompat.getFontWeight(tf, -1);
            }
            mTextStyle = style;
            Typeface typeface = FontCompat.getTextViewTypeface(tf, style, aliFontWeight, mFontWeight);
            super.setTypeface(typeface);
        } else {
            super.setTypeface(tf, style);
        }
        mIsSetTypefaceProcessing = false;
    }
}
