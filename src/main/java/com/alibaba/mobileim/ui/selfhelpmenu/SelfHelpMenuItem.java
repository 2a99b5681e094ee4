/*
 * A single self-help menu entry: a frame holding a title label and a notification marker, filled
 * from a menu item by init. Clicks on the label, not on the whole frame, are passed with the bound
 * item to the listener that the bar supplies. Text colour and size come from the menuItemTextColor
 * and menuItemTextSize attributes when set, and otherwise from resource defaults.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.lib.model.selfhelpmenu.BaseMenuItem;

public class SelfHelpMenuItem extends FrameLayout implements View.OnClickListener {

    private TextView textView;

    private View notify;

    private View container;

    private int defaultTextColor, defaultTextSize, textColor, textSize;

    private ColorStateList colorStateList;

    private BaseMenuItem baseMenuItem;

    private SelfHelpMenuBar.OnMenuItemClickListener onMenuItemClickListener;

    public SelfHelpMenuItem(Context context) {
        this(context, null);
    }

    public SelfHelpMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHelpMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are inflated first because the attribute handling below writes straight to the
        // label.
        initViews();
        defaultTextColor = getResources().getColor(R.color.aliwx_color_gray_01);
        // getDimension returns pixels as a float and the cast drops the fraction, so 13.5 becomes
        // 13.
        defaultTextSize = (int) getResources().getDimension(R.dimen.aliwx_second_text_size);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelfHelpMenuItem, defStyleAttr, 0);
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.SelfHelpMenuItem_menuItemTextColor);
        if (colorStateList == null) {
            textView.setTextColor(defaultTextColor);
        } else {
            textView.setTextColor(colorStateList);
        }
        int ItemTextSize = (int) typedArray.getDimension(R.styleable.SelfHelpMenuItem_menuItemTextSize,
                defaultTextSize);
        // The size is already in pixels, so the unit is given as px to avoid scaling it a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemTextSize);
        typedArray.recycle();
    }

    private void initViews() {

        // With attachToRoot true, inflate returns the root, so container is this frame itself.
        container = LayoutInflater.from(getContext()).inflate(R.layout.self_help_menu_layout, this, true);
        textView = (TextView) container.findViewById(R.id.self_help_menu_text);
        textView.setOnClickListener(this);
        notify = container.findViewById(R.id.self_help_menu_notify);
    }

    public void setTextColor(int colorId) {
        textColor = colorId;
        textView.setTextColor(colorId);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // This TextView overload reads its value as sp, unlike the pixel size applied in the
        // constructor.
        textView.setTextSize(textSize);
    }

    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        textView.setTextColor(colorStateList);
    }

    public void changeNotifyVisibility(int visibility) {
        // Any value other than the three View visibility constants is ignored.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            notify.setVisibility(visibility);
        }
    }

    /**
     * The item must not be null, because its title and notify flag are read at once.
     */
    public void init(BaseMenuItem baseMenuItem) {
        this.baseMenuItem = baseMenuItem;
        textView.setText(baseMenuItem.getTitle());
        if (baseMenuItem.isShouldNotify()) {
            notify.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            notify.setVisibility(INVISIBLE);
        }
    }

    public void setOnMenuItemClickListener(SelfHelpMenuBar.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // If init was never called, the listener receives null as the item.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onClick(baseMenuItem);
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
