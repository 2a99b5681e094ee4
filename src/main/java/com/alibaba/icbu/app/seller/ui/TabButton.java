/*
 * Builds a vertical, centered tab with a badge-capable image above a label, and keeps one checked
 * flag mirrored onto both children and into the view's drawable state. When inflated from XML, the
 * constructor reads styled attributes for label, icon, sizes, colors and initial check. The public
 * setters then forward straight to the two children. Checking goes through setChecked, which
 * updates both children and refreshes drawable state so onCreateDrawableState can merge the extra
 * state.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.pnf.dex2jar3;

public class TabButton extends LinearLayout implements Checkable {
    private boolean checked = false;
    private ImageBadgeView imageView;
    private CheckedTextView textView;

    private static final int[] STATE_CHECKABLE = {android.R.attr.state_pressed};

    public TabButton(Context context) {
        super(context);
        init(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because the attribute code below writes to imageView and textView,
        // which init creates.
        init(context);
        // Attributes are read by index within the TabButton styleable, so these indices must match
        // the order of that declaration.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        try {
            int defaultSize = UIHelper.dip2Pixel(24, context.getResources());
            // Width and height fall back to 24dp converted to pixels. The margin falls back to 0,
            // which setImageSize ignores, so the existing bottom margin stays.
            setImageSize(arr.getDimensionPixelSize(2, defaultSize), arr.getDimensionPixelSize(3, defaultSize), arr.getDimensionPixelSize(6, 0));

            imageView.setImageDrawable(arr.getDrawable(1));

            textView.setText(arr.getString(0));
            ColorStateList colors = arr.getColorStateList(4);
            textView.setTextColor(colors == null ? ColorStateList.valueOf(Color.BLACK) : colors);
            // Without the attribute the size is 15 raw pixels, not scaled by density, since the
            // unit is COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(5, 15));

            // Assigned straight to the field and to both children so all three start in step,
            // whatever the value.
            checked = arr.getBoolean(7, false);
            textView.setChecked(checked);
            imageView.setChecked(checked);
        } finally {
            arr.recycle();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Only a real change updates the children and refreshes, so repeated calls with the same
        // value do nothing.
        if (this.checked != checked) {
            this.checked = checked;
            textView.setChecked(this.checked);
            imageView.setChecked(checked);
            // Causes onCreateDrawableState to run again, and it reads the field already updated
            // above.
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // One extra slot is reserved for the single state merged below when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, STATE_CHECKABLE);
        }

        return drawableState;
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        imageView = new ImageBadgeView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new CheckedTextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int textResId) {
        textView.setText(textResId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageSize(int width, int height, int margin) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // These are the LinearLayout params attached in init, so the cast holds only after init
        // has run.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        // Non-positive values keep the current setting. For example, setImageSize(0, 48, 0)
        // changes only the height, to 48 pixels.
        if (width > 0) {
            params.width = width;
        }

        if (height > 0) {
            params.height = height;
        }

        if (margin > 0) {
            params.bottomMargin = margin;
        }

        // Reassigning the params makes the image request a new layout.
        imageView.setLayoutParams(params);
    }

    public void setNumber(int number) {
        imageView.setNumber(number);
    }

    public void showBadge() {
        imageView.showBadge();
    }

    public void hideBadge() {
        imageView.hideBadge();
    }
}
