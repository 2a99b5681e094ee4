/*
 * Implements the polish dialog on top of BaseAIGenerateDialog. Each time the dialog is shown it
 * posts startPolish to the main thread. startPolish reads the chat input field, selects its text
 * and stores it in mContent before calling startRequest. getParams builds the first request from
 * mContent. getAdjustParams builds a follow-up for a chosen style, adding the current language and
 * the previously generated text. onUse writes the chosen result back into the input field, and
 * onDecline only moves the cursor. Stop, use, decline and open clicks are tracked with mRequestId.
 */
package com.alibaba.hermes.im.ai.polish;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.ai.AISellerUtils;
import com.alibaba.hermes.im.ai.model.AIPopupWindowItemModel;
import com.alibaba.hermes.im.ai.model.AIRequestParamModel;
import com.alibaba.hermes.im.ai.view.AIGenerateView;
import com.alibaba.hermes.im.ai.view.BaseAIGenerateDialog;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

public class AIPolishDialogFragment extends BaseAIGenerateDialog {
    /**
     * Assigned only in startPolish from the input field, and sent as toPolishInfo by both
     * parameter builders, so a retry picks up any edits made since the last request.
     */
    private String mContent; // 需要润色的内容

    @Override
    public List<AIPopupWindowItemModel> getActionListModel() {
        // Offers two restyle options, colloquial and simplify, each paired with its request-type
        // constant.
        List<AIPopupWindowItemModel> actionList = new ArrayList<>();
        // 口语化
        AIPopupWindowItemModel sayModel = newItemModel(R.string.asc_merchant_assistant_change_style_spoken, AI_REQUEST_TYPE_COLLOQUIAL);
        actionList.add(sayModel);
        // 精简
        AIPopupWindowItemModel brief = newItemModel(R.string.asc_merchant_assistant_change_style_simplify, AI_REQUEST_TYPE_SIMPLIFY);
        actionList.add(brief);

        return actionList;
    }

    public static AIPolishDialogFragment newInstance(ChatCoreParam chatCoreParam, String scene) {
        AIPolishDialogFragment fragment = new AIPolishDialogFragment();
        // Passing values through setArguments lets them survive fragment recreation, which
        // re-creates the fragment with its no-argument constructor.
        Bundle bundle = buildBaseArguments(chatCoreParam, scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public AiParams getAdjustParams(String requestType) {
        // Unlike getParams, this sends the language selected in the generate view and lastContent,
        // the text the view currently shows, so the request reworks that result in the chosen
        // style.
        AIRequestParamModel paramModel = new AIRequestParamModel();
        paramModel.selfAliId = mSelfAliId;
        paramModel.targetAliId = mTargetAliId;
        paramModel.languageCode = mAIGenerateView.getCurrentLanguageCode();
        paramModel.multiTurnReqId = getMultiTurnReqId();
        paramModel.requestType = requestType;
        paramModel.toPolishInfo = mContent;
        paramModel.lastContent = AISellerUtils.getContentByGenerateModel(mAIGenerateView.getModel());
        return AIPolishUtils.buildAdjustParams(paramModel);
    }

    @Override
    public AiParams getParams() {
        AIRequestParamModel paramModel = new AIRequestParamModel();
        paramModel.selfAliId = mSelfAliId;
        paramModel.targetAliId = mTargetAliId;
        paramModel.toPolishInfo = mContent;
        paramModel.multiTurnReqId = getMultiTurnReqId();
        // The first request always uses the initial type; the style types only reach the server
        // through getAdjustParams.
        paramModel.requestType = AI_REQUEST_TYPE_INITIAL;
        return AIPolishUtils.buildParams(paramModel);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_polish_stop",
                new TrackMap("requestId", mRequestId)
        );
    }

    /**
     * 确定操作
     *
     * @param contentNew
     */
    @Override
    public void onUse(String contentNew, int startTrackSendClickTime) {
        // The base handling runs first; nothing is pasted if the input field cannot be found.
        super.onUse(contentNew, startTrackSendClickTime);
        EditText editText = getInputResultField();
        if (editText == null) {
            return;
        }
        // 粘贴到输入框
        editText.setText(contentNew);
        // Replacing the text discards the select-all from startPolish, and putting the cursor
        // after the last character lets typing continue at the end.
        editText.setSelection(editText.getText().length());
        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_polish_use",
                new TrackMap("requestId", mRequestId)
        );
    }


    @Override
    public void onDecline() {
        super.onDecline();
        EditText editText = getInputResultField();
        if (editText == null) {
            return;
        }
        // The input text is left unchanged; setting a single index collapses the select-all from
        // startPolish into a cursor at the end.
        editText.setSelection(editText.getText().length());
        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_polish_decline",
                new TrackMap("requestId", mRequestId)
        );
    }

    @Override
    public void onRetry() {
        // Retrying re-reads the input field instead of reusing mContent.
        startPolish();
    }


    @Override
    public void updateGenerateTips() {
    }

    /**
     * 开始润色
     */
    public void startPolish() {
        final EditText editText = getInputResultField();
        // Without an input field there is nothing to polish, so the user gets a retry toast, the
        // ids are sent to monitoring, and no request starts.
        if (editText == null) {
            ToastUtil.showToastMessage(getContext(), R.string.common_failed_retry);
            ImUtils.monitorUT("AIPolishDialogStartInputNull", new TrackMap("selfAliId", mSelfAliId).addMap("targetAliId", mTargetAliId));
            return;
        }
        String content = editText.getText().toString();
        // 重新获取焦点
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
        // Selecting all the text marks what is being polished; onUse and onDecline later replace
        // this selection with a cursor at the end.
        editText.selectAll();
        // mContent is assigned before startRequest because getParams reads it.
        mContent = content;
        startRequest();
    }

    @Override
    public String getAssistantType() {
        return AIPolishUtils.QUESTION;
    }

    @NonNull
    @Override
    public AIGenerateView getAIGenerateView() {
        // A new view is created on every call, bound to the hosting activity and the scene from
        // the arguments.
        return new AIPolishGenerateView(getActivity(), mScene);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Polishing starts on every show rather than at creation, and the click event is sent in
        // the same posted task, right after startPolish.
        dialog.setOnShowListener(dialog1 -> {
            // 下一个队列里更新UI
            new Handler(Looper.getMainLooper()).post(() -> {
                startPolish();
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_polish",
                        new TrackMap("requestId", mRequestId)
                );
            });
        });

        // Both tip texts are set here, before the dialog is returned and shown.
        setGenerateTips(getString(R.string.asc_merchant_assistant_producing));

        setUseTips(getString(R.string.asc_merchant_assistant_polish_use));

        return dialog;
    }
}
