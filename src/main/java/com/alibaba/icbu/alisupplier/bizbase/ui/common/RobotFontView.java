/*
 * Text view that draws with a Roboto subset font loaded once from the app assets and shared
 * through a static field by every instance. The font is applied when the view is attached and
 * reset to null on detach. If loading fails, the exception is swallowed, getTypeface returns null
 * and the next call tries again.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotFontView extends AppCompatTextView {
    private static final String  TAG        = "CeIconFontTextView";
    private static Typeface sIconFont;

    private Context mContext;

    public RobotFontView(Context context) {
        this(context, null);
    }

    public RobotFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Overridden, so callers always get the shared asset font, whatever typeface was last set.
     */
    @Override
    public Typeface getTypeface() {
        if (sIconFont == null) {
            try {
                // Uses the application context, so the cached font holds no reference to an
                // activity.
                sIconFont = Typeface.createFromAsset(
                        mContext.getApplicationContext().getAssets(), "robotfont/subset-Roboto-Regular.ttf");
            } catch (Exception e) {
            }
        }
        return sIconFont;
    }

    @Override
    public void onAttachedToWindow() {
        // Set before super so the font is in place when attachment finishes.
        setTypeface(getTypeface());
        super.onAttachedToWindow();
        super.setIncludeFontPadding(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Resets the view to the default typeface while it is off screen.
        setTypeface(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Any text is cleared, and the drawable goes to the left compound position, at its
        // intrinsic size, instead of the background.
        if (getPaint() != null) {
            setText(null);
        }
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }


}
