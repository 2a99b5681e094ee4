/*
 * Wraps the AppCompat text view so its typeface can be routed through FontCompat, and catches
 * exceptions from a few framework calls. The constructors read the weight, style and opt-out
 * attributes, and a first mapping runs when any of them differs from its default. The setTypeface
 * overrides and setTypefaceWithAliFontWeight all read and update the same recorded style, weight
 * and aliFontWeight, so each mapping builds on the earlier ones. isEnableAutoTypeface gates every
 * automatic mapping, and the setTypefaceBySuper methods apply a typeface unchanged without
 * touching the recorded state.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.ExtractedText;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.font.AliFontTypefaceView;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.material.bar.OSUtils;

public class TypefaceTextView extends AppCompatTextView implements AliFontTypefaceView {
	private static final String TAG = "TypefaceTextView";
	private static final boolean ENABLE_LOG = false;

	/**
	 * Weight value handed to FontCompat on each mapping; set from XML or by setAliFontWeight and
	 * setTypefaceWithAliFontWeight.
	 */
	private int aliFontWeight = Typeface.NORMAL;
	// textFontWeight from attrs, read on API 26+
	private int mFontWeight = 0;
	private boolean disableAutoTypeface= false;
	/**
	 * Last text style recorded; -1 means none is known yet.
	 */
	private int mTextStyle = -1;

	private boolean mIsSetTypefaceProcessing = false;

	/**
	 * With no XML attributes, the opt-out comes from the argument, which is applied after
	 * initAttrs, and the typeface is mapped immediately.
	 */
	public TypefaceTextView(Context context, boolean disableAutoTypeface) {
		super(context, null, android.R.attr.textViewStyle);
		initAttrs(context, null, android.R.attr.textViewStyle);
		this.disableAutoTypeface= disableAutoTypeface;
		initTypeface();
	}

	public TypefaceTextView(Context context) {
		this(context, null, android.R.attr.textViewStyle);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr);
		// Leaves the inflated typeface untouched unless a weight, a text style or a non-default
		// aliFontWeight was found.
		if (mFontWeight != 0 || -1 != mTextStyle || aliFontWeight != Typeface.NORMAL) {
			initTypeface();
		}
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		// Missing attributes leave the field defaults, so a plain view keeps weight 0, style -1
		// and aliFontWeight NORMAL.
		final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, defStyleAttr, 0);
		try {
			if (styledAttributes.hasValue(R.styleable.TypefaceTextView_aliFontWeight)) {
				aliFontWeight = styledAttributes.getInt(R.styleable.TypefaceTextView_aliFontWeight, Typeface.NORMAL);
			}
			if (styledAttributes.hasValue(R.styleable.TypefaceTextView_disableAutoTypeface)) {
				disableAutoTypeface = styledAttributes.getBoolean(R.styleable.TypefaceTextView_disableAutoTypeface, false);
			}
			if (styledAttributes.hasValue(R.styleable.TypefaceTextView_android_textStyle)) {
				mTextStyle = styledAttributes.getInt(R.styleable.TypefaceTextView_android_textStyle, -1);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (styledAttributes.hasValue(R.styleable.TypefaceTextView_android_textFontWeight)) {
					// If the attribute is present but cannot be read as an int, -1 is stored,
					// which makes initTypeface derive the weight from the current typeface.
					mFontWeight = styledAttributes.getInt(R.styleable.TypefaceTextView_android_textFontWeight, -1);
				}
			}
		} finally {
			// Recycled in finally so the array is released even if a read throws.
			styledAttributes.recycle();
		}
	}

	private void initTypeface() {
		if (isEnableAutoTypeface()) {
			final Typeface oldTypeface = getTypeface();
			if (mFontWeight == -1) {
				mFontWeight= FontCompat.getFontWeight(oldTypeface, mFontWeight);
			}
			final Typeface typeface = FontCompat.getTextViewTypeface(oldTypeface, mTextStyle, aliFontWeight, mFontWeight);

			// Goes to the superclass directly so the result is not run through this class's own
			// mapping again.
			super.setTypeface(typeface);
		}
	}

	private boolean isEnableAutoTypeface() {
		if(disableAutoTypeface){
			return false;
		}
		return FontCompat.isEnableFontCompat();
	}

	@Override
	public void addExtraDataToAccessibilityNodeInfo(AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
		try {
			// A NegativeArraySizeException is printed and the node keeps whatever extra data was
			// already added.
			super.addExtraDataToAccessibilityNodeInfo(info, extraDataKey, arguments);
		} catch (NegativeArraySizeException negativeArraySizeException) {
			negativeArraySizeException.printStackTrace();
		}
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

		// A failed long click is reported as not handled.
		return false;
	}

	public final void setAliFontWeight(final int newAliFontWeight) {
		// Keeps the current typeface as the base and changes only the weight.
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
	public final void setTypeface(@Nullable final Typeface tf) {
		if (isEnableAutoTypeface()) {
			if (tf != null) {
				// A weight is derived from tf only while none is stored; a positive weight from
				// XML or an earlier call stays.
				if (mFontWeight <= 0) {
					mFontWeight = FontCompat.getFontWeight(tf, -1);
				}
				// A null tf keeps the recorded style and weight, and FontCompat still receives
				// them.
				mTextStyle = tf.getStyle();
			}
			Typeface typeface = FontCompat.getTextViewTypeface(tf, mTextStyle, aliFontWeight, mFontWeight);
			super.setTypeface(typeface);
		} else {
			super.setTypeface(tf);
		}
	}

	public final void setTypefaceBySuper(@Nullable final Typeface tf) {
		// Applies tf as given; the recorded style and weight are not updated.
		super.setTypeface(tf);
	}

	public final void setTypefaceWithAliFontWeight(@Nullable final Typeface tf, int aliFontWeight) {
		this.aliFontWeight = aliFontWeight;
		if (isEnableAutoTypeface()) {
			// Uses the recorded mTextStyle rather than the style of tf, and a null result leaves
			// the current typeface unchanged.
			final Typeface newTtf = FontCompat.getTextViewTypeface(tf, mTextStyle, aliFontWeight, mFontWeight);
			if (newTtf != null) {
				super.setTypeface(newTtf);
			}
		} else {
			if (tf != null) {
				// With auto typeface off, the weight is turned into a text style, which is both
				// recorded and applied with tf.
				int style = mTextStyle = FontCompat.getTextStyleByWeight(aliFontWeight, tf.getStyle());
				super.setTypeface(tf, style);
			}
		}
	}

	public final void setTypefaceBySuper(@Nullable final Typeface tf, final int style) {
		super.setTypeface(tf, style);
	}

	@Override
	public final void setTypeface(@Nullable Typeface tf, int style) {
		if (mIsSetTypefaceProcessing) {
			// guard against re-entrant calls made by the superclass
			return;
		}

		// Cleared only after the superclass has applied the typeface, so nested calls made during
		// it are dropped.
		mIsSetTypefaceProcessing = true;
		if (isEnableAutoTypeface()) {
			if (mFontWeight <= 0) {
				mFontWeight = FontCompat.getFontWeight(tf, -1);
			}
			// The explicit style argument replaces the recorded one, even when it differs from the
			// style of tf.
			mTextStyle = style;
			Typeface typeface = FontCompat.getTextViewTypeface(tf, style, aliFontWeight, mFontWeight);
			super.setTypeface(typeface);
		} else {
			super.setTypeface(tf, style);
		}
		mIsSetTypefaceProcessing = false;
	}
}
