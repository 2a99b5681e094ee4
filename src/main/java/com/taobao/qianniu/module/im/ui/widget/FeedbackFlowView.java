/*
 * A wrapping layout of reason chips that reuses its child views across refresh calls. Each chip's
 * tag holds its index into the latest model list. Its click listener flips that model's checked
 * flag, restyles the chip and updates the submit button from the list's state. The list and button
 * from the latest refresh are kept in fields so the click listeners always use them.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.widget.FlowLayout;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.taobao.qianniu.module.im.ui.contact.FeedbackReasonModel;

import java.util.List;

public class FeedbackFlowView extends FlowLayout {
    private final int rightMargin = ScreenUtils.dp2px(8f);
    private final int bottomMargin = ScreenUtils.dp2px(8f);
    private List<FeedbackReasonModel> currentModelList;
    private TextView currentSubmitBtn;

    public FeedbackFlowView(Context context) {
        super(context);
    }

    public FeedbackFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Submit looks enabled when at least one reason is checked; a null list counts as none.
     */
    private boolean checkSubmitEnable(List<FeedbackReasonModel> modelList) {
        if (modelList == null) {
            return false;
        }
        return modelList.stream().anyMatch(FeedbackReasonModel::isChecked);

    }

    /**
     * 提交按钮样式
     */
    private void updateSubmitButtonStyle(TextView submitBtn, List<FeedbackReasonModel> modelList) {
        // Only the background changes; the button stays clickable either way, so submit must check
        // the selection itself.
        int drawableId = checkSubmitEnable(modelList) ? R.drawable.bg_feedback_blue_round : R.drawable.bg_light_blue_rounded;
        submitBtn.setBackground(ContextCompat.getDrawable(getContext(), drawableId));
    }

    /**
     * The model list must not be null; its size decides how many chips remain.
     */
    public void refresh(List<FeedbackReasonModel> modelList, TextView submitBtn) {
        currentModelList = modelList;
        currentSubmitBtn = submitBtn;
        // 移除多余child
        while (getChildCount() > modelList.size()) {
            // Trims from the end, so for example going from 4 children to 2 models removes the
            // last two.
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < modelList.size(); i++) {
            View childView = getChildAt(i);
            // A child of another type is not reused, and a new chip is appended instead.
            ActionFeedbackButtonView buttonView = childView instanceof ActionFeedbackButtonView ? (ActionFeedbackButtonView) childView : null;
            // 如果不存在就添加
            if (buttonView == null) {
                buttonView = new ActionFeedbackButtonView(getContext());
                ViewGroup.MarginLayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = rightMargin;
                layoutParams.bottomMargin = bottomMargin;
                addView(buttonView, layoutParams);
            }
            // A listener is attached only once per view, when it has no tag. Later refreshes only
            // update the tag; the listener reads the list and button from the latest call.
            if(buttonView.getTag() == null){
                // The index tag lets one listener per view find its model after reuse without
                // being rebuilt.
                buttonView.setTag(i);
                buttonView.setOnClickListener(v -> {
                    // Indexes into currentModelList, so the tag must stay within the latest list's
                    // size.
                    int index = (int) v.getTag();
                    FeedbackReasonModel model = currentModelList.get(index);
                    // Changes the shared model in place, which is what the dialog later reads on
                    // submit.
                    model.setChecked(!model.isChecked());
                    ((ActionFeedbackButtonView) v).refresh(model);
                    updateSubmitButtonStyle(currentSubmitBtn, currentModelList);
                });
            }else{
                buttonView.setTag(i);
            }
            // Every refresh restyles each chip from its model, so reused chips show the new list's
            // state.
            buttonView.refresh(modelList.get(i));
        }
    }
}
