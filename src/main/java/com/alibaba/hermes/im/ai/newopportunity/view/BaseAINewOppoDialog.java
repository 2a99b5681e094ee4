/*
 * Builds a full-screen, undimmed dialog that places an AI generation panel just above the host's
 * input field, runs an AI request, and shows its result or error in that panel. Callers pack chat
 * identifiers, the page name and the clicked question with buildBaseArguments, and onCreate reads
 * them back. onCreateDialog asks the host context for its input field so it can position the
 * panel. startRequest takes request parameters from the subclass's getParams and sends them
 * asynchronously, then dealResponse or dealError updates the panel and logs tracking events.
 * Between calls the class keeps the current and last accepted request id, model and response, plus
 * a flag that lets a late response be dropped.
 */
package com.alibaba.hermes.im.ai.newopportunity.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.DialogFragment;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ai.AIResponseCodeEnum;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoGenerateModel;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoInquiryModel;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.view.AINewOppoGenerateView;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public abstract class BaseAINewOppoDialog extends DialogFragment implements AINewOppoGenerateView.ActionListener {

    protected String mSelfAliId;
    protected String mTargetAliId;
    protected String mProductId;

    protected PageTrackInfo mPageInfo;

    /**
     * mCurrentRequestId is replaced on every startRequest. mLastRequestId is copied from it only
     * after a response is parsed and accepted, so it stays null until the first success.
     */
    protected String mCurrentRequestId;
    protected String mLastRequestId;
    protected AINewOppoGenerateView mAIGenerateView;

    private String mQuestion;

    /**
     * The "last" model and response hold the most recent accepted result. mCurrentResponse is
     * overwritten by every response that arrives while the Activity is alive, failures included,
     * but mCurrentAIGenerateModel is set only on an accepted result.
     */
    protected AINewOppoGenerateModel mLastAIGenerateModel;
    protected AINewOppoGenerateModel mCurrentAIGenerateModel;
    protected AiResponse mLastResponse;
    protected AiResponse mCurrentResponse;

    /**
     * True when startRequest runs while mLastRequestId is still null, that is, before any response
     * has been accepted.
     */
    protected boolean isFirst;

    /**
     * Every startRequest resets this to true, and dealResponse drops a parsed result while it is
     * false.
     */
    protected boolean isRequestValid = true;

    /**
     * Implemented by the host context, which getContext returns, to hand over the input field that
     * the panel is anchored above.
     */
    public interface OnDataPaas {
        @NonNull
        EditText getNewOppoInputField();
    }

    /**
     * Implemented by the host context to expose its InputView, which is read through
     * getNewOppoInputView.
     */
    public interface OnGenerateWindowDismiss {
        @NonNull
        InputView getNewOppoInputView();
    }

    /**
     * The keys written here must match those read in onCreate. conversationId and inquiryContext
     * are stored but not read back in this class. toJSONString is called on inquiryContext, so it
     * must be non-null, as must chatCoreParam.
     */
    public static Bundle buildBaseArguments(ChatCoreParam chatCoreParam, String pageName, AINewOppoInquiryModel.InquiryContext inquiryContext, String question) {
        Bundle args = new Bundle();
        args.putString("selfAliId", chatCoreParam.getSelfAliId());
        args.putString("targetAliId", chatCoreParam.getTargetAliId());
        args.putString("conversationId", chatCoreParam.getConversationId());
        args.putString("productId", chatCoreParam.getProductId());
        args.putString("pageName", pageName);
        args.putString("inquiryContext", inquiryContext.toJSONString());
        args.putString("questionClicked", question);
        return args;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field stays null and mPageInfo is never created, so later
        // tracking calls receive a null page info.
        if (bundle != null) {
            mSelfAliId = bundle.getString("selfAliId");
            mTargetAliId = bundle.getString("targetAliId");
            mProductId = bundle.getString("productId");
            mPageInfo = new PageTrackInfo(bundle.getString("pageName"));
            mQuestion = bundle.getString("questionClicked");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout rlContainer = new RelativeLayout(this.getActivity());
        //设置根布局参数
        rlContainer.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        //输入框
        int[] inputLoc = new int[2];
        final View inputId = getInputField();
        // Without a host input field there is nothing to anchor to, so the superclass's plain
        // dialog is returned. In that case mAIGenerateView is never created and no action listener
        // is attached.
        if (inputId == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // inputLoc[1] is the field's top edge in screen coordinates, and the mask height below is
        // measured from it.
        inputId.getLocationOnScreen(inputLoc);

        //"透明"蒙板
        View maskView = new View(this.getActivity());
        maskView.setId(R.id.id_ai_topic_view);
        int winHeight = ScreenUtils.getScreenHeight();
        //设置蒙板高度
        int maskHeight = winHeight - inputLoc[1] + ScreenUtils.dp2px(32);
        // On the two matched device models the mask grows by a further status bar height minus
        // 24dp.
        if (isHuaweiP40Device() || isPixel3XLDevice()) {
            maskHeight += ScreenUtils.getStatusBarHeight(this.getActivity()) - ScreenUtils.dp2px(24f);
        }
        RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maskHeight);
        maskParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        maskView.setLayoutParams(maskParam);
        rlContainer.addView(maskView);

        //AI助供窗口
        mAIGenerateView = new AINewOppoGenerateView(this.getActivity());
        RelativeLayout.LayoutParams aiParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ABOVE keeps the panel's bottom at the mask's top. The width is the screen width less
        // 24dp, so the centred panel is inset 12dp on each side.
        aiParam.addRule(RelativeLayout.ABOVE, maskView.getId());
        aiParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int winWidth = ScreenUtils.getScreenWidth();
        aiParam.width = winWidth - ScreenUtils.dp2px(24);
        mAIGenerateView.setLayoutParams(aiParam);
        rlContainer.addView(mAIGenerateView);

        //触摸一下就抖动
        rlContainer.setOnClickListener(view -> shakePopupWindow(mAIGenerateView));

        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                if (window != null) {
                    // The window height is the same screen height the mask was computed from, or
                    // MATCH_PARENT when that reads 0. The transparent background leaves only the
                    // panel visible.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, winHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : winHeight);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
            }

            @Override
            public void cancel() {
                shakePopupWindow(mAIGenerateView);
            }
        };
        // This must come before addContentView, because the platform rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // Dimming is cleared so the screen behind stays fully visible around the panel.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.addContentView(rlContainer,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This has to run after mAIGenerateView exists, since it registers this dialog as the
        // panel's action listener.
        initEvents();
        return dialog;
    }

    /**
     * Compares Build.MODEL exactly; the result is used only for the mask height adjustment.
     */
    public boolean isHuaweiP40Device() {
        return "ANA-AN00".equals(Build.MODEL);
    }

    public boolean isPixel3XLDevice() {
        return "Pixel 3 XL".equals(Build.MODEL);
    }


    /**
     * 抖动窗口
     */
    private void shakePopupWindow(View mAIContentView) {
        // The pixel offsets shrink toward 0 over 500ms and end at the resting position, so
        // repeated shakes do not drift.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mAIContentView, "translationX",
                0, 25, -25, 15, -15, 6, -6, 0);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Returns null when the host context does not implement OnDataPaas or its getter throws. A
     * null here makes onCreateDialog fall back to a plain dialog.
     */
    @Nullable
    public EditText getInputField() {
        Context context = getContext();
        if (context instanceof OnDataPaas) {
            try {
                return ((OnDataPaas) context).getNewOppoInputField();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public InputView getNewOppoInputView() {
        Context context = getContext();
        if (context instanceof OnGenerateWindowDismiss) {
            try {
                return ((OnGenerateWindowDismiss) context).getNewOppoInputView();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * noRequest only suppresses the question-click tracking event; the AI request is sent either
     * way. This relies on mAIGenerateView, so it needs the panel that onCreateDialog builds.
     */
    public void startRequest(boolean noRequest) {
        isRequestValid = true;
        mAIGenerateView.setState(AINewOppoGenerateView.State.GENERATING, null);
        final AiRLabParams params = getParams();
        mCurrentRequestId = params.getRequestId();
        if (mLastRequestId == null) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (!noRequest) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "ai_new_business_recommend_question_click", new TrackMap("question", mQuestion)
                    .addMap("productId", mProductId)
                    .addMap("requestId", mCurrentRequestId));
        }
        // The call is asynchronous, and dealResponse runs later with the result, possibly after
        // the dialog's Activity has gone.
        AiInterface.getInstance().requestAiByRLab(mSelfAliId, params, this::dealResponse);
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, "ai_new_business_generate_show", "100", new TrackMap("requestId", mCurrentRequestId)
                .addMap("productId", mProductId));
    }

    /**
     * Subclasses build the request here. Its request id becomes mCurrentRequestId and tags every
     * tracking event until the next startRequest.
     */
    public abstract AiRLabParams getParams();

    public void dealResponse(AiResponse aiResponse) {
        // 异步回调后Activity可能已经离开
        final Activity activity = getActivity();
        // Stops a callback that arrives after the Activity is finished from touching views or
        // resources.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        mCurrentResponse = aiResponse;
        if (!aiResponse.success()) {
            dealError(aiResponse);
            return;
        }

        JSONObject mtopResponse = aiResponse.rawData4Mtop();
        // A successful response with no raw data, or one that fails to parse, returns silently and
        // leaves the panel in GENERATING.
        if (mtopResponse == null) {
            return;
        }
        AINewOppoGenerateModel model = null;
        try {
            model = AINewOppoUtils.parseJsonToModel(mtopResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model == null) {
            return;
        }
        /// 判断是否是需要使用本次请求了
        if (!isRequestValid) {
            return;
        }
        mAIGenerateView.setState(AINewOppoGenerateView.State.COMPLETE, aiResponse);
        mCurrentAIGenerateModel = model;
        mAIGenerateView.setModel(model);
        // Only here does the current request become the "last" one, which is what startRequest
        // checks when setting isFirst.
        mLastRequestId = mCurrentRequestId;
        mLastAIGenerateModel = mCurrentAIGenerateModel;
        mLastResponse = mCurrentResponse;

        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, "ai_new_business_ai_result_lable_show", "100", new TrackMap("requestId", mCurrentRequestId)
                .addMap("productId", mProductId)
                .addMap("aiResponseContent", model.content));
    }

    public AINewOppoGenerateView getGenerateView() {
        return mAIGenerateView;
    }

    private void dealError(@NonNull AiResponse aiResponse) {
        AIResponseCodeEnum codeEnum = AIResponseCodeEnum.getEnumByCode(aiResponse.responseCode());
        int errorTipsRes = getErrorTipsResByCode(codeEnum);
        mAIGenerateView.setState(AINewOppoGenerateView.State.ERROR, aiResponse);
        mAIGenerateView.setErrorTips(getString(errorTipsRes));
        JSONObject rawData = aiResponse.rawData4Mtop();
        // The tracked error text is the server's "message" field when present. Otherwise it is the
        // enum's message, or the tip string when the code matches no enum value.
        String errorInfo = rawData != null && rawData.containsKey("message") ? rawData.getString("message") : codeEnum == null ? getString(errorTipsRes) : codeEnum.getMessage();
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, "ai_new_business_error_view_show", "100", new TrackMap("requestId", mCurrentRequestId)
                .addMap("productId", mProductId)
                .addMap("errorInfo", errorInfo)
                .addMap("code", aiResponse.responseCode()));
    }

    @VisibleForTesting
    public int getErrorTipsResByCode(@Nullable AIResponseCodeEnum codeEnum) {
        if (codeEnum != null) {
            switch (codeEnum) {
                default:
            }
        }
        return R.string.asc_new_business_error;
    }

    private void initEvents() {
        mAIGenerateView.setActionListener(this);
    }
}
