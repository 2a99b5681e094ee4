/*
 * Button preset to a fixed width and height from dimension resources, with centred text and one of
 * two background and text colour pairs. The constructor applies the positive look, so call
 * setIsPositive(false) afterwards to get the negative one.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.QUI;

public class CeButton extends Button {
    private boolean mIsPositive;
    private Context mContext;

    public CeButton(Context context) {
        this(context, null);
    }

    public CeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initButtonStyle();
    }

    private void initButtonStyle() {
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_button_height);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_button_width);
        // When the button is inflated from XML, the inflater later replaces these params with ones
        // built from the layout attributes, so this fixed size mainly affects buttons created in
        // code.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.height = height;
            params.width = width;
        }
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setIsPositive(true);
    }

    /**
     * Both branches set the background and the text colour together, so toggling fully restores
     * either look.
     */
    public void setIsPositive(boolean isPositive) {
        mIsPositive = isPositive;
        if (isPositive) {
            setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.qui_button_positive_background));
            setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.qui_button_negative_background));
            setTextColor(mContext.getResources().getColor(R.color.qui_title_text_color));
        }
    }
}
