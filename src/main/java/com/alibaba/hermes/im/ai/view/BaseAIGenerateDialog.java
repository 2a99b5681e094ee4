/*
 * Hosts an AI reply-generation panel in a transparent full-screen dialog, placed just above the
 * chat input field of the host Activity. onCreate reads the ids, token and page name that
 * buildBaseArguments packed, and onCreateDialog lays out a bottom touch strip with the subclass's
 * AIGenerateView above it. startRequest or startAdjust take params from subclass hooks and send
 * them through AiInterface; dealResponse moves the view to COMPLETE or ERROR and parses the data
 * into an AIGenerateModel. That model is kept so product selection can patch it, and the popup
 * action list feeds the chosen request type back into startAdjust. Back presses and clicks that
 * reach the root layout shake the panel instead of closing it.
 */
package com.alibaba.hermes.im.ai.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.AIResponseCodeEnum;
import com.alibaba.hermes.im.ai.AISellerUtils;
import com.alibaba.hermes.im.ai.adapter.AIPopupWindowItemAdapter;
import com.alibaba.hermes.im.ai.language.AITranslateLanguagePicker;
import com.alibaba.hermes.im.ai.language.AITranslateManager;
import com.alibaba.hermes.im.ai.language.api.BizAITranslate;
import com.alibaba.hermes.im.ai.model.AIGenerateModel;
import com.alibaba.hermes.im.ai.model.AIPopupWindowItemModel;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.ProductService;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public abstract class BaseAIGenerateDialog extends DialogFragment implements AIGenerateView.ActionListener {
    /**
     * Route opened by dealError when the response code maps to CREATE_BILL_ERROR, just before the
     * dialog is dismissed.
     */
    private static final String AI_MERCHANT_ASSISTANT_ERROR_SCHEMA = "enalibaba://aiBiz/showErrorAlert";
    /**
     * Request-type strings; an action item's requestType reaches getAdjustParams through
     * startAdjust.
     */
    public static String AI_REQUEST_TYPE_COLLOQUIAL = "colloquialize";
    public static String AI_REQUEST_TYPE_INITIAL = "initial";
    public static String AI_REQUEST_TYPE_REFRESH = "refresh";
    public static String AI_REQUEST_TYPE_SIMPLIFY = "simplify";
    /**
     * Fallback used when the stored language code is empty or the lookup in startRequest fails.
     */
    protected static final String DEFAULT_LANGUAGE_CODE = "en";
    /**
     * Last model parsed from a successful response; stays null until then, and
     * handlerSelectedProductInfo edits it in place.
     */
    private AIGenerateModel mAIGenerateModel;

    /**
     * Contract the host Activity implements; it is reached only when getContext() is an instance,
     * and any exception it throws is swallowed by the callers below.
     */
    public interface OnDataPaas {
        @NonNull
        EditText getInputResultField(boolean ifSwitchProduct);

        void showInputResultField();
    }

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    protected String mSelfAliId;
    protected String mTargetAliId;
    protected String mChatToken;
    protected AIGenerateView mAIGenerateView;
    /**
     * Id of the latest request, taken from the params in startRequest and startAdjust and sent
     * with every tracking event.
     */
    protected String mRequestId;
    /**
     * Created only when arguments exist, so tracking calls get null otherwise.
     */
    protected PageTrackInfo mPageInfo;
    
    /**
     * Evaluate 扩展后的聊天内容(Including all context to be replied to).
     */
    @Nullable
    public String mEvaContent;

    /**
     * Chat scene.
     */
    @Nullable
    public String mScene;

    /**
     * Set to true by startRequest and to false by startAdjust; dealResponse uses it to choose the
     * display or the refresh exposure event.
     */
    private boolean isFirst;

    // 多轮会话 Id，用于标识整个互动流程。
    private String mMultiTurnReqId;

    /**
     * Stored before the success check, so refresh replays failed responses as well as successful
     * ones.
     */
    private AiResponse mCurrentResponse;

    // 操作列表
    protected SafePopupWindow mActionListWindow;
    /**
     * Computed once, when the action window is first built, and reused for every later show.
     */
    protected int mOffsetX;
    protected int mOffsetY;

    /**
     * Keys written here are read back in onCreate; conversationId is stored only when non-null.
     */
    @NonNull
    public static Bundle buildBaseArguments(ChatCoreParam param, String pageName) {
        Bundle arguments = new Bundle();
        arguments.putString("selfAliId", param.getSelfAliId());
        arguments.putString("targetAliId", param.getTargetAliId());
        arguments.putString("chatToken", param.getChatToken());
        arguments.putString("pageName", pageName);
        if (param.getConversationId() != null) {
            arguments.putString("conversationId", param.getConversationId());
        }
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSelfAliId = arguments.getString("selfAliId");
            mTargetAliId = arguments.getString("targetAliId");
            mChatToken = arguments.getString("chatToken");
            mPageInfo = new PageTrackInfo(arguments.getString("pageName"));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        RelativeLayout content = new RelativeLayout(getActivity());
        content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final int[] location = new int[2];
        // 获取输入框顶部位置并计算高度
        View inputTop = getInputResultField(true);
        if (inputTop != null) {
            inputTop.getLocationOnScreen(location);
        }
        final View touchSpace = new View(getActivity());
        touchSpace.setId(R.id.id_ai_generate_view);
        int screenHeight = ScreenUtils.getScreenHeight();
        int gap = ScreenUtils.dp2px(48);
        // The touch strip covers from the input field's top to the screen bottom, plus 48dp. For a
        // 2000px screen, an input top at y=1700 and 48dp converting to 144px, the height is
        // 2000-1700+144=444. If the field is null, location stays {0,0} and the strip is the full
        // screen height plus the gap.
        int height = screenHeight - location[1] + gap;
        RelativeLayout.LayoutParams touchSpaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        touchSpaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        touchSpace.setLayoutParams(touchSpaceParams);
        content.addView(touchSpace);

        // The subclass view must be non-null, because initEvents and every state change below use
        // it without checks.
        mAIGenerateView = getAIGenerateView();
        mAIGenerateView.setSelfAliId(mSelfAliId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed above the touch strip and centred, with its width set to the screen width minus
        // 24dp.
        lp.addRule(RelativeLayout.ABOVE, touchSpace.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24);
        mAIGenerateView.setLayoutParams(lp);
        content.addView(mAIGenerateView);

        // Clicks that reach the root layout shake the panel rather than closing the dialog.
        content.setOnClickListener(v -> shakePopupWindow(mAIGenerateView));

        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window win = getWindow();
                // When the screen height reads as 0, the window falls back to MATCH_PARENT.
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);
                win.setBackgroundDrawableResource(android.R.color.transparent); // 背景为空
            }

            // Back presses route through cancel(), so they only shake the panel and the dialog
            // stays open; it closes only through the dismiss calls in the action callbacks or
            // dealError.
            @Override
            public void cancel() {
                shakePopupWindow(mAIGenerateView);
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 清除背景变暗，这样就不会显示 mask
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.addContentView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run after mAIGenerateView is assigned, because it registers this fragment as that
        // view's action listener.
        initEvents();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the id makes the next getMultiTurnReqId call on this instance generate a fresh
        // one.
        mMultiTurnReqId = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onDecline() {
        // Unlike onCancel, declining also drops the scene and the evaluated content before
        // closing.
        mScene = null;
        mEvaContent = null;
        dismiss();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onUse(String content, int generateCount) {
        dismiss();
    }

    @Override
    public void onExplainVisibilityChanged(boolean isVisible) {
    }
    
    @Override
    public void onLanguageClick(String orientationLanguageCode) {
        if (getActivity() != null) {
            AITranslateLanguagePicker picker = AITranslateLanguagePicker.newInstance(orientationLanguageCode);
            picker.show(getActivity().getSupportFragmentManager(), "AITranslateLanguagePicker");
            picker.setOnLanguageSelectedListener(targetLanguageCode -> {
                // 设置语言
                Async.on(() -> {
                    AITranslateManager.setCurLanguage(mSelfAliId, mTargetAliId, targetLanguageCode);
                    return null;
                }).fireNetworkAsync();
                // UI 切换
                mAIGenerateView.setCurLanguageCode(targetLanguageCode);

                // 埋点
                BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_language",
                        new TrackMap("selfAliId", mSelfAliId)
                                .addMap("original_language", orientationLanguageCode)
                                .addMap("target_language", targetLanguageCode)
                                .addMap("modelType", getModelType())
                );

                // The toast appears only when the picked language differs from the one the picker
                // opened with.
                if (!TextUtils.equals(orientationLanguageCode, targetLanguageCode)) {
                    ToastUtil.showToastMessage(getActivity(), getString(R.string.asc_merchant_assistant_change_language_tips));
                }
            });
        }
    }

    /**
     * Subclass hooks: updateGenerateTips runs before each switch to GENERATING, getParams feeds
     * startRequest, getAdjustParams feeds startAdjust with the chosen request type, and
     * getActionListModel is read once when the action window is first built.
     */
    public abstract void updateGenerateTips();

    public abstract String getAssistantType();
    
    public abstract List<AIPopupWindowItemModel> getActionListModel();
    
    public abstract AiParams getParams();
    
    public abstract AiParams getAdjustParams(String requestType);

    /**
     * Called once per onCreateDialog; the returned view is kept in mAIGenerateView.
     */
    public @NonNull abstract AIGenerateView getAIGenerateView();

    /**
     * Sent as modelType in every tracking event; it is empty unless overridden.
     */
    public String getModelType() {
        return ""; // 内部使用默认实现，子类无需重写。
    }

    public AIGenerateModel getAIGenerateModel() {
        return mAIGenerateModel;
    }

    /**
     * Returns early if onCreateDialog has not built the view yet. Otherwise it loads the language
     * code, shows GENERATING, sends the request and records the exposure event.
     */
    public void startRequest() {
        if (mAIGenerateView == null) {
            ImLog.e("BaseAIGenerateDialog", "mAIGenerateView is null, cannot start request");
            return;
        }

        // Language lookup runs in the background; on success its code is shown, and on any failure
        // the view shows "en".
        Async.on(getActivity(), this::syncGetCurrentLanguageCode).success(code -> mAIGenerateView.setCurLanguageCode(code)).error(e -> mAIGenerateView.setCurLanguageCode(DEFAULT_LANGUAGE_CODE)).fireNetworkAsync();

        updateGenerateTips();
        mAIGenerateView.setState(AIGenerateView.State.GENERATING, null);

        AiParams params = getParams();
        mRequestId = params.getRequestId();
        // Set before requestAi so that this response is tracked as a display rather than a
        // refresh.
        isFirst = true;
        requestAi(params);

        // A null params map yields "", while a map without a requestType key yields null.
        String requestType = params.getParams() != null ? (String) params.getParams().get("requestType") : "";
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, "merchant_assistant_request_generating_exposed", "100",
                new TrackMap("multiTurnReqId", params.getMultiTurnReqId())
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("requestId", mRequestId)
                        .addMap("requestType", requestType)
                        .addMap("modelType", getModelType())
        );
    }

    /**
     * Returns the stored code for this pair of ids, or "en" when it is empty; thrown exceptions
     * reach the error branch in startRequest.
     */
    public String syncGetCurrentLanguageCode() throws Exception {
        String languageCode = BizAITranslate.getInstance().getCurrentLanguageCode(mSelfAliId, mTargetAliId);
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = DEFAULT_LANGUAGE_CODE;
        }
        return languageCode;
    }

    public void requestAi(AiParams params) {
        // The response comes back through dealResponse, which reads isFirst and mRequestId as they
        // stand when it runs.
        AiInterface.getInstance().requestAi(mSelfAliId, params, this::dealResponse);
    }

    public void dealResponse(AiResponse response) {
        Activity activity = getActivity();
        // Ignores responses that arrive after the host Activity is gone, since the view and
        // resources below need it.
        if (activity == null || activity.isDestroyed()) return;

        String exposure = isFirst ? "merchant_assistant_exposed_display" : "merchant_assistant_exposed_refresh";
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, exposure, "100",
                new TrackMap("multiTurnReqId", mMultiTurnReqId)
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("requestId", mRequestId)
                        .addMap("success", response.success())
                        .addMap("modelType", getModelType())
        );
        mCurrentResponse = response;
        if (!response.success()) {
            dealError(response);
            return;
        }

        // COMPLETE is set before parsing, so if the data is null or fails to parse, the view stays
        // COMPLETE and mAIGenerateModel keeps its previous value.
        mAIGenerateView.setState(AIGenerateView.State.COMPLETE, response);

        JSONObject data = response.data();
        if (data == null) return;

        AIGenerateModel model = null;
        // Parse failures are reported and swallowed, leaving model null and ending the method.
        try {
            model = data.toJavaObject(AIGenerateModel.class);
        } catch (Exception e) {
            ImUtils.monitorUT("AIGenerateDialogModelError", new TrackMap("selfAliId", mSelfAliId)
                    .addMap("targetAliId", mTargetAliId)
                    .addMap("error", e.getMessage())
                    .addMap("requestId", mRequestId));
        }

        if (model == null) return;
        mAIGenerateModel = model;
        mAIGenerateView.setModel(model);
    }

    private void dealError(AiResponse response) {
        int code = response.responseCode();
        AIResponseCodeEnum errorCode = AIResponseCodeEnum.getEnumByCode(code);
        ImUtils.monitorUT("AIGenerateDialogResponseError", new TrackMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId)
                .addMap("responseCode", code)
                .addMap("requestId", mRequestId));
        // A billing error leaves the dialog for a routed error page; dismissAllowingStateLoss lets
        // that run even after the state is saved. Every other code shows ERROR with mapped text.
        if (errorCode == AIResponseCodeEnum.CREATE_BILL_ERROR) {
            Router.getInstance().getRouteApi().jumpPage(getActivity(), AI_MERCHANT_ASSISTANT_ERROR_SCHEMA);
            dismissAllowingStateLoss();
        } else {
            int error = getErrorTipsResByCode(errorCode);
            mAIGenerateView.setState(AIGenerateView.State.ERROR, response);
            mAIGenerateView.setErrorTips(getString(error));
        }
    }

    @VisibleForTesting
    public @StringRes int getErrorTipsResByCode(@Nullable AIResponseCodeEnum errorCode) {
        if (errorCode != null) {
            switch (errorCode) {
                case MESSAGE_IN_LATEST_30DAY_IS_NULL_ERROR:
                    return R.string.asc_merchant_assistant_tips_latest_no_message;
                case MESSAGE_FROM_BUYER_IN_LATEST_7DAY_IS_NULL_ERROR:
                    return R.string.asc_merchant_assistant_tips_latest_no_buyer_message;
                case TOKEN_TOO_LONG:
                    return R.string.asc_merchant_assistant_tips_content_too_long;
                case LARGE_MODEL_RISK_ERROR:
                    return R.string.asc_merchant_assistant_tips_content_risk;
                case RISK_CRO_CLOSE_ALL_ERROR:
                case RISK_NOT_SUPPORT_AREA_ERROR:
                case MERCHANT_INDUSTRY_NOT_SUPPORT_ERROR:
                case RISK_BANNED_ERROR:
                    return R.string.asc_merchant_assistant_tips_service_unavailable;
                // Unlisted codes leave the switch and reach the generic return below.
                default:
            }
        }
        return R.string.asc_merchant_assistant_error_tips;
    }

    @Nullable
    public EditText getInputResultField() {
        return getInputResultField(false);
    }

    @Nullable
    private EditText getInputResultField(boolean ifSwitchProduct) {
        Context context = getContext();
        if (context instanceof OnDataPaas) {
            OnDataPaas paas = (OnDataPaas) context;
            try {
                return paas.getInputResultField(ifSwitchProduct);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public void showInputResultField() {
        Context context = getContext();
        if (context instanceof OnDataPaas) {
            OnDataPaas paas = (OnDataPaas) context;
            try {
                paas.showInputResultField();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * No new request is sent: after the tips update and the GENERATING state, the stored response
     * is rendered again. generateCount is not used here.
     */
    public void refresh(int generateCount) {
        updateGenerateTips();
        mAIGenerateView.setState(AIGenerateView.State.GENERATING, null);
        dealResponse(mCurrentResponse);
    }

    public void setUseTips(String content) {
        if (mAIGenerateView != null) {
            mAIGenerateView.setUseTips(content);
        }
    }

    @NonNull
    public String getMultiTurnReqId() {
        if(mMultiTurnReqId == null) {
            mMultiTurnReqId = AISellerUtils.generateMultiTurnReqId(mSelfAliId);
        }
        return mMultiTurnReqId;
    }

    /**
     * Needs mAIGenerateView, which is set in onCreateDialog.
     */
    public void setGenerateTips(String tips, String productCoreInfo) {
        mAIGenerateView.setGeneratingTips(tips, productCoreInfo);
    }

    public void setGenerateTips(String tips) {
        if (mAIGenerateView != null) {
            mAIGenerateView.setGeneratingTips(tips);
        }
    }

    /**
     * Hook called after a valid product pick; oldProductId is null when no model has been parsed
     * yet.
     */
    public void onProductSelected(@Nullable String oldProductId, @Nullable String newProductId) {
    }

    @Override
    public void switchProduct() {
        ProductService productService = ImBizProvider.getInstance().getProductService();
        if (productService == null) {
            return;
        }
        showDialogLoading();
        productService.goToProductSelectPage(getActivity(), mSelfAliId, mTargetAliId, new ProductService.OnProductResultListener() {
            @Override
            public void onProductSelected(@Nullable String data) {
                // After 500ms, finishes the top Activity unless it is the chat screen, closing the
                // selection page. The selected data is handled at once, without waiting for that.
                new Handler().postDelayed(() -> {
                    Activity topActivity = ActivityTraceHelper.getInstance().getTopActivity().get();
                    if (topActivity != null && !(topActivity instanceof ChattingActivityV2)) {
                        topActivity.finish();
                    }
                }, 500L);
                handlerSelectedProductInfo(data);
            }

            @Override
            public void onError(@Nullable String s) {
                dismissDialogLoading();
            }

            @Override
            public void onProductSelectOpened() {
                dismissDialogLoading();
            }
        }, mPageInfo, new ApiTokenParam().chatToken(mChatToken));
    }

    @VisibleForTesting
    public void handlerSelectedProductInfo(String data) {
        try {
            JSONObject itemInfo = JSON.parseObject(data);
            String oldProductId = null;
            if (itemInfo != null) {
                String productId = itemInfo.getString("id");
                JSONObject productInfo = itemInfo.getJSONObject("data");
                String productPic = null;
                if (productInfo != null) {
                    productPic = productInfo.getString("absSummImageUrl");
                }
                // An empty or missing id is tracked, and neither the model nor the hook is
                // touched.
                if (TextUtils.isEmpty(productId)) {
                    trackError("productIdNull", null);
                } else {
                    AIGenerateModel model = mAIGenerateModel;
                    if (model != null) {
                        oldProductId = model.productId;
                        model.productId = productId;
                        model.productPic = productPic;
                        mAIGenerateView.setModel(model);
                    }
                    onProductSelected(oldProductId, productId);
                }
            } else {
                trackError("BroadcastDataError", null);
            }
        } catch (Exception exception) {
            trackError("Exception", exception.getMessage());
        }
    }

    @VisibleForTesting
    public void trackError(String errorCase, @Nullable String msg) {
        TrackMap trackMap = new TrackMap("errorCase", errorCase).addMap("selfAliId", mSelfAliId);
        if (msg != null) {
            trackMap.addMap("error", msg);
        }
        ImUtils.monitorUT("AIGeneratePopupWindowReceiveError", trackMap);
    }

    /**
     * Provide for subclasses to create sliding drop-down lists, with a unified style.
     */
    public @NonNull View createActionListView(@NonNull List<AIPopupWindowItemModel> itemModels,
                                              AIPopupWindowItemAdapter.OnItemClickListener onItemClickListener) {
        View contentView = getLayoutInflater().inflate(R.layout.view_popup_down_black, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.id_ai_popup_action_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AIPopupWindowItemAdapter adapter = new AIPopupWindowItemAdapter();
        adapter.setItemModels(itemModels);
        if (onItemClickListener != null) adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    /**
     * Resolves the title through the application context, so it works even before this fragment is
     * attached.
     */
    public AIPopupWindowItemModel newItemModel(@StringRes int titleResId, String requestType) {
        AIPopupWindowItemModel itemModel = new AIPopupWindowItemModel();
        itemModel.title = SourcingBase.getInstance().getApplicationContext().getResources().getString(titleResId);
        itemModel.requestType = requestType;
        return itemModel;
    }

    @Override
    public void onAdjust(View view) {
        showActionListWindow(view);

        BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_reception_change_style_click",
                new TrackMap("requestId", mRequestId).addMap("assistantType", getAssistantType()));
    }

    public void showActionListWindow(View anchor) {
        if (mActionListWindow == null) {
            View contentView = createActionListView(getActionListModel(), itemModel -> {
                // The window is dismissed before the adjustment starts, and a null item only
                // closes it.
                mActionListWindow.dismiss();
                if (itemModel != null) {
                    startAdjust(itemModel.requestType);

                    BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "merchant_assistant_reception_change_style_click",
                            new TrackMap("requestId", mRequestId).addMap("actionType", itemModel.requestType)
                                    .addMap("assistantType", getAssistantType()));
                }
            });

            // -2 is WRAP_CONTENT for both sizes; true makes the window focusable.
            mActionListWindow = new SafePopupWindow(contentView, -2, -2, true);
            mActionListWindow.setTouchable(true);

            // Calculate offset
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int contentViewWidth = contentView.getMeasuredWidth();
            int contentViewHeight = contentView.getMeasuredHeight();
            int anchorViewWidth = anchor.getMeasuredWidth();
            // Centres the popup over the anchor and lifts it above it: content 300x400, anchor
            // 100x60 and 10dp as 30px give offsetX=-(300-100)/2=-100 and
            // offsetY=-(400+60)-30=-490. The popup then ends 30px above the anchor's top. These
            // offsets come from the first anchor only.
            mOffsetX = -(contentViewWidth - anchorViewWidth) / 2;
            mOffsetY = -(contentViewHeight + anchor.getMeasuredHeight()) - DensityUtil.dip2px(getContext(), 10);
        }

        // Prevents a second show while the window is already visible.
        if (!mActionListWindow.isShowing()) {
            mActionListWindow.showAsDropDown(anchor, mOffsetX, mOffsetY);
        }
    }

    /**
     * Same flow as startRequest, but with adjust params for the chosen request type and without
     * the language lookup.
     */
    public void startAdjust(String requestType) {
        updateGenerateTips();
        mAIGenerateView.setState(AIGenerateView.State.GENERATING, null);

        AiParams params = getAdjustParams(requestType);
        mRequestId = params.getRequestId();
        // Marks the next response as a refresh for exposure tracking.
        isFirst = false;
        requestAi(params);

        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageInfo, "merchant_assistant_request_generating_exposed", "100",
                new TrackMap("multiTurnReqId", params.getMultiTurnReqId())
                        .addMap("selfAliId", mSelfAliId)
                        .addMap("requestId", mRequestId)
                        .addMap("modelType", getModelType())
        );
    }

    private void initEvents() {
        mAIGenerateView.setActionListener(this);
    }

    private void shakePopupWindow(View view) {
        // Offsets are in pixels and shrink toward 0 over 500ms, so the panel settles back where it
        // started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 15, -15, 6, -6, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * The loading dialog is shown only when the host is a ParentBaseActivity; otherwise
     * switchProduct runs without one.
     */
    private void showDialogLoading() {
        if (getActivity() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) getActivity()).showDialogLoading(false);
        }
    }

    private void dismissDialogLoading() {
        if (getActivity() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) getActivity()).dismissDialogLoading();
        }
    }
}
