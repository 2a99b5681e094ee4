/*
 * Builds both of its children in code: a weighted single-line text that takes the free width, and
 * a close icon at its natural size on the right. A tap on the icon goes to the listener set by
 * setOnHintCloseClickListener, if there is one; the bar does not hide itself. The text scrolls
 * only after showSnack, because a marquee TextView scrolls only while it is selected.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A one-line hint bar above the conversation list: its text scrolls when it is too long, and a
 * close icon lets the user dismiss the bar.
 */
public class ConversationSnackView extends LinearLayout {

    public interface OnHintCloseClickListener {

        void onHintCloseClick();
    }

    private final TextView mTextView;
    private OnHintCloseClickListener mOnHintCloseClickListener;

    public ConversationSnackView(Context context) {
        this(context, null);
    }

    public ConversationSnackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationSnackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end.
        mTextView.setMarqueeRepeatLimit(-1);
        // Width 0 with weight 1 gives the text whatever space the close icon leaves. A long hint
        // scrolls inside that space and never pushes the icon off the bar.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            // With no listener set, a tap on the icon does nothing.
            if (mOnHintCloseClickListener != null) {
                mOnHintCloseClickListener.onHintCloseClick();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHintCloseClickListener(OnHintCloseClickListener listener) {
        mOnHintCloseClickListener = listener;
    }

    /**
     * Starts the scrolling of the hint text.
     */
    public void showSnack() {
        mTextView.setSelected(true);
    }
}
