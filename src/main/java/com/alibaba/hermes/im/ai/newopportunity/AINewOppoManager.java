/*
 * Runs a chat-screen card that recommends AI inquiry topics for one product. It fetches topic data
 * off the main thread, turns it into display items according to an experiment bucket, and caches
 * the result. It then drives a TopicSliderView shown inside a container frame above the chat
 * input. The expected order is: asyncFetchTopicData fills the cache, setUpAiNewOppoManager wires
 * the slider, container and input view and seeds the slider from that cache, and
 * displayAiNewOppoCard attaches and shows it. Clicking a topic passes an inquiry context to the
 * input view's controller and then either asks for protocol consent or applies the topic to the
 * input.
 */
package com.alibaba.hermes.im.ai.newopportunity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DPLDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.ai.newopportunity.api.BizTopicRecommend;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoInquiryModel;
import com.alibaba.hermes.im.ai.newopportunity.model.AITopicRecommendDataModel;
import com.alibaba.hermes.im.ai.newopportunity.model.AITopicRecommendItem;
import com.alibaba.hermes.im.ai.newopportunity.model.AITopicShowItem;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoSharedPreferencesUtils;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.newopportunity.view.TopicSliderView;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the slider's action listener, so the slider's close, retry and checkbox
 * events arrive in onCancel, onRetry and onCheckboxChecked.
 */
public class AINewOppoManager implements TopicSliderView.SliderActionListener {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PRODUCT_CARD = "productCard";

    /**
     * Set from outside and read only as a field of the question-exposure tracking event.
     */
    private String sourceMsgType;

    /**
     * These three bucket names select where topics come from in parseTopicItems; any other
     * non-empty name makes the parse return null, so no card data is produced.
     */
    private static final String BUCKET_1 = "test1";
    private static final String BUCKET_2 = "test2";
    private static final String BUCKET_3 = "test3";

    private final Context context;
    private final String selfAliId;
    private final String targetAliId;
    private final String productId;
    /**
     * Null until setUpAiNewOppoManager or the setters run; displayAiNewOppoCard and onCancel check
     * the container, but other callbacks use these views directly and need setup done first.
     */
    private FrameLayout containerFrameLayout;
    private TopicSliderView topicSliderView;
    private InputView inputView;

    /**
     * Holds the last parse result from a successful fetch, including null, so it is empty both
     * before the first response and after a response that yields no card.
     */
    @Nullable
    private AITopicShowItem mItemModelsCache;

    /**
     * With the public fetch it is called only with a non-null item; with failure reporting on,
     * null stands for an error or an unusable response.
     */
    public interface OnDataFetchedListener {
        void onDataFetched(AITopicShowItem shownItem);
    }

    /**
     * Receives the container after it has been made visible, so the caller can position or animate
     * it.
     */
    public interface OnCardShownListener {
        void onCardShown(FrameLayout containerFrameLayout);
    }

    public AINewOppoManager(Context context, String selfAliId, String targetAliId, String productId) {
        this.context = context;
        this.selfAliId = selfAliId;
        this.targetAliId = targetAliId;
        this.productId = productId;
    }

    /**
     * Falls back to a page named "Chat" so tracking calls made before an input view is attached
     * still have page info.
     */
    private PageTrackInfo getPageInfo() {
        PageTrackInfo pageInfo;
        if (inputView != null) {
            pageInfo = inputView.getPageInfo();
        } else {
            pageInfo = new PageTrackInfo("Chat");
        }
        return pageInfo;
    }

    @Nullable
    private AITopicShowItem parseTopicItems(AITopicRecommendDataModel itemModels) {
        if(itemModels != null && itemModels.enable) {
            if(TextUtils.isEmpty(itemModels.bucketName)) {
                return null;
            }

            boolean enableSampleTopic = false;
            boolean enableLLM = false;
            switch (itemModels.bucketName) {
                case BUCKET_1:
                    // 使用配置的样例话题
                    enableSampleTopic = true;
                    enableLLM = false;
                    List<String> sampleTopics = AINewOppoUtils.getOrangeTopicList();
                    itemModels.prompts = new ArrayList<>(sampleTopics);
                    break;
                case BUCKET_2:
                    // 使用服务端返回的话题
                    enableSampleTopic = false;
                    enableLLM = false;
                    break;
                case BUCKET_3:
                    // 使用大模型理解话题
                    enableSampleTopic = false;
                    enableLLM = true;
                    break;
                default:
                    // 未知的，不展示卡片
                    return null;
            }
            // Refers to the same object as itemModels, so the prompts replaced for test1 are the
            // ones iterated below.
            AITopicRecommendDataModel model = itemModels;
            List<AITopicRecommendItem> topicRecommendItems = new ArrayList<>();

            if (enableSampleTopic) {
                for (String prompt : model.prompts) {
                    AITopicRecommendItem recommendItem = new AITopicRecommendItem();
                    recommendItem.useInquiryHistory = false;
                    recommendItem.cateLv2Desc = model.cateLv2Desc;
                    recommendItem.cateLv2Id = model.cateLv2Id;
                    // The pair's second value is what clicks append and tracking reports, so
                    // sample prompts show and insert the same text.
                    recommendItem.promptObject = new Pair<>(prompt, prompt);
                    recommendItem.prompt = prompt;
                    topicRecommendItems.add(recommendItem);
                }
            } else {
                List<Map<String, String>> promptObjects = model.promptObjects;
                for (Map<String, String> promptObject : promptObjects) {
                    // Each entry of each map becomes its own item, with the key as the shown
                    // prompt and the value as the text used on click; order follows the map's
                    // iteration order.
                    for (Map.Entry<String, String> entry : promptObject.entrySet()) {
                        AITopicRecommendItem recommendItem = new AITopicRecommendItem();
                        recommendItem.useInquiryHistory = false;
                        recommendItem.cateLv2Desc = model.cateLv2Desc;
                        recommendItem.cateLv2Id = model.cateLv2Id;
                        recommendItem.promptObject = new Pair<>(entry.getKey(), entry.getValue());
                        recommendItem.prompt = entry.getKey();
                        topicRecommendItems.add(recommendItem);
                    }
                }
            }
            // Enable is always true here because this branch is reached only when the model is
            // enabled; the two flags record the bucket's choices for later click handling.
            AITopicShowItem item = new AITopicShowItem(topicRecommendItems);
            item.setEnable(model.enable);
            item.setUseSampleTopic(enableSampleTopic);
            item.setUseLLM(enableLLM);
            return item;
        }
        return null;
    }

    /**
     * Silent on failure: errors and responses that parse to null never reach the listener, though
     * the cache is still overwritten with null.
     */
    public void asyncFetchTopicData(@NonNull OnDataFetchedListener listener) {
        asyncFetchTopicData(listener, false);
    }

    /**
     * Reads the "channel" field from the stored PPC attribution JSON. Any exception while parsing,
     * such as a null or malformed result, is printed and leaves the channel empty. The topic
     * request is still sent.
     */
    private void asyncFetchTopicData(@NonNull OnDataFetchedListener listener, boolean notifyFailure) {
        String attributionResult = PPCInterface.getInstance()
                .getPPCFinalAttributionResult(SourcingBase.getInstance().getApplicationContext());
        String channel = "";
        try {
            channel = JSON.parseObject(attributionResult).getString("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed because the lambdas below capture it, while channel itself is
        // reassigned inside the try.
        String finalChannel = channel;
        // 请求推荐话题
        Async.on(() -> BizTopicRecommend.getInstance().getTopics(productId, finalChannel))
                .success(response -> {
                    AITopicShowItem shownItem = parseTopicItems(response);
                    // The cache is overwritten even with null, so a disabled, unknown-bucket or
                    // empty-bucket response clears topics cached earlier. The listener is called
                    // only for a non-null item, unless failures are to be reported with null.
                    mItemModelsCache = shownItem;
                    if(shownItem != null || notifyFailure) {
                        listener.onDataFetched(shownItem);
                    }
                    // Success is monitored even when the response is null, recording enable as
                    // false and the bucket name as empty in that case.
                    ImUtils.monitorUT("AINewOppoGetTopicsSuccessMonitor", new TrackMap("productId", productId).addMap("channel", finalChannel).addMap("enable", response != null && response.enable).addMap("bucketName", response != null ? response.bucketName : ""));
                }).error(error -> {
                    // Errors report to monitoring and leave the cache untouched. The listener gets
                    // null only when failures are to be reported.
                    ImUtils.monitorUT("AINewOppoGetTopicsErrorMonitor", new TrackMap("error", error.getMessage()).addMap("productId", productId).addMap("channel", finalChannel));
                    if (notifyFailure) {
                        listener.onDataFetched(null);
                    }
                }).fireNetworkAsync();
    }

    /**
     * Does nothing until a container is set. The slider is added, and its exposure tracker
     * registered, only while the container has no children, so repeated calls just make it visible
     * again. That first call needs the slider to be set already.
     */
    public void displayAiNewOppoCard(OnCardShownListener listener) {
        if (containerFrameLayout != null) {
            if (containerFrameLayout.getChildCount() == 0) {
                topicSliderView.getAdapter().setOnTrackQuestionShownListener(item -> {
                    BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(),
                            "ai_new_business_recommend_question_show", "100",
                            new TrackMap("question", item.promptObject.second).addMap("productId", productId).addMap("hasProtocolView", !AINewOppoSharedPreferencesUtils.isAgreeProtocol(selfAliId)).addMap("sourceMsgType", getSourceMsgType())
                    );
                });
                containerFrameLayout.addView(topicSliderView);
            }
            containerFrameLayout.setVisibility(View.VISIBLE);
            if(listener != null) {
                listener.onCardShown(containerFrameLayout);
            }
        }
    }

    /**
     * Hides the card, records a closure for the current account through updateClosureCount, and
     * shows the input's float card view again; all of this is skipped if no container was set.
     */
    @Override
    public void onCancel() {
        if (containerFrameLayout != null) {
            containerFrameLayout.setVisibility(View.GONE);
            AINewOppoSharedPreferencesUtils.updateClosureCount(selfAliId);
            if (inputView != null) {
                inputView.setFloatCardViewVisibility(View.VISIBLE);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                    "ai_new_business_recommend_pannel_close_click");
        }
    }

    /**
     * Uses inputView directly, unlike getPageInfo, so it relies on setup having attached an input
     * view.
     */
    @Override
    public void onCheckboxChecked(boolean isChecked) {
        BusinessTrackInterface.getInstance().onClickEvent(inputView.getPageInfo(),
                "ai_new_business_protocol_checkbox_click", new TrackMap()
                        .addMap("selected", isChecked));
    }

    @Override
    public void onRetry() {
        retryFetchAndRenderTopicCard();
    }

    /**
     * Puts the slider into LOADING and fetches with failure reporting on, so an error or null
     * result moves it to ERROR instead of leaving it loading. A usable result replaces the
     * adapter's items, and the shared cache is refreshed by the fetch as well.
     */
    public void retryFetchAndRenderTopicCard() {
        topicSliderView.setState(TopicSliderView.State.LOADING);
        asyncFetchTopicData(shownItem -> {
            if(shownItem == null || !shownItem.isEnable()) {
                topicSliderView.setState(TopicSliderView.State.ERROR);
                return;
            }

            topicSliderView.getAdapter().setItemModels(shownItem.getTopicRecommendItems());
            topicSliderView.setState(TopicSliderView.State.LOADING_SUCCESS);
        }, true);
    }

    /**
     * Also registers this manager as the slider's listener, so replacing the slider moves the
     * callbacks to the new one.
     */
    public void setTopicSliderView(TopicSliderView topicSliderView) {
        this.topicSliderView = topicSliderView;
        this.topicSliderView.setSliderActionListener(this);
    }

    /**
     * The slider gets the account and product ids before it is stored. When cached items exist,
     * their enable flag is passed to the slider, and only an enabled slider is filled and set to
     * LOADING_SUCCESS. A missing cache shows ERROR, from which the slider's retry can refetch.
     */
    public void setUpAiNewOppoManager(FrameLayout containerFrameLayout, TopicSliderView topicSliderView, InputView inputView) {
        topicSliderView.setSelfAliId(selfAliId);

        topicSliderView.setProductId(productId);
        setTopicSliderView(topicSliderView);
        setContainerFrameLayout(containerFrameLayout);
        setInputView(inputView);

        // 初始化数据
        AITopicShowItem mItemModels = getItemModelsCache();
        List<AITopicRecommendItem> cacheItems = mItemModels != null ? mItemModels.getTopicRecommendItems() : null;
        if(cacheItems != null) {
            topicSliderView.setTargetEnable(mItemModels.isEnable());
            if(topicSliderView.isTargetEnable()) {
                topicSliderView.getAdapter().setItemModels(cacheItems);
                topicSliderView.setState(TopicSliderView.State.LOADING_SUCCESS);
            }
        } else {
            topicSliderView.setState(TopicSliderView.State.ERROR);
        }
        // An agreement already recorded hides the protocol part of the card, so later clicks skip
        // the consent dialog.
        if(topicSliderView.hasAgreementChecked()) {
            topicSliderView.hideProto();
        }


        topicSliderView.getAdapter().setOnItemClickListener(item -> {
            // 构建询盘上下文并交给话题控制器
            AINewOppoInquiryModel.InquiryContext inquiryContext = item.toInquiryContext(String.valueOf(MemberInterface.getInstance().getCurrentAccountInfo().vaccountId), productId, targetAliId);
            AINewOppoController aiTopicController = inputView.getAiTopicController();
            aiTopicController.setInquiryContext(inquiryContext);
            aiTopicController.setAINewOppoManager(this);
            aiTopicController.setInputView(inputView);
            aiTopicController.setQuestionClicked(item.promptObject.second);

            // 未同意协议
            if(!topicSliderView.isCheckboxChecked()) {
                // The dialog path does not apply the clicked topic itself; agreeing there switches
                // the input to the AI hint as in the LLM path.
                showAgreementDialog(context, containerFrameLayout, topicSliderView, inputView);
            } else {
                // Consent is recorded before the card is hidden and the topic is applied,
                // whichever path follows.
                topicSliderView.agreeToProtocol();
                containerFrameLayout.setVisibility(View.GONE);

                // In the LLM path the input only switches to the AI hint. Otherwise the topic text
                // is appended after any existing draft, with the cursor moved to the end. The path
                // follows the current cache, so a retry that refreshes it applies.
                if (mItemModelsCache != null && mItemModelsCache.isUseLLM()) {
                    inputView.aiInputHint();
                    inputView.setFloatCardViewVisibility(View.GONE);
                } else {
                    EditText originalEditText = inputView.getOriginalEditText();
                    if (originalEditText != null) {
                        originalEditText.append(item.promptObject.second);
                        originalEditText.setSelection(originalEditText.getText().length());
                    }
                    inputView.setFloatCardViewVisibility(View.VISIBLE);
                    BusinessTrackInterface.getInstance().onClickEvent(inputView.getPageInfo(),
                            "ai_new_business_apply_click", new TrackMap("productId", productId).addMap("useLLM", false).addMap("selectedTopic", item.promptObject.second));
                }
                // Runs after either path, so an applied topic resets the account's fatigue
                // counter.
                AINewOppoSharedPreferencesUtils.resetFatigueCount(selfAliId);
            }
        });
    }

    /**
     * The dialog cannot be cancelled and has no close button, so only the two buttons dismiss it.
     * Agreeing hides the card, records consent, ticks the checkbox, switches the input to the AI
     * hint and resets the fatigue count whatever the bucket. Refusing only dismisses, which leaves
     * the card and checkbox as they were.
     */
    public void showAgreementDialog(Context context, FrameLayout containerFrameLayout, TopicSliderView topicSliderView, InputView inputView) {
        DPLDialog dialog = new DPLDialog(context);
        dialog.setTitle(context.getString(R.string.asc_ai_new_business_alert_title))
                .setContent(context.getString(R.string.asc_ai_new_business_alert_message))
                .setPositiveText(context.getString(R.string.asc_ai_new_business_alert_agree))
                .setNegativeText(context.getString(R.string.asc_ai_new_business_alert_refuse))
                .setOnDialogClickListener(which -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) { // 同意
                        dialog.dismiss();
                        containerFrameLayout.setVisibility(View.GONE);
                        topicSliderView.agreeToProtocol();
                        topicSliderView.setCheckboxChecked(true);
                        inputView.aiInputHint();
                        inputView.setFloatCardViewVisibility(View.GONE);
                        AINewOppoSharedPreferencesUtils.resetFatigueCount(selfAliId);
                        BusinessTrackInterface.getInstance().onClickEvent(inputView.getPageInfo(), "ai_new_business_protocol_dialog_agree_click");
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 拒绝
                        dialog.dismiss();
                        BusinessTrackInterface.getInstance().onClickEvent(inputView.getPageInfo(), "ai_new_business_protocol_dialog_refuse_click");
                    }
                })
                .setCancelable(false)
                .setNoCloseBtn(true);
        dialog.show();
        // The exposure event is sent right after show() and uses inputView, so an input view must
        // be given.
        BusinessTrackInterface.getInstance().onExposureCustomEvent(inputView.getPageInfo(),
                "ai_new_business_protocol_dialog_show", "100", null);

    }


    public FrameLayout getContainerFrameLayout() {
        return containerFrameLayout;
    }

    /**
     * Null before the first response, after an error-free response that parsed to nothing, or when
     * no fetch has run on this instance.
     */
    @Nullable
    public AITopicShowItem getItemModelsCache() {
        return mItemModelsCache;
    }

    public String getSourceMsgType() {
        return sourceMsgType;
    }

    public TopicSliderView getTopicSliderView() {
        return topicSliderView;
    }

    public void setContainerFrameLayout(FrameLayout containerFrameLayout) {
        this.containerFrameLayout = containerFrameLayout;
    }

    public void setInputView(InputView inputView) {
        this.inputView = inputView;
    }

    /**
     * Only read when the question-exposure event is built, so it should be set before the card is
     * first displayed.
     */
    public void setSourceMsgType(String sourceMsgType) {
        this.sourceMsgType = sourceMsgType;
    }
}
