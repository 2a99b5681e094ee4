/*
 * Builds a horizontal row in code: a label that takes the free width and a SwitchCompat at the
 * end, with the label text read from the layout's android:text. The switch's own change listener
 * passes each change on to the row's listener, and a click anywhere on the row toggles the switch.
 */
package com.alibaba.intl.android.material.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row: a label (the layout's android:text) and an on/off switch at the end. Turning the
 * switch, by hand or with setChecked, reaches the OnCheckedChangeListener.
 */
public class SwitchItem extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchItem switchItem, boolean isChecked);
    }

    private TextView mLabelTv;
    private SwitchCompat mSwitch;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchItem(Context context) {
        this(context, null);
    }

    public SwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLabelTv = new TextView(context);
        // Width 0 with weight 1 lets the label fill whatever width the switch leaves.
        addView(mLabelTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSwitch = new SwitchCompat(context);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Only android:text is requested, so index 0 of the TypedArray is that attribute.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mLabelTv.setText(ta.getText(0));
            ta.recycle();
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is read at each change, so the listener can be set or replaced after
                // construction.
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(SwitchItem.this, isChecked);
                }
            }
        });
        // Row clicks go through toggle, so they reach the same change listener as a tap on the
        // switch itself.
        setOnClickListener(v -> mSwitch.toggle());
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
