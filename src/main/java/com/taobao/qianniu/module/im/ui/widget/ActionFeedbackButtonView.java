/*
 * A single feedback reason chip: it inflates its own layout into itself and restyles that layout
 * from a FeedbackReasonModel whenever refresh is called. Only the reason text and checked flag are
 * read.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.module.im.ui.contact.FeedbackReasonModel;

/**
 * 客户行为反馈 选择按钮item
 */
public class ActionFeedbackButtonView extends FrameLayout {

    private TextView textView;
    private LinearLayout llContent;

    public ActionFeedbackButtonView(Context context) {
        this(context, null);
    }

    public ActionFeedbackButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionFeedbackButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child and the
        // lookups below find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_reason_button, this, true);
        textView = findViewById(R.id.tv_reason);
        llContent = findViewById(R.id.ll_content);
    }

    /**
     * Safe to call repeatedly on the same view; every call sets both background and text color, so
     * a reused chip never keeps stale styling.
     */
    public void refresh(@NonNull FeedbackReasonModel vo) {
        textView.setText(vo.getContent());
        // Unchecked gets a gray background with dark text; checked gets a blue-outlined background
        // with blue text.
        if (!vo.isChecked()) {
            llContent.setBackgroundResource(R.drawable.bg_feedback_gray_round);
            textView.setTextColor(Color.parseColor("#333333"));
        } else {
            llContent.setBackgroundResource(R.drawable.bg_gray_stroke_blue_round);
            textView.setTextColor(Color.parseColor("#1047F5"));
        }
    }
}
