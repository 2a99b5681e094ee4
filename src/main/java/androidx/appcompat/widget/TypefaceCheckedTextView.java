/*
 * A checked text view that, when FontCompat is enabled, replaces its typeface during construction
 * with the one FontCompat maps it to. It also lets callers set a typeface through the plain
 * superclass setter.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.intl.android.font.AliFontTypefaceView;
import com.alibaba.intl.android.font.FontCompat;

/**
 * Checked text view that routes its typeface through FontCompat, like TypefaceTextView.
 */
public class TypefaceCheckedTextView extends AppCompatCheckedTextView implements AliFontTypefaceView {

	public TypefaceCheckedTextView(Context context) {
		this(context, null);
	}

	public TypefaceCheckedTextView(Context context, AttributeSet attrs) {
		// Uses the platform's checked-text-view style attribute as the default style.
		this(context, attrs, android.R.attr.checkedTextViewStyle);
	}

	public TypefaceCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (FontCompat.isEnableFontCompat()) {
			// The typeface that the superclass set up from the attributes is the input to
			// FontCompat's mapping.
			super.setTypeface(FontCompat.getTextViewTypeface(getTypeface()));
		}
	}

	/**
	 * Sets the given typeface straight on the superclass, without FontCompat's mapping.
	 */
	@Override
	public void setTypefaceBySuper(@Nullable Typeface typeface) {
		super.setTypeface(typeface);
	}
}
