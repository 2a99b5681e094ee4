/*
 * Shows a text bubble above an anchor view, with an arrow pointing down at it. The constructor
 * inflates the layout, sets the text and makes the popup dismissable. show() measures the content
 * before it is displayed, centres it over the anchor, and keeps it at least 32dp from both screen
 * edges. It then shifts the arrow inside the bubble so the arrow still points at the anchor's
 * centre.
 */
package com.alibaba.hermes.im.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * 尖头向下的气泡弹窗
 */
public class DownArrowTextPopWindow extends SafePopupWindow {
    private Context mContext;
    private View mContentView;
    private String mText;
    private TextView mContentText;
    private View mArrowView;

    public DownArrowTextPopWindow(@NonNull Context context, @NonNull String text) {
        super(context);
        mContext = context;
        mText = text;
        init();
    }

    private void init() {
        // Inflating with a null root means the root's layout_ attributes from the XML are not
        // applied.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.view_text_pop_window, null);
        mContentText = mContentView.findViewById(R.id.guide_content_text);
        mArrowView = mContentView.findViewById(R.id.id_view_arrow_popup);
        setContentView(mContentView);
        // Focusable plus outside-touchable, with a non-null background, lets a back press or a
        // touch outside close the bubble. The transparent colour leaves the layout's own bubble
        // drawing visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mContentText.setText(mText);
    }

    public void show(@NonNull View parent) {
        int[] position = new int[2];
        parent.getLocationOnScreen(position);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The content has to be measured here because the popup is not shown yet and x and y need
        // its size. AT_MOST caps the width at the screen width minus 100dp while letting short
        // text stay narrow.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth - ScreenUtils.dp2px(100), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(widthMeasureSpec, heightMeasureSpec);
        // 水平居中显示
        int x = position[0] + parent.getWidth() / 2 - mContentView.getMeasuredWidth() / 2;
        // 向上显示
        int y = position[1] - mContentView.getMeasuredHeight();
        // With the anchor at x=400, width 200, and content width 300, x = 400+100-150 = 350. The
        // bubble's bottom sits on the anchor's top edge.
        int minRect = ScreenUtils.dp2px(32);
        // 处理不能超左边屏幕
        if (x < minRect) {
            x = minRect;
        } else if (x + mContentView.getMeasuredWidth() > screenWidth - minRect) {
            // On a 1080px screen with a 96px margin, content width 600 and x=500 give 1100 > 984,
            // so x becomes 1080-600-96 = 384.
            x = screenWidth - mContentView.getMeasuredWidth() - minRect;
        }
        // This width is valid because measuring mContentView also measured its children.
        int arrowWidth = mArrowView.getMeasuredWidth();
        // 箭头水平居中显示
        int arrowX = position[0] + parent.getWidth() / 2 - arrowWidth / 2;
        if (arrowX < minRect) {
            arrowX = minRect;
        } else if (arrowX > screenWidth - minRect) {
            arrowX = screenWidth - arrowWidth - minRect;
        }
        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) mArrowView.getLayoutParams();
        if (arrowParams != null) {
            // The margin is relative to the bubble's left edge. An anchor centre of 500 and an
            // arrow width of 40 give arrowX 480; with x=384 the margin is 96.
            arrowParams.leftMargin = arrowX - x;
            mArrowView.setLayoutParams(arrowParams);
        }
        // NO_GRAVITY makes x and y absolute offsets from the top-left of the window.
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
