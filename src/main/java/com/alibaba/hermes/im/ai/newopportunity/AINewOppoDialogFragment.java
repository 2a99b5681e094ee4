/*
 * Dialog that requests an AI-generated suggestion and lets the user use, decline, retry or cancel
 * it. Request handling, the generate view and the tracking fields come from BaseAINewOppoDialog.
 * This class builds the request params from its arguments and starts the first request once the
 * dialog is shown. On each user action it dismisses as needed, restores the input view's float
 * card and sends a click event. Create it through newInstance so that onCreate finds the
 * conversation id and inquiry context.
 */
package com.alibaba.hermes.im.ai.newopportunity;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoInquiryModel;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.newopportunity.view.BaseAINewOppoDialog;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

public class AINewOppoDialogFragment extends BaseAINewOppoDialog {
    /**
     * Read from the conversationId argument in onCreate; null before that or when the argument is
     * absent.
     */
    private String mCid;
    /**
     * Held as the string stored under inquiryContext in the arguments; getParams copies it into
     * each request model.
     */
    private String mInquiryContext;
    private OnDialogCancelListener onDialogCancelListener;

    public static AINewOppoDialogFragment newInstance(ChatCoreParam coreParam, String pageName, AINewOppoInquiryModel.InquiryContext context,
            String questionClicked) {
        AINewOppoDialogFragment fragment = new AINewOppoDialogFragment();
        // The base class builds the bundle, and onCreate reads conversationId and inquiryContext
        // back from it.
        fragment.setArguments(BaseAINewOppoDialog.buildBaseArguments(coreParam, pageName, context, questionClicked));
        return fragment;
    }

    public void generateInputHint(boolean isRetry) {
        try {
            // Any exception from starting the request is logged with the conversation id and
            // swallowed; the dialog is not dismissed here.
            startRequest(isRetry);
        } catch (Exception e) {
            ImUtils.monitorUT("AINewOppoDialogGenerateInputHintError", new TrackMap("error", e.getMessage())
                    .addMap("cId", mCid)
            );
        }
    }

    @Override
    public AiRLabParams getParams() {
        // A fresh model is built for each request from the stored context, the base-class
        // mSelfAliId and the conversation id.
        AINewOppoInquiryModel model = new AINewOppoInquiryModel();
        model.context = mInquiryContext;
        model.selfAliId = mSelfAliId;
        model.conversationId = mCid;
        return AINewOppoUtils.buildAiRLabParams(model);
    }

    @Override
    public void onCancel() {
        isRequestValid = false;
        dismiss();

        InputView newOppoInputView = getNewOppoInputView();
        // Without an input view the method stops here, so neither the tracking event nor the
        // cancel listener runs.
        if (newOppoInputView == null) {
            return;
        }

        newOppoInputView.setFloatCardViewVisibility(View.VISIBLE);
        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "ai_new_business_stop_responding_click",
                new TrackMap("requestId", mCurrentRequestId)
                        .addMap("productId", mProductId)
        );

        if (onDialogCancelListener != null) {
            // In AINewOppoController this listener hides the float card view again and clears the
            // card.
            onDialogCancelListener.onDialogCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCid = arguments.getString("conversationId");
            mInquiryContext = arguments.getString("inquiryContext");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The first request starts only when the dialog is actually shown, and it is a non-retry
        // request.
        dialog.setOnShowListener(dialog1 -> generateInputHint(false));
        // If mAIGenerateView is still null at this point, both tip setters return without doing
        // anything.
        setGenerateTips(getString(R.string.asc_ai_new_business_generating));
        setUseTips(getString(R.string.asc_ai_new_business_apply));
        return dialog;
    }

    @Override
    public void onDecline() {
        dismiss();

        InputView newOppoInputView = getNewOppoInputView();
        if (newOppoInputView == null) {
            return;
        }

        newOppoInputView.setFloatCardViewVisibility(View.VISIBLE);
        // Decline is tracked only when both a generated answer and its request id exist.
        if (mCurrentAIGenerateModel != null && mCurrentRequestId != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "ai_new_business_decline_click",
                    new TrackMap("productId", mProductId)
                            .addMap("requestId", mCurrentRequestId)
                            .addMap("aiResponseContent", mCurrentAIGenerateModel.content)
            );
        }
    }

    @Override
    public void onRetry(boolean isRetry) {
        // Always a retry, whatever isRetry says. The new request starts before tracking, so the
        // event pairs the replaced answer's id and content with mCurrentRequestId as it stands
        // after startRequest.
        generateInputHint(true);
        if (mLastAIGenerateModel != null && mLastRequestId != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "ai_new_business_change_answer_click",
                    new TrackMap("productId", mProductId)
                            .addMap("lastRequestId", mLastRequestId)
                            .addMap("newRequestId", mCurrentRequestId)
                            .addMap("lastAiResponseContent", mLastAIGenerateModel.content)
            );
        }
    }

    @Override
    public void onUse(String content) {
        dismiss();

        // With no input field the method returns early and skips both the tracking event and
        // restoring the float card.
        EditText inputField = getInputField();
        if (inputField == null) {
            return;
        }

        // The suggestion goes after any text already typed, and the cursor then moves to the end.
        inputField.append(content);
        inputField.setSelection(inputField.getText().length());

        if (mCurrentAIGenerateModel != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "ai_new_business_apply_click",
                    new TrackMap("productId", mProductId)
                            .addMap("requestId", mCurrentRequestId)
                            .addMap("aiResponseContent", mCurrentAIGenerateModel.content)
            );
        }

        InputView newOppoInputView = getNewOppoInputView();
        if (newOppoInputView == null) {
            return;
        }
        // Unlike cancel and decline, use restores the float card only after the text has been
        // inserted and tracked.
        newOppoInputView.setFloatCardViewVisibility(View.VISIBLE);
    }

    public void setGenerateTips(String tips) {
        if (mAIGenerateView == null) {
            return;
        }

        mAIGenerateView.setGeneratingTips(tips);
    }

    public void setUseTips(String tips) {
        if (mAIGenerateView == null) {
            return;
        }

        mAIGenerateView.setUseTips(tips);
    }

    public void setOnDialogCancelListener(OnDialogCancelListener onDialogCancelListener) {
        this.onDialogCancelListener = onDialogCancelListener;
    }

    /**
     * AINewOppoController implements this to clear the card when the user cancels generation.
     */
    public interface OnDialogCancelListener {
        void onDialogCancel();
    }
}
