/*
 * Builds the toast view and holds the toast's placement. Offsets and margins are fixed at
 * construction, while gravity and the y offset can still be changed. createView inflates the given
 * layout when there is one. Otherwise it builds a vertical, centred LinearLayout with a
 * round-cornered background, an optional icon and a message TextView. ToastStrategy reads the view
 * and placement from here for each toast it creates.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.toastcompat.dpltoast.util.DPLToastUtil;

/**
 * 默认吐司样式：深色圆角背景，可带一个图标，或使用给定的布局
 */
public class DPLToastStyle implements IToastStyle<View> {

    /**
     * Marks an absent layout or icon. createView treats 0 the same way.
     */
    private static final int NO_ID = -1;

    private final int mLayoutId;
    private final int mIconId;
    private int mGravity;
    private final int mXOffset;
    private int mYOffset;
    private final float mHorizontalMargin;
    private final float mVerticalMargin;

    public DPLToastStyle() {
        // Default placement is the bottom of the screen, lifted by 120dp, with no horizontal
        // offset, no margins, no layout and no icon.
        this(NO_ID, Gravity.BOTTOM, 0, DPLToastUtil.dp2px(120.0F), 0, 0, NO_ID);
    }

    public DPLToastStyle(int gravity, int xOffset, int yOffset, float horizontalMargin, float verticalMargin, int iconId) {
        this(NO_ID, gravity, xOffset, yOffset, horizontalMargin, verticalMargin, iconId);
    }

    public DPLToastStyle(int layoutId, int gravity, int xOffset, int yOffset, float horizontalMargin, float verticalMargin) {
        this(layoutId, gravity, xOffset, yOffset, horizontalMargin, verticalMargin, NO_ID);
    }

    private DPLToastStyle(int layoutId, int gravity, int xOffset, int yOffset, float horizontalMargin,
                          float verticalMargin, int iconId) {
        mLayoutId = layoutId;
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mHorizontalMargin = horizontalMargin;
        mVerticalMargin = verticalMargin;
        mIconId = iconId;
    }

    @Override
    public View createView(Context context) {
        // A layout takes precedence over the built view and the icon. It is inflated without a
        // parent, so its root's layout_ attributes are not applied.
        if (mLayoutId != NO_ID && mLayoutId != 0) {
            return LayoutInflater.from(context).inflate(mLayoutId, null);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 12dp of padding on every side, with the background's corners rounded at 8dp.
        int padding = DPLToastUtil.dp2px(12.0F);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DPLToastUtil.dp2px(8.0F));
        layout.setBackground(background);

        // The icon sits above the text as a 32dp square, with an 8dp gap below it.
        if (mIconId != NO_ID && mIconId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(mIconId);
            int size = DPLToastUtil.dp2px(32.0F);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.bottomMargin = DPLToastUtil.dp2px(8.0F);
            layout.addView(icon, iconParams);
        }

        TextView message = new TextView(context);
        // This id lets findMessageView pick this TextView first, so setText on the toast reaches
        // it.
        message.setId(android.R.id.message);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getGravity() {
        return mGravity;
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public int getXOffset() {
        return mXOffset;
    }

    @Override
    public int getYOffset() {
        return mYOffset;
    }

    @Override
    public void setYOffset(int yOffset) {
        mYOffset = yOffset;
    }

    @Override
    public float getHorizontalMargin() {
        return mHorizontalMargin;
    }

    @Override
    public float getVerticalMargin() {
        return mVerticalMargin;
    }
}
