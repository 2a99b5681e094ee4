/*
 * Compound button made of a background layout, a logo image and a text label, inflated from
 * aliuser_sns_button. The three-argument constructor reads right_text, left_image, bg_image and
 * right_color from the snsButton attributes into fields, and initViews looks up the child views
 * and applies those values; onFinishInflate runs initViews again. The setters check the stored
 * attribute fields, not their arguments, so each one takes effect only if the matching attribute
 * was set in XML.
 */
package com.taobao.android.sns4android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class SNSButton extends LinearLayout {

    protected ImageView logo;

    protected LinearLayout ll;

    protected TextView title;

    public SNSButton(Context context) {
        this(context, null);
    }

    public SNSButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private String rigthText;
    private int rightTextColor = Color.WHITE;
    private Drawable leftImage;
    private Drawable bgImage;

    public SNSButton(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this puts the layout's views under the button, where initViews then finds
        // them by id.
        LayoutInflater.from(context).inflate(R.layout.aliuser_sns_button, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.snsButton);
        rigthText = a.getString(R.styleable.snsButton_right_text);
        leftImage = a.getDrawable(R.styleable.snsButton_left_image);
        bgImage = a.getDrawable(R.styleable.snsButton_bg_image);
        // Falls back to white when right_color is absent.
        rightTextColor = a.getColor(R.styleable.snsButton_right_color, Color.WHITE);
        initViews();
        a.recycle();
    }

    public void initViews() {
        ll = (LinearLayout) findViewById(R.id.lite_sns_ll);
        logo = (ImageView) findViewById(R.id.lite_sns_image);
        title = (TextView) findViewById(R.id.lite_sns_text);

        setText(rigthText);

        title.setTextColor(rightTextColor);

        setLogo(leftImage);

        setBackground(bgImage);
    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * @see android.view.View#setBackground(android.graphics.drawable.Drawable)
     */
    @Override
    public void setBackground(Drawable background) {
        // While the superclass constructor runs, bgImage is still null, so ll, not yet looked up,
        // is not touched; afterwards the drawable goes on the inner layout, not on this view.
        if (bgImage != null) {
            ll.setBackground(background);
        }
    }

    /**
     * @param logo the logo to set
     */
    public void setLogo(Drawable logo) {
        // Applies the given drawable only when left_image supplied one; otherwise the layout's own
        // image stays.
        if (leftImage != null) {
            this.logo.setImageDrawable(logo);
        }
    }

    public void setTextColor(int color) {
        // Colour changes apply only when right_text was set.
        if (rigthText != null) {
            title.setTextColor(color);
        }
    }

    public void setText(String text) {
        // Null is ignored, so a missing right_text keeps the layout's own text.
        if (text != null) {
            title.setText(text);
        }
    }
}
