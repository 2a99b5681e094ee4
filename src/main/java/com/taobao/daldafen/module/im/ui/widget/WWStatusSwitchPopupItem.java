/*
 * Compound row for the status menu: a text label with an optional left icon and a check image, all
 * set from XML attributes. Its selected flag is kept in its own field and drives only the check
 * image, because isSelected and setSelected are overridden without calling the superclass.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;

public class WWStatusSwitchPopupItem extends RelativeLayout {
    private String name;
    private Drawable icon;
    private boolean isSelected;
    private TextView txtStatus;
    private ImageView imgSelect;

    public WWStatusSwitchPopupItem(Context context) {
        super(context);
        init(context, null);
    }

    public WWStatusSwitchPopupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WWStatusSwitchPopupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // The row layout is inflated into this view, so tv_status and iv_select are searched among
        // its children.
        LayoutInflater.from(context).inflate(R.layout.widget_ww_status_switch_popup_item, this, true);
        // With null attrs from the code-only constructor, name and icon come back null and
        // selected is false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WWStatusSwitchPopupItem);
        this.name = array.getString(R.styleable.WWStatusSwitchPopupItem_name);
        this.icon = array.getDrawable(R.styleable.WWStatusSwitchPopupItem_icon);
        this.isSelected = array.getBoolean(R.styleable.WWStatusSwitchPopupItem_selected, false);

        // Recycled once all three attributes have been read; the array is not used after this
        // point.
        array.recycle();
        txtStatus = (TextView) findViewById(R.id.tv_status);
        imgSelect = (ImageView) findViewById(R.id.iv_select);
        Utils.setVisibilitySafe(imgSelect, this.isSelected);

        if (txtStatus != null) {
            txtStatus.setText(name);
            if (icon != null)
            {
                // setCompoundDrawables draws only within bounds already set on the drawable, so
                // the icon is given its intrinsic size first.
                Rect rect = new Rect(0, 0, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
                icon.setBounds(rect);
            }
            txtStatus.setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    public boolean isSelected()
    {
        return this.isSelected;
    }

    @Override
    public void setSelected(boolean selected)
    {
        // The framework's own selected state is left untouched; only this flag and the check image
        // change.
        this.isSelected = selected;
        Utils.setVisibilitySafe(imgSelect, selected);
    }
}
