/*
 * Dialog that asks the AI assistant for a reply suggestion in a chat and lets the user paste it
 * into the input field. Arguments carry the conversation and an optional eva scene and content; a
 * non-empty scene switches the request type to the eva reminder, the progress tips and the
 * completion view. The first request starts when the dialog is shown, and again on retry or
 * product selection; restyle actions build adjust parameters from the last generated model.
 * requestAi sends to the new reception model when the A/B check for the user allows it, otherwise
 * to the base implementation.
 */
package com.alibaba.hermes.im.ai.reception;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.ai.AISellerUtils;
import com.alibaba.hermes.im.ai.model.AIGenerateModel;
import com.alibaba.hermes.im.ai.model.AIPopupWindowItemModel;
import com.alibaba.hermes.im.ai.model.AIRequestParamModel;
import com.alibaba.hermes.im.ai.model.ContentWithAnalyse;
import com.alibaba.hermes.im.ai.view.AIGenerateView;
import com.alibaba.hermes.im.ai.view.BaseAIGenerateDialog;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AIReceptionDialogFragment extends BaseAIGenerateDialog {
    private String mCid;
    /**
     * Set only by onProductSelected and cleared on dismiss, so requests after a reshow carry no
     * product until one is picked.
     */
    private String mProductId;

    private static final String KEY_EVA_SCENE = "evaScene";
    private static final String KEY_EVA_CONTENT = "evaContent";

    public static AIReceptionDialogFragment newInstance(ChatCoreParam param, String pageIdentify) {
        return newInstance(param, pageIdentify, null, null);
    }

    /**
     * Eva scene and content may be null; they are added on top of the bundle from
     * buildBaseArguments.
     */
    public static AIReceptionDialogFragment newInstance(ChatCoreParam param, String pageIdentify, @Nullable String evaScene,@Nullable String evaContent) {
        AIReceptionDialogFragment fragment = new AIReceptionDialogFragment();
        Bundle bundle = buildBaseArguments(param, pageIdentify);
        bundle.putString(KEY_EVA_SCENE, evaScene);
        bundle.putString(KEY_EVA_CONTENT, evaContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // This class never puts "conversationId" itself, so it relies on the bundle from
            // buildBaseArguments; setCid can override it later.
            mCid = args.getString("conversationId");
            mScene = args.getString(KEY_EVA_SCENE);
            mEvaContent = args.getString(KEY_EVA_CONTENT);

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The request is deferred until the dialog is visible; the tracking call runs right after
        // startRequest, and getParams builds a fresh object only to read its request type.
        dialog.setOnShowListener(dialog1 -> {
            reception();
            BusinessTrackInterface.getInstance().onClickEvent(
                    mPageInfo,
                    "merchant_assistant_reception",
                    new TrackMap("requestId", mRequestId)
                            .addMap("selfAliId", mSelfAliId)
                            .addMap("multiTurnReqId", getMultiTurnReqId())
                            .addMap("requestType", getParams().getRequestType())
                            .addMap("modelType", getModelType())
            );
        });
        // mScene is already set because onCreate runs before onCreateDialog, so the eva tips are
        // chosen correctly.
        updateGenerateTips();
        setUseTips(getString(R.string.asc_merchant_assistant_use));
        return dialog;
    }

    @Override
    public AIGenerateView getAIGenerateView() {
        // Passes the scene read in onCreate so completion shows the eva tip layout when a scene
        // exists.
        return new AIReceptionGenerateView(getActivity(), mScene);
    }

    @Override
    public String getAssistantType() {
        return "reception";
    }

    @Override
    public List<AIPopupWindowItemModel> getActionListModel() {
        List<AIPopupWindowItemModel> modelList = new ArrayList<>();
        // Each entry pairs a label with the request type later handed to getAdjustParams.
        modelList.add(newItemModel(R.string.asc_merchant_assistant_change_style, AI_REQUEST_TYPE_REFRESH));
        modelList.add(newItemModel(R.string.asc_merchant_assistant_change_style_spoken, AI_REQUEST_TYPE_COLLOQUIAL));
        modelList.add(newItemModel(R.string.asc_merchant_assistant_change_style_simplify, AI_REQUEST_TYPE_SIMPLIFY));
        return modelList;
    }

    @Override
    public void onUse(String use, int action) {
        super.onUse(use, action);
        EditText editText = getInputResultField();
        if (editText == null) {
            return;
        }
        showInputResultField();
        editText.append(use);
        editText.setSelection(editText.getText().length());

        // Counts the solution answers of the current model, treating a missing model, analysis or
        // list as one.
        Optional<Integer> optional = Optional.ofNullable(getAIGenerateModel()).map(model -> model.contentWithAnalyse)
                .map(analyse -> analyse.solutionAnswerList)
                .map(List::size);
        int total = optional.orElse(1);
        if (total == 0) {
            // An empty list would make the modulo below divide by zero, so it is forced to one.
            total = 1;
        }
        // Worked example: action 5 with 3 answers gives current 2; with no answers total is 1 and
        // current is always 0.
        int current = action % total;
        BusinessTrackInterface.getInstance().onClickEvent(
                mPageInfo,
                "merchant_assistant_reception_use",
                new TrackMap("requestId", mRequestId)
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("current", current)
                        .addMap("count", total)
                        .addMap("content", use)
                        .addMap("modelType", getModelType())
        );
    }

    @Override
    public AiParams getParams() {
        AIRequestParamModel paramModel = new AIRequestParamModel();
        paramModel.selfAliId = mSelfAliId;
        paramModel.targetAliId = mTargetAliId;
        paramModel.cId = mCid;
        paramModel.productId = mProductId;
        paramModel.multiTurnReqId = getMultiTurnReqId();
        // Example: scene "notFollowRemind" sends the eva reminder type, while null or "" sends the
        // initial type.
        if(mScene != null && ! mScene.isEmpty()) {
            paramModel.requestType = AIReceptionUtils.AI_REQUEST_TYPE_EVA_REMINDER;
        }else {
            paramModel.requestType = AI_REQUEST_TYPE_INITIAL;
        }
        paramModel.evaContent = mEvaContent;
        return AIReceptionUtils.buildParams(paramModel);
    }

    @Override
    public void requestAi(AiParams paramsV2) {
        // The same check drives getModelType, so tracking reports "new" exactly when this branch
        // is taken.
        if (ImBizAbUtils.needUseNewAIModelForReception(mSelfAliId)) {
            AiInterface.getInstance()
                    .requestAiReception(mSelfAliId, mTargetAliId, paramsV2, aiResponseModel -> dealResponse(aiResponseModel));
        } else {
            super.requestAi(paramsV2);
        }
    }

    @Override
    public void onProductSelected(String selectProductTitle, String selectProductId) {
        // Stores the product before reception so the new request built by getParams includes it.
        mProductId = selectProductId;
        reception();
        BusinessTrackInterface.getInstance().onClickEvent(
                mPageInfo,
                "merchant_assistant_reception_product",
                new TrackMap("requestId", mRequestId)
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("original_product", selectProductTitle)
                        .addMap("selected_product", selectProductId)
        );
    }

    @Override
    public AiParams getAdjustParams(String requestType) {
        AIRequestParamModel paramModel = new AIRequestParamModel();
        paramModel.selfAliId = mSelfAliId;
        paramModel.targetAliId = mTargetAliId;
        paramModel.cId = mCid;
        // Reads the current language and last model from the generate view, so this must only run
        // after that view exists.
        paramModel.languageCode = mAIGenerateView.getCurrentLanguageCode();
        paramModel.multiTurnReqId = getMultiTurnReqId();
        paramModel.requestType = requestType;
        AIGenerateModel model = mAIGenerateView.getModel();
        // Previous content, summary and solution let the server rewrite the last answer rather
        // than start over.
        paramModel.lastContent = AISellerUtils.getContentByGenerateModel(model);
        paramModel.lastSummary = AISellerUtils.getSummaryByGenerateModel(model);
        paramModel.lastSolution = AISellerUtils.getSolutionByGenerateModel(model);
        paramModel.evaContent = mEvaContent;
        return AIReceptionUtils.buildAdjustParams(paramModel);
    }

    @Override
    public String getModelType() {
        return ImBizAbUtils.needUseNewAIModelForReception(mSelfAliId) ? "new" : "old";
    }

    @Override
    public void onExplainVisibilityChanged(boolean isVisible) {
        BusinessTrackInterface.getInstance().onClickEvent(
                mPageInfo,
                "Merchant_assistant_reception_summarySolution_click",
                new TrackMap("actionType", isVisible ? "show" : "hide")
                        .addMap("requestId", mRequestId)
                        .addMap("selfAliId", mSelfAliId)
        );
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing after the base dismiss keeps a later showing of the same fragment from reusing
        // the old product.
        mProductId = null;
    }

    @Override
    public void onRetry() {
        reception();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        BusinessTrackInterface.getInstance().onClickEvent(
                mPageInfo,
                "merchant_assistant_reception_stop",
                new TrackMap("requestId", mRequestId)
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("modelType", getModelType())
        );
    }

    @Override
    public void onDecline() {
        super.onDecline();
        BusinessTrackInterface.getInstance().onClickEvent(
                mPageInfo,
                "merchant_assistant_reception_decline",
                new TrackMap("requestId", mRequestId)
                        .addMap("selfAliId", mSelfAliId)
        );
    }

    /**
     * Single entry point for starting a request, used on show, retry and product selection.
     */
    public void reception() {
        startRequest();
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    @Override
    public void updateGenerateTips() {
        // With a scene the two-argument form shows the scene alongside the eva progress text;
        // otherwise the plain progress text is used.
        if(mScene!=null && !mScene.isEmpty()) {
            setGenerateTips(mScene, getString(R.string.asc_merchant_assistant_reception_producing_eva));
        }else {
            setGenerateTips(getString(R.string.asc_merchant_assistant_reception_producing));
        }
    }
}
