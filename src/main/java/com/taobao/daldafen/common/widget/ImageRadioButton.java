/*
 * Radio button that also draws the imageSrc drawable over its normal content. The image is
 * centered horizontally and placed vertically by the button's gravity.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ImageRadioButton extends RadioButton {

    /**
     * May be null when imageSrc is unset, in which case onDraw draws nothing extra.
     */
    Drawable buttonDrawable;

    static {
        ReportUtil.by(1784202406);
    }

    public ImageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ImageRadioButton, 0, 0);
        buttonDrawable = array.getDrawable(R.styleable.ImageRadioButton_imageSrc);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            // Copying the drawable state lets a selector image follow the checked and pressed
            // states.
            buttonDrawable.setState(getDrawableState());
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            // Top gravity, or any other value, leaves y at 0. Example: a 48 px tall button with a
            // 24 px image centered vertically gives y = 12, and a 100 px wide button gives left =
            // 38.
            int y = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }
            int buttonWidth = buttonDrawable.getIntrinsicWidth();
            int buttonLeft = (getWidth() - buttonWidth) / 2;
            buttonDrawable.setBounds(buttonLeft, y, buttonLeft + buttonWidth, y + height);
            buttonDrawable.draw(canvas);
        }
    }
}
