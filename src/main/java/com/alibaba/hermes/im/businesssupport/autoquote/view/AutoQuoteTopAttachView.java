/*
 * Shows a status banner for an automatic quoting process, and one AutoQuoteAttachStatus sets its
 * text, buttons, background and visibility. setAttachData is the entry point: it turns the data,
 * or null, into a status, and updateStatus redraws only when that status changes, calling updateUI
 * for the content and then updateVisibility. The toggle button flips a local expanded flag that
 * only the in-process layout uses. The close button sets a flag that hides the banner for
 * NEEDS_INPUT, TERMINATED and FINISHED. Both flags live as long as this view and survive later
 * data updates.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteAttachData;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteAttachStatus;
import com.alibaba.hermes.im.businesssupport.autoquote.model.AutoQuoteStopReason;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 自动回复顶部引导视图
 * 用于显示自动回复的进行状态和相关信息
 */
public class AutoQuoteTopAttachView extends FrameLayout {

    // 视图控件
    private View mRootView;
    private LoadableImageView mIconView;
    private TextView mStatusView;
    private View mToggleButton;
    private TextView mToggleTextView;
    private ImageView mToggleIcon;
    private View mCloseButton;
    private View mDescriptionContainer1;
    private TextView mDescriptionView1;
    private View mDescriptionContainer2;
    private TextView mDescriptionView2;

    // 数据状态
    private AutoQuoteAttachStatus mCurrentStatus =  AutoQuoteAttachStatus.NONE;
    /**
     * It starts as true, so the first in-process banner shows description 1. It is kept across
     * status changes, so returning to IN_PROCESS brings back the last toggle choice.
     */
    private boolean mIsExpanded = true; // 仅IN_PROCESS状态支持toggle
    /**
     * Nothing in this class sets this back to false once the close button sets it. Any later
     * NEEDS_INPUT, TERMINATED or FINISHED status therefore stays hidden, while IN_PROCESS ignores
     * the flag.
     */
    private boolean mClosed = false; // 用户是否点击了关闭按钮，默认为false

    /**
     * Kept so that the terminated layout can read the stop reason from the response.
     */
    private AutoQuoteAttachData mAttachData;

    public AutoQuoteTopAttachView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AutoQuoteTopAttachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoQuoteTopAttachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because the children are attached to this view, mRootView is this view.
        // setBackgroundResource on it changes this view's own background.
        mRootView = inflater.inflate(R.layout.auto_quote_top_attach_view, this, true);

        initViews();
        setupListeners();
        // The status starts as NONE, so the banner is GONE and updateUI is not run. The status
        // text and the second description stay empty until setAttachData brings a different
        // status.
        updateVisibility();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        mIconView = mRootView.findViewById(R.id.auto_quote_icon);
        mStatusView = mRootView.findViewById(R.id.auto_quote_status);
        mToggleButton = mRootView.findViewById(R.id.auto_quote_toggle_button);
        mToggleTextView = mRootView.findViewById(R.id.auto_quote_toggle_text);
        mToggleIcon = mRootView.findViewById(R.id.auto_quote_toggle_icon);
        mCloseButton = mRootView.findViewById(R.id.auto_quote_close);
        mDescriptionContainer1 = mRootView.findViewById(R.id.auto_quote_description_1_container);
        mDescriptionView1 = mRootView.findViewById(R.id.auto_quote_description_1);
        mDescriptionContainer2 = mRootView.findViewById(R.id.auto_quote_description_2_container);
        mDescriptionView2 = mRootView.findViewById(R.id.auto_quote_description_2);
        
        String url= "https://img.alicdn.com/imgextra/i1/O1CN01JuQMRg1okValGpmtT_!!6000000005263-2-tps-327-57.png";
        mIconView.load(url);

        String trackProgress = getContext().getString(R.string.messenger_aq_trackProgress);
        String descriptionTemplate1 = getContext().getString(R.string.messenger_aq_startWithMoreSuppliers);
        // The template's "{1}" placeholder is replaced with the track-progress text, and a
        // template without it is shown unchanged. Description 1 is set only here and is never
        // rewritten.
        descriptionTemplate1 = descriptionTemplate1.replace("{1}", trackProgress);
        mDescriptionView1.setText(descriptionTemplate1);
    }

    /**
     * 设置背景渐变
     * @param isError 是否为错误状态（红色背景）
     */
    private void setBackgroundGradient(boolean isError) {
        if (isError) {
            // 红色背景（错误状态：NEEDS_INPUT, TERMINATED）
            mRootView.setBackgroundResource(R.drawable.auto_quote_attach_bg_gradient_error);
        } else {
            // 默认渐变背景（IN_PROCESS, FINISHED）
            mRootView.setBackgroundResource(R.drawable.auto_quote_attach_bg_gradient);
        }
    }

    /**
     * 设置事件监听器
     */
    private void setupListeners() {
        // These checks only guard the listeners. The update methods use the same views without
        // checks, so the layout is expected to contain every one of them.
        if (mToggleButton != null) {
            mToggleButton.setOnClickListener(v -> {
                // The toggle is visible only in the IN_PROCESS layout, so updateUI here redraws
                // that layout with the flipped label, icon and description 1. The banner's own
                // visibility is left unchanged.
                mIsExpanded = !mIsExpanded;
                updateUI();
            });
        }

        if (mCloseButton != null) {
            // Closing does not change mCurrentStatus. updateVisibility hides the banner because
            // the close button appears only in the NEEDS_INPUT, TERMINATED and FINISHED layouts.
            mCloseButton.setOnClickListener(v -> {
                // 设置关闭状态
                mClosed = true;
                updateVisibility();
            });
        }
    }


    /**
     * 更新状态显示
     */
    public void setAttachData(AutoQuoteAttachData data) {
        // The data is stored even when its status matches the current one. Null data maps to NONE,
        // which hides the banner.
        mAttachData = data;
        if (mAttachData != null) {
            updateStatus(mAttachData.getStatus());
        } else {
            updateStatus(AutoQuoteAttachStatus.NONE);
        }
    }

    private void updateStatus(AutoQuoteAttachStatus status) {
        // An equal status returns early, so new data with the same status is not redrawn. For
        // example, a second TERMINATED update with a different stop reason keeps the old
        // description. A first call with null also changes nothing, because the status already
        // starts as NONE.
        if (mCurrentStatus == status) {
            return;
        }
        mCurrentStatus = status;
        updateUI();
        updateVisibility();
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        // NONE, and any status not listed here, leaves the child views as they are.
        // updateVisibility then hides the banner for NONE.
        switch (mCurrentStatus) {
            case IN_PROCESS:
                updateInProcessUI();
                break;
            case NEEDS_INPUT:
            case TERMINATED:
            case FINISHED:
                updateTerminatedOrFinishedUI();
                break;
            default:
                // NONE状态不显示
                break;
        }
    }


    /**
     * 更新IN_PROCESS状态UI
     */
    private void updateInProcessUI() {
        // 显示状态文本
        mStatusView.setText(R.string.messenger_aq_in_process);
        mStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_quote_status_text));

        // 显示toggle按钮
        mToggleButton.setVisibility(VISIBLE);
        // When expanded, the label offers to show less and uses the collapse icon. When collapsed,
        // it offers to view the instructions and uses the expand icon.
        mToggleTextView.setText(mIsExpanded ? R.string.messenger_aq_showLess : R.string.messenger_aq_viewInstructions);
        mToggleIcon.setImageResource(mIsExpanded ? R.drawable.ic_auto_quote_unexpand : R.drawable.ic_auto_quote_expand);

        // 隐藏关闭按钮
        mCloseButton.setVisibility(GONE);

        // 显示描述1（可折叠）
        mDescriptionContainer1.setVisibility(mIsExpanded ? VISIBLE : GONE);

        // 隐藏描述2
        mDescriptionContainer2.setVisibility(GONE);

        // 使用默认渐变背景
        setBackgroundGradient(false);

    }

    /**
     * 更新TERMINATED/NEEDS_INPUT/FINISHED状态UI
     */
    private void updateTerminatedOrFinishedUI() {
        // 根据不同状态显示不同的状态文本
        if (mCurrentStatus == AutoQuoteAttachStatus.FINISHED) {
            mStatusView.setText(R.string.messenger_aq_complete);
        } else if (mCurrentStatus == AutoQuoteAttachStatus.NEEDS_INPUT) {
            mStatusView.setText(R.string.messenger_aq_needsInputTitle);
        } else {
            mStatusView.setText(R.string.messenger_aq_stopTitle);
        }
        mStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_quote_status_text));

        // 隐藏toggle按钮
        mToggleButton.setVisibility(GONE);

        // 显示关闭按钮
        mCloseButton.setVisibility(VISIBLE);

        // 隐藏描述1
        mDescriptionContainer1.setVisibility(GONE);

        mDescriptionContainer2.setVisibility(VISIBLE);

        // 根据不同状态显示不同的描述文本
        if (mCurrentStatus == AutoQuoteAttachStatus.FINISHED) {
            mDescriptionView2.setText(R.string.messenger_aq_completeDesc);
        } else if (mCurrentStatus == AutoQuoteAttachStatus.NEEDS_INPUT) {
            mDescriptionView2.setText(R.string.messenger_aq_needsInputDesc);
        } else {
            // The text is cleared first, so a missing or unrecognised stop reason leaves
            // description 2 empty instead of keeping an earlier text.
            mDescriptionView2.setText("");
            // 根据停止原因切换文案
            if(mAttachData!=null && mAttachData.getResponse()!=null && mAttachData.getResponse().getExtendFields()!=null){
                String reason = mAttachData.getResponse().getExtendFields().getStopReason();
                // Calling equals on the constant's value means a null reason just fails every
                // comparison.
                if(AutoQuoteStopReason.MESSAGE_LIMIT_REACHED.getValue().equals(reason)){
                    mDescriptionView2.setText(R.string.messenger_aq_messageLimitReached);
                }else if(AutoQuoteStopReason.SUPPLIER_REDUCED_ENGAGEMENT.getValue().equals(reason)){
                    mDescriptionView2.setText(R.string.messenger_aq_supplierReducedEngagement);
                }else if(AutoQuoteStopReason.TIME_LIMIT_EXCEEDED.getValue().equals(reason)){
                    mDescriptionView2.setText(R.string.messenger_aq_timeLimitExceeded);
                }
            }
        }

        // 根据状态更新背景颜色
        // FINISHED → 默认渐变背景, 其他状态 → 红色渐变背景
        boolean isFinished = mCurrentStatus == AutoQuoteAttachStatus.FINISHED;
        // FINISHED gets the default gradient, while NEEDS_INPUT and TERMINATED get the error
        // gradient.
        setBackgroundGradient(!isFinished);
    }


    /**
     * 更新可见性显示
     * NONE状态不显示；IN_PROCESS状态始终显示；其他状态在未关闭时显示
     */
    private void updateVisibility() {
        // The checks run in order, and IN_PROCESS is tested before mClosed. For example, closing
        // while FINISHED hides the banner; a switch to IN_PROCESS shows it again; a later
        // TERMINATED hides it once more.
        if (mCurrentStatus == AutoQuoteAttachStatus.NONE) {
            setVisibility(GONE);
        } else if (mCurrentStatus == AutoQuoteAttachStatus.IN_PROCESS) {
            setVisibility(VISIBLE);
        } else if (mClosed) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 获取当前状态
     */
    public AutoQuoteAttachStatus getCurrentStatus() {
        return mCurrentStatus;
    }
}
