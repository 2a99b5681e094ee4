/*
 * Hosts the chat screen. It turns fragment arguments into chat state and builds a
 * PresenterChatImpl. That presenter's ChatMessageViewer calls back into showChatItems and the
 * other viewer hooks, and the items are shown in a RecyclerView above the activity's InputView.
 * The send paths for text, at-messages, cards, voice, images, videos and files check the
 * avoid-send setting and the login state, add page and scene data, and hand the message to this
 * account's ImEngine message service. The top float area is shared by custom views, the
 * user-education layout, the float-card service view and a semantic card from the latest chat
 * relation; a custom bottom view can take the input view's place. onCreate registers listeners and
 * starts the first load, onCreateView wires the views, onViewCreated starts async checks, and
 * onDestroyView and onDestroy undo them.
 */
package com.alibaba.hermes.im.fragment;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.ai.ui.options.AiOptionsView;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.newopportunity.AINewOppoManager;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.question.AIQuestionState;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.ai.summary.AISummaryHelper;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.control.InputView;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.IMExtensionSellerOfflineAlarm;
import com.alibaba.hermes.im.model.LatestChatRelation;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.hermes.im.util.ScreenShotUtil;
import com.alibaba.hermes.im.view.ChatMcToImInquiryFloatLayout;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.im.common.model.card.CardParam;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.alibaba.hermesbase.pojo.IMFeedbackChatMsg;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMWholesaleMessage;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.ScreenSizeUtil;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.TradeProcess;
import com.alibaba.hermes.im.service.FloatCardService;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.im.common.message.ImMessageServiceDT;
import android.alibaba.im.common.model.AvailableAccount;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.LiveStreamingHelper;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.newcontact.NewContactManager;
import java.util.HashMap;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.base.model.ImWholesaleMessageInfo;
import android.annotation.SuppressLint;
import android.widget.ImageView;
import androidx.annotation.VisibleForTesting;
import com.alibaba.hermes.im.control.translate.utils.TranslateCacheManager;
import com.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import com.alibaba.hermes.im.model.impl.ImageWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.ImageWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.StructChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithReplyWithTranslateChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardMiddleChatItem;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.intl.imbase.chat.event.IMEventCenter;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxSelectAndSendSkuEvent;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.hermes.im.util.ForwardUtil;
import com.alibaba.hermes.im.view.ChattingRecyclerView;
import com.alibaba.im.common.card.CardParseManager;
import com.alibaba.im.common.message.MessageSendHelper;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import com.alibaba.hermes.im.model.impl.TextSendTranslateChatItem;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.tribe.search.manager.ImSearchTribeManager;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.openatm.openim.model.IMSyncDataModel;
import java.util.Objects;
import android.view.KeyEvent;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.hermes.im.ReportGuaranteeActivity;
import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import android.alibaba.im.common.message.ForwardMessage;
import java.util.Optional;
import android.alibaba.support.analytics.PageTrackInfo;
import android.widget.FrameLayout;
import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.ui.base.AiViewStatusManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoSharedPreferencesUtils;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.newopportunity.view.TopicSliderView;
import com.alibaba.hermes.im.ai.summary.AISummaryOptBucket;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import android.alibaba.im.common.model.translate.TranslateDetectData;
import java.util.concurrent.CopyOnWriteArrayList;
import androidx.fragment.app.Fragment;
import com.alibaba.im.common.message.ChatContext;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate, OpportunityManager.OpportunityViewer {
    /**
     * Receives a key once per fragment. updateTmPassCacheIfNeeded clears needUpdateTmPassCache
     * before calling, so only the first of "normal" (from checkTmPaasIsNewBuyer) or "newSendMsg:"
     * plus a message id (from a self-sent message in showChatItems) is ever delivered.
     */
    public interface TmPassCacheUpdateCallBack {
        void onUpdateTmPassCache(String cid);
    }

    private static final String IS_OPPORTUNITY_CARD_CLOSED = "isOpportunityCardClosed";
    private static final String TAG = "ChattingFragment";

    /**
     * View tag key on mTopFloatMainLayout that records which custom float is shown.
     * initFloatLayoutAfterCheckBlock stores "inquiry" and showSecurityTopCard stores "education".
     */
    private static final int FLOAT_CARD_TYPE_KEY = R.id.id_float_card_type;

    /**
     * Makes destroyChatContext run once: onDestroy and prepareForChatReopening both call it, and a
     * second call returns early. initChatArguments resets it to false.
     */
    private boolean mDestroyCalled = false;

    /**
     * Read from "_auto_ext". When true and an ext message is present,
     * initFloatLayoutAfterCheckBlock sends the ext message and product card right away instead of
     * previewing them as a float card.
     */
    private boolean mAutoSendCard;
    /**
     * Set the first time autoSendProductCard fires, so the product card is auto-sent at most once
     * per fragment, even if the float layout is set up again after an activity result.
     */
    private boolean mSendHookMessageByNewChannel;
    /**
     * Set once the AI topic card is displayed. It stops further attempts to add the card, and
     * together with the welcome-message flag it decides whether the product-detail mark is applied
     * again.
     */
    private boolean mHasAddAiTopicCard;
    /**
     * mImeActive and mCardActive together decide whether the top float area shows and whether the
     * AI question view must wait. Either one being true counts as the page bottom being raised.
     */
    public boolean mImeActive = false;
    /**
     * True from a drag that starts while the content is collapsed until the list goes idle, so
     * chat images are resumed only after they were actually paused.
     */
    private boolean IsScrolling;

    /**
     * Written by onResizeChatCard; read by updateFloatMainLayoutVisible and by
     * AIQuestionHelperImpl.updateAIQuestionVisible.
     */
    public boolean mCardActive = false;
    /**
     * Set by onLayoutChangedForCollapse when the layout height shrinks; the next drag clears it
     * and hides the input controls.
     */
    private boolean mContentCollapsed; // 记录虚拟键盘弹出，界面是否在上推状态
    // 自定义顶部悬浮View 显示在最顶部的悬浮层上
    private View mCustomTopFloatView;
    /**
     * Null until the top float stub is inflated. inflateTopFloatCardViewStub treats non-null as
     * already inflated, which matters because a ViewStub can be inflated only once.
     */
    private ViewGroup mTopFloatMainLayout; // 顶部悬浮区域
    /**
     * The free-block card view inside the inflated stub. showCustomTopFloatView hides it while a
     * custom view occupies the top.
     */
    private FreeBlockCardView mTopFloatCardView;
    private ViewStub mTopFloatCardViewStub;
    /**
     * This stub is looked up in the activity layout. showCustomBottomView inflates it on first use
     * into mBottomAttachMainLayout, and while that layout is visible it replaces the input view.
     */
    private ViewStub mBottomAttachViewStub; //底部Attach Layout
    private ViewGroup mBottomAttachMainLayout; //底部Attach view
    /**
     * Made visible by initTopOpportunityCard unless the "isOpportunityCardClosed" argument is
     * true; updateOpportunity refreshes it for this account's sync events.
     */
    private ViewGroup mTopOpportunityContainer; //顶部商机 view
    /**
     * The AI question options view. AIQuestionHelperImpl.loadView creates it lazily and adds it to
     * the adapter as a footer while shown; scrollToTranslatedItem also checks it so the footer
     * stays in view.
     */
    private AiOptionsView mOptionsView;

    /**
     * Registered in onViewCreated and unregistered in onDestroy through LocalBroadcastManager.
     */
    private BroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Blocks repeated loadNewMessages calls while a locate-scene load is running; showChatItems
     * clears it when any result arrives.
     */
    private boolean isNewMsgLoading = false;
    /**
     * Drops to false when a load of newer messages adds nothing or the list comes back empty,
     * which stops further scroll-triggered loads. It also gates the video-talk guide on first
     * load.
     */
    private boolean hasMoreNewMsg = true;
    private ProductCommonInfo mProductCommonInfo;

    /**
     * One-shot flag consumed by updateTmPassCacheIfNeeded. It is only cleared when a callback is
     * actually set.
     */
    private boolean needUpdateTmPassCache = true;

    /**
     * Set through markIsNewChatFromProductDetail after a local welcome message is added for a chat
     * opened from product detail; it allows the AI topic card to be tried.
     */
    private boolean mIsNewChatFromProductDetail;

    private OnLoadTargetCallback mOnLoadTargetCallback;

    /**
     * While true, showChatItems keeps counting non-system messages from each side and re-checks
     * the rate-supplier threshold of 7 each. checkABNum sets it to the negation of its result, so
     * it turns false once the card is sent.
     */
    private boolean mNeedCheckABNum = false;
    /**
     * Counts of this user's and the other side's messages from the last two days.
     * onRateFatigueChecked fills them first, and showChatItems then raises them by one per new
     * message.
     */
    private int mSelfMsgCount = 0;
    private int mSupplierMsgCount = 0;

    /**
     * The inquiry float shown when the ext message flags mcToImInquiry. showChatItems hides it and
     * drops the reference once this user sends a message.
     */
    @Nullable
    private ChatMcToImInquiryFloatLayout mMcToImInquiryFloatLayout;
    /**
     * Starts true and is recomputed on the first page load. It stays true only when the chat was
     * opened from product detail and the loaded items hold no real message from this user.
     */
    private boolean mIfNoRealSelfSendMsgFromProductDetail = true;

    /**
     * Set when the post-order alert fills the draft text. doSendText tracks the click and clears
     * the flag when exactly that text is sent.
     */
    private boolean mIsAutoFillPostOrderDraft;

    /**
     * Cache id returned by the reply-card preload. Float card sends attach it as
     * "cardSharedCacheId" when it is non-empty.
     */
    private String mSharedCacheId = "";

    /**
     * Set by the host through setTmPassCacheUpdateCallBack; it may stay null, in which case no
     * update happens.
     */
    private TmPassCacheUpdateCallBack mTmPassCacheUpdateCallBack;

    /**
     * The per-account translate presenter taken in onCreate. This fragment registers there as its
     * config and update listener and unregisters in onDestroyView.
     */
    private PresenterTranslate mPresenterTranslate;

    /**
     * The education float shown by showSecurityTopCard. While it is non-null,
     * initFloatLayoutAfterCheckBlock skips the float-card service view and showTopFloatCardView
     * skips the semantic card.
     */
    @Nullable
    private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;
    /**
     * Cached only when it can be built from the from-page and ext message; see getMsgExtraScene.
     */
    private MsgSceneInfo mMsgExtraScene;
    /**
     * Written on a network thread by fetchLatestChatRelationCard and exposed through
     * getLatestChatRelation.
     */
    private LatestChatRelation mLatestChatRelation;

    private AIQuestionHelper mAIQuestionHelper;// ai问答组件
    /**
     * Created in onCreateView; onDestroy releases it through callAISummaryDestroy.
     */
    private AISummaryHelper mAISummaryHelper;
    //ai新通知
    @Nullable
    private AINewOppoManager mAiNewOppoManager;
    /**
     * Handed to the presenter through ChatMessageViewer.getAIChattingInterface. Until onCreateView
     * creates it, that method returns an empty implementation instead.
     */
    private AIChattingInterfaceImpl mAIChattingInterfaceImpl;

    /**
     * Held as fields so removeCallbacks can cancel a pending post. updateBusinessCard and
     * refreshTradeProcessTopFloatView use them to debounce, keeping only the latest request.
     */
    private final Runnable mCardUpdateRunnable;
    private final Runnable mTopFloatCardUpdateRunnable;

    /**
     * The lambdas are created once per instance, giving the handler stable references to remove
     * later.
     */
    public ChattingFragmentV2() {
        mCardUpdateRunnable = () -> runCardUpdate();
        mTopFloatCardUpdateRunnable = () -> runTopFloatCardUpdate();
    }

    /**
     * Not in the buyer app. Inserts a local tips message with the translation-original text into
     * this conversation through the presenter.
     */
    private void addSendTranslateTipsMessage() {
        if (ImUtils.buyerApp()) {
            return;
        }
        String content = getString(R.string.im_translation_input_original_systemtips);
        ImMessage message = HermesBizUtil.createSendTranslateTipsMessage(mConversationId, content);
        mPresenterChat.sendLocalMessage(message, null, new TrackFrom("addSendTranslateTipsMessage"));
    }

    /**
     * Shorthand with a null owner. The arguments shift in the four-argument form: templateId
     * becomes bizId and bizParam becomes targetAliId. Example: (9, orderId, targetAliId) loads
     * card type 9 for bizId orderId with no extra param.
     */
    private void asyncLoadReplyBizCard(final int bizType, @Nullable final String templateId, final String bizParam) {
        this.asyncLoadReplyBizCard(bizType, null, templateId, bizParam);
    }

    /**
     * Only when AI question or AI summary is open for this account. It registers an item-size
     * listener, so an item that grows by at least the caption text-size dimension scrolls the list
     * by that growth and the bottom of the list stays in view.
     */
    private void autoScrollListKeepAIQuestionShow() {
        if (mAdapter == null) {
            return;
        }
        if (AIQuestionUtils.isOpen(mSelfAliId) || AISummaryUtils.isOpen(mSelfAliId)) {
            final int space = this.getResources().getDimensionPixelOffset(R.dimen.dimen_md_text_size_caption);
            mAdapter.addItemSizeChangedListener((message, type, w, h, oldw, oldh) ->
                    onItemSizeChangedKeepAIQuestionShown(space, message, type, w, h, oldw, oldh));
        }
    }

    private void autoSendFloatCardIfNeeded() {
        // The ext message goes first, then the product card. Each has its own guard, so either
        // call may do nothing.
        sendExtMessageByNewChannel();
        autoSendProductCard();
    }

    /**
     * 带有商品ID且卡片类型为商品卡片时，自动发送一次商品卡片
     */
    private void autoSendProductCard() {
        // Needs a product id, schema card type 3, and no earlier auto-send. The flag is set before
        // the async send, so a second call cannot queue another card.
        if (!mSendHookMessageByNewChannel && !TextUtils.isEmpty(mProductId)
            && 3 == HermesBizUtil.getCardTypeBySchema(getActivity())) {
            mSendHookMessageByNewChannel = true;
            CardParam param = new CardParam();
            param.mType = 3;
            param.mProductId = mProductId;
            // The card content is fetched asynchronously; the done callback reaches
            // onAutoSendProductCardFinished, whose body is empty.
            asyncSendCard(param, () -> onProductCardAutoSendDone());
        }
    }

    private void callAISummaryDestroy() {
        if (mAISummaryHelper != null) {
            mAISummaryHelper.onDestroy();
        }
    }

    /**
     * Example with the threshold of 7: self 7 and supplier 6 fail and leave mNeedCheckABNum true.
     * One more supplier message in showChatItems makes 7 and 7, which sends the card for the
     * current bucket and turns the flag off.
     */
    private void checkABNumAndSendRateSupplierCard() {
        final String targetAliId = getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }

        String rateSupplierCard = ImAbUtils.getRateSupplierCard();
        if (checkABNum(mSelfMsgCount, mSupplierMsgCount, 7)) {
            mPresenterChat.sendRateSupplierCardByBucket(rateSupplierCard);
        }
    }

    /**
     * The caller passes the message info returned by ImTrace.createFullMsgInfo. The scene, page,
     * biz type and biz id below are set on that object.
     */
    private boolean checkAndCompletionMsgInfo(ImMsgInfo msgInfo, String label) {

        // 熔断IM消息发送
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            // Each failure is tracked under the caller's label plus a suffix and stops the send.
            // For example, "SendText" gives "SendTextAvoid" or "SendTextNoLogin".
            trackSendMsgBeforeError(label + "Avoid", null, msgInfo.getTrackFrom());
            return false;
        }

        // 登录状态异常
        if (checkLoginFailedBeforeSendMsg(msgInfo.getTrackFrom())) {
            trackSendMsgBeforeError(label + "NoLogin", null, msgInfo.getTrackFrom());
            return false;
        }

        // 检测有浮卡需要发送
        checkSendReplyFloatCard();

        // 补充消息内容
        msgInfo.setSceneMap(getMsgExtraScene());
        // Reached only after both checks pass and after any pending reply float card was sent, so
        // that card goes out ahead of the caller's message. The scene, from-page, biz type and
        // product id (or null) are then stamped on the message info.
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        msgInfo.setFromBizId(mProductCommonInfo != null ? mProductCommonInfo.productId : null);

        return true;
    }

    /**
     * With automatic receive translation on, every visible received message is translated. With it
     * off, a newly arrived item may trigger the long-press translate tip; a null item (from scroll
     * idle or the post-update check) does nothing.
     */
    private void checkIfNeedAutoTranslateVisibleReceivedItems(ChattingMultiItem<ImMessage> sm) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "checkIfNeedAutoTranslateVisibleReceivedItems newMsgComing=" + (sm != null));
        }
        if (TranslateUtil.isReceiveAutoEnable(mSelfAliId)) {
            translateVisibleMessages();
        } else {
            if (sm != null) {
                TranslateTipsManager.getInstance().checkShowLongPressTipsPopWhenReceived(getActivity(), sm, getTargetAliId());
            }
        }

    }

    /**
     * 对角色为seller的账号以及群会话直接return掉，不发送评分卡
     */
    private void checkIfNeedSendRateSupplierCard() {
        // The seller app never sends the card.
        if (ImUtils.sellerApp()) {
            return;
        }
        // return if sell or tribe
        if (mPresenterChat.tribe()) {
            // Group chats never send the card either.
            return;
        }

        final String rateSupplierCard = ImAbUtils.getRateSupplierCard();

        // The empty, "base" and "new_card_with_old_scene" buckets skip the card; any other bucket
        // goes on to the fatigue check.
        if (TextUtils.isEmpty(rateSupplierCard) || "base".equals(rateSupplierCard) || "new_card_with_old_scene".equals(rateSupplierCard)) {
            return;
        }

        // Fatigue is queried off the UI thread; a false result goes on to count recent messages in
        // onRateFatigueChecked.
        Async
            .on(this, () -> queryRateSupplierCardFatigueTask())
            .success(needSend -> onRateSupplierCardFatigueResult(needSend))
            .fireNetworkAsync();
    }

    private void checkSendReplyFloatCard() {
        // A reply float card attached to the input is sent as its own card message, tracked as
        // "InputFloatCard", before the message that triggered the check.
        final ReplyControl control = mInputView != null ? mInputView.getReplyControl() : null;
        if (control != null && control.hasFloatCard()) {
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputFloatCard"));
            msgInfo.setLocalExtra(new TrackMap("sendFrom", "InputFloatCard"));
            onSendCard(control.getCardMessage(), msgInfo);
        }
    }

    /**
     * Skipped without a target id. The availability call runs on the network queue and its result
     * goes to onTargetAccountChecked.
     */
    private void checkTargetAccountAvailable() {
        final String targetAliId = getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        Async.on(this, () -> fetchTargetAccountAvailableTask(targetAliId))
            .success(account -> onTargetAccountAvailableResult(targetAliId, account))
            .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Any item in the first page that this user sent updates the cache with "normal" and stops the
     * scan. If none is found, the buyer is reported as new, with target, product and company ids.
     */
    private void checkTmPaasIsNewBuyer(ArrayList<ChattingMultiItem<ImMessage>> news) {
        for (ChattingMultiItem<ImMessage> item : news) {
            if (item instanceof ContactsChattingItem) {
                ContactsChattingItem chattingItem = (ContactsChattingItem) item;
                if (chattingItem.selfMessage()) {
                    updateTmPassCacheIfNeeded("normal");
                    return;
                }
            }
        }
        ImUtils.monitorUT("TmPassDelay",
            new TrackMap("isNewBuyer", "true")
                .addMap("targetId", getTargetAliId())
                .addMap("productId", mProductId)
                .addMap("companyId", getCompanyId()));
    }

    /**
     * Rebuilds the item at index for a message this user sent, replaces it in place and carries
     * over the avatar flag. Items for other senders are left as they are.
     */
    private void convertSendMessageToItem(List<ChattingMultiItem<ImMessage>> aio, ChattingMultiItem mi, int index) {
        ImMessage message = (ImMessage) mi.getData();
        if (ImUtils.messageSentByMySelf(message, mSelfAliId)) {
            ChattingMultiItem<ImMessage> imMessageChattingMultiItem = mAbsChatViewer.convertMessageToItem(message, true);
            if (imMessageChattingMultiItem != null) {
                aio.set(index, imMessageChattingMultiItem);//replace here
                boolean needShow = ((ContactsChattingItem) mi).isNeedShowAvatar();
                if (imMessageChattingMultiItem instanceof ContactsChattingItem) {
                    ((ContactsChattingItem) imMessageChattingMultiItem).setNeedShowAvatar(needShow);
                }
            }
        }
    }

    /**
     * Runs once (see mDestroyCalled). It destroys the presenter and unregisters the connection and
     * tribe listeners registered in onCreate.
     */
    private void destroyChatContext() {
        if (mDestroyCalled) {
            return;
        }
        mDestroyCalled = true;
        if (mPresenterChat != null) {
            mPresenterChat.onDestroy();
        }
        ImEngine.withAliId(mSelfAliId).getLoginService().unregisterConnectionListener(this);
        ImEngine.withAliId(mSelfAliId).getTribeService().unregisterTribeChangeListener(this);
    }

    private boolean doSendText(String content, ImMsgInfo msgInfo, @Nullable MessageSendCallback callback) {
        // 首先检测文本是否为空
        if (content == null || TextUtils.isEmpty(content.trim())) {
            this.showToastMessage(R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
            return false;
        }
        // Full tracking info is created before the gate. A false gate result means nothing is sent
        // and the caller gets false.
        final ImMsgInfo fullMsgInfo = ImTrace.createFullMsgInfo(msgInfo, "ChatSendText");
        if (!checkAndCompletionMsgInfo(fullMsgInfo, "SendText")) {
            return false;
        }
        // Wraps the caller's callback so that onSendError and onSendSuccess also update the input
        // view. The caller's callback may be null.
        MessageSendCallback innerCallback = new MessageSendCallback() {
            public void onSendMsgError(ImMessage imMessage, Throwable tr, String desc) {
                onSendError(imMessage, fullMsgInfo, tr, desc, callback);
            }

            public void onSendMsgSuccess(ImMessage imMessage) {
                onSendSuccess(imMessage, fullMsgInfo, callback);
            }

            public void onProgress(@Nullable ImMessage data, int progress) {
            }
        };
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendText(content, getImTarget(), fullMsgInfo, innerCallback);
        // Only an exact match with the text filled in by onPostOrderAlertResult counts, and only
        // once, because the flag is then cleared.
        if (mIsAutoFillPostOrderDraft && "Please draft an order for this product.".equals(content)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Send");
            mIsAutoFillPostOrderDraft = false;
        }
        return true;
    }

    private void forbidAIQuestionUnderSomeConditions() {
        // Marks the AI question dead outside the buyer app, in group chats, and on pages opened to
        // locate a message.
        if (!ImUtils.buyerApp()
            //群
            || this.mPresenterChat.tribe()
            // 是否从定位场景进入
            || isPageFromLocateScene()) {
            mAIQuestionHelper.setState(AIQuestionState.dead);
        }

    }

    private File generateScreenshotForRefuse() {
        // The file is named with a timestamp to the minute. The input view's top y in window
        // coordinates is passed to the capture as its limit.
        String timeString = TimeUtil.convertLongFormat("yyyyMMddHHmm", System.currentTimeMillis());
        int[] location = new int[2];// 获取InputView坐标作为截图上限依据
        mInputView.getLocationInWindow(location);
        return ScreenShotUtil.getVisibleRectView(this.getActivity(), location[1], timeString);
    }

    /**
     * Static check of a conversation's "sellerAntiOfflineAlarm" extension. A missing conversation,
     * missing extension or non-JSON-looking value each give false before any parsing.
     */
    public static boolean getConvExtensionUserAlarmStatus(ImConversation ic) {
        if (ic == null) {
            return false;
        }
        Map<String, String> extension = ic.getExtension();
        // 如果为Null
        if (extension == null) {
            return false;
        }

        String sellerAntiOfflineAlarm = extension.get("sellerAntiOfflineAlarm");
        // Values that do not look like a JSON object return false without reaching the parser.
        if (!ImUtils.isPotentialJsonObject(sellerAntiOfflineAlarm)) {
            return false;
        }

        try {
            JsonMapper.json2HashMap(sellerAntiOfflineAlarm, String.class, String.class);
            IMExtensionSellerOfflineAlarm alarm = JSON.parseObject(sellerAntiOfflineAlarm, new TypeReference<IMExtensionSellerOfflineAlarm>() {
            });
            // The alarm counts only when it is open, its times value is below 3 (so 0, 1 or 2),
            // and closeTime is below System.currentTimeMillis(). Any parse failure falls
            // through to false.
            return alarm.isOpen && alarm.times < 3 && alarm.closeTime < System.currentTimeMillis();
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "getConvExtensionCustom error=" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Buyer app only, and only with a target. The memory cache is shown at once; the network fetch
     * then replaces it with the latest card, or hides the card when none comes back.
     */
    private void getLatestChatRelationEvent() {
        if (TextUtils.isEmpty(getTargetAliId()) || !ImUtils.buyerApp()) {
            return;
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "getLatestChatRelationEvent 0");
        }
        loadLatestChatRelationEventFromMemory();
        // Fetch errors only print a stack trace, so whatever the memory cache showed stays on
        // screen.
        Async.on(this, () -> fetchLatestChatRelationCardTask())
            .success(wrapper -> onLatestChatRelationCardResult(wrapper))
            .error(Throwable::printStackTrace)
            .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Lookup order: first the scene built from the from-page and ext message, cached once found;
     * then the host activity's scene, with its entrance filled from the from-page when empty; then
     * a default scene. Only the first is cached, so later calls ask the activity again.
     */
    private MsgSceneInfo getMsgExtraScene() {
        if (mMsgExtraScene == null) {
            mMsgExtraScene = HermesBizUtil.buildMsgExtSceneIfFromRFQ(mFromPage, mExtMsg);
        }
        if (mMsgExtraScene != null) {
            return mMsgExtraScene;
        }

        MsgSceneInfo scene = null;
        if (this.getActivity() instanceof ChattingActivityV2) {
            scene = ((ChattingActivityV2) this.getActivity()).getMsgExtraScene();
        }
        if (scene != null) {
            if (TextUtils.isEmpty(scene.entrance)) {
                scene.entrance = mFromPage;
            }
            return scene;
        }
        return MessageUtils.buildMsgExtSceneDefault();
    }

    @Nullable
    private MemberInfo getSellerMemberInfo() {
        // Null outside a chatting activity.
        if (this.getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) this.getActivity()).getSellerMemberInfo();
        }
        return null;
    }

    private String getTargetLoginId() {
        // Returns the cached login id when it already holds one. Otherwise the id is taken from
        // the host activity and cached, and it can still be null outside a chatting activity.
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return mTargetLoginId;
        }
        if (this.getActivity() instanceof ChattingActivityV2) {
            mTargetLoginId = ((ChattingActivityV2) this.getActivity()).getTargetLoginId();
        }
        return mTargetLoginId;
    }

    @Nullable
    private View inflateTopFloatCardViewStub() {
        // Returns the inflated view only on the first call and null afterwards. Callers rely on
        // mTopFloatMainLayout and mTopFloatCardView, which stay set once inflated.
        if (mTopFloatMainLayout != null) {
            return null;
        }
        View inflate = mTopFloatCardViewStub.inflate();
        mTopFloatMainLayout = inflate.findViewById(R.id.id_float_main_layout_viewstub);
        mTopFloatCardView = inflate.findViewById(R.id.id_float_card_free_block_view);
        mTopFloatMainLayout.setVisibility(View.VISIBLE);
        return inflate;
    }

    /**
     * Copies the arguments written by newInstance into fields. chatToken is not read here;
     * onCreate reads it directly from the bundle.
     */
    private void initChatArguments(@NonNull Bundle arg) {

        //基本信息
        mSelfAliId = arg.getString("selfAliId");
        mTargetAliId = arg.getString("targetAliId");
        mSelfLoginId = arg.getString("selfLoginId");
        mTargetLoginId = arg.getString("targetLoginId");
        mConversationId = arg.getString("conversationId");
        mProductId = arg.getString("productId");
        mCompanyId = arg.getString("companyId");
        mFromPage = arg.getString("fromPage");
        mFromBizType = arg.getString("fromBizType");
        mDefaultMsg = arg.getString("_default_msg");
        mExtMsg = arg.getString("_ext_msg");
        mAutoSendCard = arg.getBoolean("_auto_ext");

        mProductCommonInfo = (ProductCommonInfo) arg.getSerializable("_name_product_sku_info");

        //定位搜索
        mSearchArgs = arg.getParcelable("searchArgs");

        // Re-enables destroyChatContext for the chat these arguments describe.
        mDestroyCalled = false;
    }
    private String mExtMsg;

    /**
     * Runs once the target is known not to be blocked. Order: a float-card service that handles
     * the intent wins, unless the education layout is up. Next comes the inquiry layout if
     * flagged, then the ext message (auto-sent or previewed as a reply card). Otherwise a seller
     * start-order trade id loads a reply card.
     */
    private void initFloatLayoutAfterCheckBlock() {
        if (getActivity() == null) {
            return;
        }
        FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
        if (floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
            if (mChatUserEducationFloatLayout != null) {
                return;
            }

            inflateTopFloatCardViewStub();
            // The service's view replaces whatever the top float area holds.
            mTopFloatMainLayout.removeAllViews();
            floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(), mPresenterChat);

            return;
        }

        IMFeedbackChatMsg msg = parseChatExtInfo(mExtMsg);
        // mcToImInquiry is stored as text; only "true", in any letter case, enables the inquiry
        // layout.
        if (msg != null && msg.customFeedbackInfo != null && Boolean.parseBoolean(msg.customFeedbackInfo.mcToImInquiry)) {
            ChatMcToImInquiryFloatLayout inquiryFloatLayout = new ChatMcToImInquiryFloatLayout(getContext());
            mMcToImInquiryFloatLayout = inquiryFloatLayout;
            showCustomTopFloatView(inquiryFloatLayout);
            mMcToImInquiryFloatLayout.initFloatLayout(msg.customFeedbackInfo);
            mTopFloatMainLayout.setTag(FLOAT_CARD_TYPE_KEY, "inquiry");
        } else if (!TextUtils.isEmpty(mExtMsg)) {
            if (mAutoSendCard) {
                autoSendFloatCardIfNeeded();
            } else {
                inflateTopFloatCardViewStub();
                try {
                    HermesCustomMessage customMessage = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
                    if (customMessage != null) {
                        // The type plus a suffix gives keys such as "1float", read as an
                        // IMTAOrderMessage, and "9float", read as an IMWholesaleMessage. Both load
                        // reply card type 9 for the order id; any other type shows no card.
                        String floatCardType = customMessage.customInfoType + "float";
                        if (floatCardType.equals("1float")) {
                            IMTAOrderMessage apMsg = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);
                            if (apMsg != null && apMsg.getCustomOrderInfo() != null && !TextUtils.isEmpty(apMsg.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, apMsg.getCustomOrderInfo().orderId, getTargetAliId());
                            }
                        } else if (floatCardType.equals("9float")) {
                            IMWholesaleMessage msg1 = JsonMapper.json2pojo(mExtMsg, IMWholesaleMessage.class);
                            if (msg1 != null && msg1.getCustomOrderInfo() != null && !TextUtils.isEmpty(msg1.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, msg1.getCustomOrderInfo().orderId, getTargetAliId());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors crash only in debug builds; in release builds they are
                    // swallowed and no card is shown.
                    if (ImDebug.debug()) {
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        } else {
            // With no ext message, a start-order trade id from the intent, when present, still
            // loads a type 9 reply card.
            String tradeId = HermesBizUtil.getStartOrderTradeIdForSeller(getActivity().getIntent());
            if (!TextUtils.isEmpty(tradeId)) {
                asyncLoadReplyBizCard(9, tradeId, getTargetAliId());
            }
        }
    }

    private void initTopOpportunityCard() {
        // Needs the opportunity guide service. The "isOpportunityCardClosed" argument suppresses
        // the card; otherwise the container is shown and its status is refreshed for this account,
        // company and target.
        OpportunityGuideCardService opportunityGuideCardService = ImBizProvider.getInstance().getOpportunityGuideCardService();
        if (opportunityGuideCardService == null) {
            return;
        }

        boolean closed = false;
        if (getArguments() != null && getArguments().getBoolean("isOpportunityCardClosed", false)) {
            closed = true;
        }
        if (closed) {
            return;
        }

        mTopOpportunityContainer.setVisibility(View.VISIBLE);
        opportunityGuideCardService.showTopAttachView(mTopOpportunityContainer, this);
        opportunityGuideCardService.refreshTopOpportunityCardStatus(mSelfAliId, getCompanyId(), getTargetAliId());
    }

    private void jumpToH5ReportOffline(final String reason) {
        // The screenshot is taken on the default queue. Success goes to onReportScreenshotReady
        // with the reason, and failure is tracked as a failed report.
        Async.on(this, () -> generateScreenshotForRefuse())
                .success(file -> onReportScreenshotReady(reason, file))
                .error(e -> onJumpToH5ReportOfflineError(e))
                .fire(Queues.obtainDefaultQueue());
    }


    /**
     * Runs on a network thread. The preview's message text is written into messageHolder[0], a
     * one-slot array shared with the UI callbacks that later read it for sending and preloading.
     * Example: (3, productId, target, null) builds params from those values and returns the
     * converted wrapper, which may be null.
     */
    private FbCardWrapper loadReplyBizCardWrapper(int bizType, String bizId, String targetAliId, String extraParam,
                                                  String[] messageHolder) throws Exception {
        String selfAliId = this.mSelfAliId;
        DynamicBizCardPreview preview = BusinessCardBizUtil.previewDynamicCardMessages(selfAliId, bizType,
                HermesBizUtil.getReplyBizCardWithParams(bizType, bizId, targetAliId, selfAliId, extraParam),
                new TrackFrom("Reply"));
        if (preview != null && !TextUtils.isEmpty(preview.message)) {
            messageHolder[0] = preview.message;
        }
        return AtmFileUtils.convertDxCardWrapper(preview);
    }

    private void preloadReplyBizCardIfNeeded(String[] messageHolder) {
        if (ImBizAbUtils.openPreloadCardWhenPreview()) {
            preloadDynamicCard(messageHolder[0]);
        }
    }

    private void onReplyBizCardLoaded(String[] messageHolder, int bizType, TrackMap trackMap, FbCardWrapper wrapper) {
        // Ignored once the activity is gone. The card goes into the input view's bottom float
        // stub, and a null wrapper hides it. Exposure is tracked only when a card exists.
        if (!isActivityAvaiable()) {
            return;
        }
        updateFloatCard(mInputView.inflateFloatCardViewStubBottom(), wrapper, messageHolder[0], bizType);
        if (wrapper != null) {
            ImUtils.trackExposure(getPageInfo(), "2020MC_InputBoxQuoteCard_Show", trackMap);
        }
        // preload the card shortly after it has been shown
        new Handler(Looper.getMainLooper()).postDelayed(() -> preloadReplyBizCardIfNeeded(messageHolder), 1000L);
    }

    /**
     * Error path of asyncLoadReplyBizCard: the failure text joins the same track map that is
     * reported on completion.
     */
    private static void addErrorMessage(TrackMap trackMap, Exception e) {
        String errorMsg = e.getMessage();
        trackMap.addMap("errorMsg", errorMsg);
    }

    /**
     * Sent on completion whether the load succeeded or failed.
     */
    private static void monitorReplyBizCard(TrackMap trackMap) {
        ImUtils.monitorUT("ImChatLoadReplyBizCardV815", trackMap);
    }

    /**
     * A null message info lets onSendCard build full tracking itself. The callback runs right
     * after onSendCard returns, without waiting for the send result.
     */
    private void sendCardThenCallback(final AFunc funcWhenDone, final String data) {
        onSendCard(data, null);
        if (funcWhenDone != null) {
            funcWhenDone.call();
        }
    }


    /**
     * Reacts only to growth from a known height. Example with offset 12: 100 to 130 scrolls the
     * list by 30; 100 to 108 is ignored because 8 is below the offset; a first layout with old
     * height 0 is ignored.
     */
    private void onAutoScrollItemSizeChanged(int offset, ImMessage message, ChattingMultiType type, int w, int h,
                                             int oldw, int oldh) {
        if (oldh != 0 && h > oldh) {
            int scrollBy = h - oldh;
            if (scrollBy < offset) {
                return;
            }

            if (ImLog.debug()) {
                ImLog.eMsg("ChattingFragment", "autoScrollListKeepAIQuestionShow ItemSizeChanged: w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",scrollBy=" + scrollBy);
            }

            try {
                mRecyclerView.scrollBy(0, scrollBy);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Runs 700 ms after each list update (see checkAfterMessagesUpdate). Read status is checked
     * every time; the auto-translate pass is skipped when the received-message branch of
     * showChatItems has just run it.
     */
    private void onMessagesUpdatedCheck(boolean isTranslated) {
        if (!isActivityAvaiable()) {
            return;
        }

        markAndCheckMessagesReadStatus();
        trackReadStatusErrorMsg();

        if (!isTranslated) {
            checkIfNeedAutoTranslateVisibleReceivedItems(null);
        }
    }

    /**
     * True when either fatigue key is set for the target. "evalCardSend" is queried only when
     * "evalSubmit" is not set.
     */
    private Boolean queryRateSupplierCardFatigue() throws Exception {
        String targetAliId = getTargetAliId();
        boolean evalSubmit = BizChat.getInstance().getNewRateSupplierCardFatigue(targetAliId, "evalSubmit");
        if (evalSubmit) {
            return true;
        }
        return BizChat.getInstance().getNewRateSupplierCardFatigue(targetAliId, "evalCardSend");
    }

    private void onRateFatigueChecked(Boolean fatigued) {
        // A fatigued target gets nothing. Otherwise up to 100 earlier messages are counted by side
        // and then the threshold is checked.
        if (fatigued) {
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImMessageService()
                .listPreviousMessagePure(mConversationId, 100, new ImMessageServiceDT.OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> messages, boolean hasMoreLocal) {
                // Both counts are reset on each result, so repeated checks do not add up.
                mSelfMsgCount = 0;
                mSupplierMsgCount = 0;
                for (ImMessage message : messages) {
                    long diff = System.currentTimeMillis() - message.getSendTimeInMillisecond();
                    // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which is two days. Older
                    // messages, system messages and auto-reception replies are not counted.
                    if (HermesBizUtil.isSysMsgOrAutoReception(message) || diff > 2 * 24 * 60 * 60 * 1000) {
                        continue;
                    }
                    if (ImUtils.messageSentByMySelf(message, mSelfLoginId, mSelfAliId)) {
                        mSelfMsgCount++;
                    } else {
                        mSupplierMsgCount++;
                    }
                }
                checkABNumAndSendRateSupplierCard();
            }

            @Override
            public void onError(String code, String message) {

            }
        }, new TrackFrom("checkIfNeedSendRateSupplierCard"));
    }

    private void showVideoVoiceDialogIfAttached() {
        // Delayed target of checkShowVideoVoiceDialog; skipped when the fragment has been detached
        // in the meantime.
        if (getActivity() != null) {
            ((ChattingActivityV2) getActivity()).showVideoVoiceDialog(true);
        }
    }

    private void onTargetAccountChecked(final String aliId, AvailableAccount account) {
        // Ignored after the activity is gone or when the check returned nothing. The AI question
        // helper learns the result first.
        if (!isActivityAvaiable()) {
            return;
        }
        if (account == null) {
            return;
        }
        mAIQuestionHelper.updateAccountAvailable(account.available);
        // An available account shows the input view unless a custom bottom view is up. An
        // unavailable one hides the input and passes its alert to the host callback.
        if (account.available) {
            if (isCustomBottomVisible()) {
                mInputView.setVisibility(View.GONE);
            } else {
                mInputView.setVisibility(View.VISIBLE);
            }
            if (mOnLoadTargetCallback != null) {
                mOnLoadTargetCallback.onAccountDisabled(aliId, false, null);
            }
        } else {
            mInputView.setVisibility(View.GONE);
            if (mOnLoadTargetCallback != null) {
                mOnLoadTargetCallback.onAccountDisabled(aliId, true, account.alert);
            }
        }
    }

    /**
     * Runs on a network thread. With chat preload on, the disk cache is shown first and remembered
     * as hasCache. Then the network result decides: no relation, or one with empty content,
     * returns null, and the empty-content case also clears the cache when one was used.
     */
    private FbCardWrapper fetchLatestChatRelationCard() throws Exception {
        if (ImLog.debug()) {
            ImLog.dMsg("ChattingFragment", "getLatestChatRelationEvent 1");
        }
        boolean hasCache = false;
        if (ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            hasCache = loadLatestChatRelationEventFromLocalIOBlock();
            if (ImLog.debug()) {
                ImLog.dMsg("ChattingFragment", "getLatestChatRelationEvent 2 hasCache=" + hasCache);
            }
        }
        mLatestChatRelation = BizChat.getInstance().getLatestChatRelationEvent(mTargetAliId);
        if (mLatestChatRelation == null || TextUtils.isEmpty(mLatestChatRelation.eventContent)) {
            if (hasCache && mLatestChatRelation != null) {
                ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
            }
            return null;
        } else {
            // The content is read as a URI whose "type" query parameter must be all digits.
            // Example: a query of "type=5&id=7" previews card type 5 with params "type=5&id=7". A
            // missing or non-numeric type returns null and clears the cache when one was used.
            Uri uri = Uri.parse(mLatestChatRelation.eventContent);
            String typeParam = uri.getQueryParameter("type");
            if (TextUtils.isEmpty(typeParam) || !TextUtils.isDigitsOnly(typeParam)) {
                if (hasCache) {
                    ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
                }
                return null;
            }
            String encodeStr = uri.getQuery();
            TrackFrom trackFrom = new TrackFrom("LatestChatRelation");
            DynamicBizCardPreview feedback =
                    BusinessCardBizUtil.previewDynamicCardMessages(mSelfAliId, Integer.parseInt(typeParam), encodeStr, trackFrom);

            return AtmFileUtils.convertDxCardWrapper(feedback);
        }
    }

    private void onLatestChatRelationCardFetched(FbCardWrapper card) {
        // With preload on, a fetched card is saved as the target's trade process, which
        // loadLatestChatRelationEventFromLocalIOBlock reads on a later open. The card is then
        // shown; a null card hides the top float card.
        if (!isActivityAvaiable()) {
            return;
        }
        if (card != null && ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            TradeProcess tradeProcess = new TradeProcess();
            tradeProcess.data = card.bizCard;

            ConversationRelationManager conversationRelationManager = ConversationRelationManager.getInstance();
            conversationRelationManager.saveTradeProcess(mTargetAliId, tradeProcess);
        }
        showTopFloatCardView(card);
    }

    private void onFloatLayoutBlockChecked(Boolean isBlock, Exception e) {
        // A null result counts as not blocked, so the float layout still initialises when the
        // block check reports no value.
        boolean blocked = isBlock != null && isBlock;
        if (blocked) {
            return;
        }
        initFloatLayoutAfterCheckBlock();
    }

    private void onReportScreenshotReady(String reason, File file) {
        // Without a file the report page does not open and the failure is tracked as
        // "file_is_null".
        if (file != null) {
            AliSourcingHermesRouteImpl.jumpToH5ReportPage(getActivity(), mSelfLoginId, getTargetLoginId(), mSelfAliId,
                    getTargetAliId(), file.getAbsolutePath(), reason);
            trackReportOffline(true, "success");
        } else {
            trackReportOffline(false, "file_is_null");
        }
    }

    private void notifyDataSetChangedIfAttached() {
        if (getActivity() != null) {
            notifyDataSetChanged();
        }
    }


    private void refreshLatestChatRelationIfAttached() {
        if (getActivity() != null) {
            getLatestChatRelationEvent();
        }
    }

    private void onLayoutChangedForCollapse(int w, int h, int oldw, int oldh) {
        // Only height changes at an unchanged width count. A drop larger than the status bar
        // height marks the content as collapsed and scrolls to the end. Example: with a 72 px
        // status bar, 2000 to 1200 collapses, while 2000 to 1950 does not.
        if (w != oldw) {
            return;
        }
        // height shrank by more than the status bar: content was pushed up
        if (oldh > h && oldh - h > ScreenSizeUtil.getStatusBarHeight(getActivity())) {
            mContentCollapsed = true;
            scrollToBottom();
        }
    }

    private void scrollByLoginTipsHeight() {
        if (ImLog.debug()) {
            ImLog.eMsg("ChattingFragment", "onLoginTipsShow scrollBy=" + mImLoginTipsView.getHeight());
        }
        mRecyclerView.scrollBy(0, mImLoginTipsView.getHeight());
    }

    private void onLoginTipsVisibilityChanged(boolean isShow) {
        if (isShow && mRecyclerView != null) {
            // The scroll is posted to the list, so it reads the tips view height on a later pass
            // of the message queue.
            mRecyclerView.post(() -> scrollByLoginTipsHeight());
        }
    }

    private void onImeStateChanged(boolean show, int height) {
        // The keyboard state is recorded first because updateFloatMainLayoutVisible and
        // updateAIQuestionVisible both read mImeActive.
        mImeActive = show;
        updateFloatMainLayoutVisible();
        updateAIQuestionVisible();

        getInputView().getQuickActionView().onKeyboardChanged(show);
        getInputView().getQuickActionView().displayViewOnPanelChanged(!show);

        // A page opened from search may reload its messages when the keyboard changes; a shown
        // keyboard also restarts the smart-question countdown.
        if (shouldReloadMessagesFromSearch(show)) {
            loadChatMessage(new TrackFrom("ChatOnKeyboardChange"));
        }
        if (show) {
            if (mPresenterChat != null) {
                mPresenterChat.restartSmartQuestionCountDownIfNeeded();
            }
        }
        //通知View相关的键盘改变.
        getInputView().onKeyboardChanged(show);
    }

    /**
     * Receives the success flag of the draft deletion started in onEditText; true posts a
     * conversation-list refresh event for this conversation.
     */
    private void onEditTextBlockChecked(Boolean isBlock, Exception e) {
        boolean block = isBlock != null && isBlock;

        if (block) {
            HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
        }
    }

    private void scrollToTranslatedItem(int position) {
        if (!isActivityAvaiable()) {
            return;
        }

        // With the options footer present and the list within one item of its end, a translated
        // item at most one past the last visible item scrolls to the very end so the footer stays
        // in view. Example: 20 items, last visible 18, position 19 scrolls to index 19.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastVisibleCompletelyPosition = layoutManager.findLastVisibleItemPosition();
        if (mOptionsView != null &&
                layoutManager.getItemCount() - 1 - layoutManager.findLastVisibleItemPosition() <= 1
                && position - lastVisibleCompletelyPosition <= 1) {
            mRecyclerView.smoothScrollToPosition(layoutManager.getItemCount() - 1);
        } else if (position >= lastVisibleCompletelyPosition) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void onDynamicCardPreloaded(String data, Exception e) {
        if (!isActivityAvaiable()) {
            return;
        }

        // Stores the preload cache id for later float-card sends; a null id clears the previous
        // one.
        mSharedCacheId = data;
    }

    private Boolean sendMyBusinessCard(final boolean shouldEncryptSource,
                                       final boolean shouldEncryptDesc) throws Exception {

        // Runs on a network thread and uses the presenter's current target and chat token.
        ImTarget imTarget = mPresenterChat.getImTarget();
        return BizChat.getInstance().sendBusinessCardNew(imTarget.getTargetAliId(), shouldEncryptSource,
                true, shouldEncryptDesc, "", imTarget.chatToken);
    }


    /**
     * Handles taps inside a float card. The first call records the float-card change time once for
     * performance tracking.
     */
    private void onFloatCardEvent(String cardMessage, int bizType, FbCardWrapper fbCardWrapper, FbEventData eventData, FreeBlockCardView fbActionView) {
        if (getActivity() == null) {
            return;
        }
        if (!ChattingPerformanceTrack.getInstance().getHasUpdateFloatCard()) {
            ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
            ChattingPerformanceTrack.getInstance().setHasUpdateFloatCard(true);
        }

        if (eventData == null) {
            return;
        }

        String eventName = null;
        String fbEventName = null;
        JSONObject fbEventParamsJson = null;
        // The action name and params come from the first element of the event data when it is a
        // JSON object; params.type is the sub-event name passed to the factory and to tracking.
        if (eventData.data != null && eventData.data.length > 0 && eventData.data[0] instanceof JSONObject) {
            JSONObject fbEventJson = (JSONObject) eventData.data[0];
            fbEventName = fbEventJson.getString("actionName");
            fbEventParamsJson = fbEventJson.getJSONObject("actionParams");

            if (fbEventParamsJson != null) {
                eventName = fbEventParamsJson.getString("type");
            }
        }

        String sendType = "send";
        String closeType = "close";
        // "send" sends the card message, with the preload cache id when known, and hides the card;
        // "close" only hides it; any other action goes to a handler built by the factory.
        if (TextUtils.equals(fbEventName, sendType)) {
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("ChatFloatCard"));
            HashMap<String, String> ext = new HashMap<>();
            ext.put("sendFrom", "ChatFloatCard");
            if (!TextUtils.isEmpty(mSharedCacheId)) {
                ext.put("cardSharedCacheId", mSharedCacheId);
            }
            msgInfo.setLocalExtra(ext);
            onSendCard(cardMessage, msgInfo);
            mInputView.hideFloatCardViewAlways();
        } else if (TextUtils.equals(fbEventName, closeType)) {
            mInputView.hideFloatCardViewAlways();
        } else {
            DxCardBusinessEventFactory.createInstance(fbEventName, eventName).send(mInputView, fbActionView.getMessage(), eventData, mPresenterChat);
        }

        // Tracking runs for every action, with actionText and desc taken from the card data or
        // left empty.
        TrackMap trackMap = new TrackMap("actionName", fbEventName).addMap("cardType", bizType);


        String actionText = "";
        if (fbCardWrapper.bizCard != null && fbCardWrapper.bizCard.data != null) {
            actionText = fbCardWrapper.bizCard.data.getString("actionText");
        }

        trackMap = trackMap.addMap("actionText", actionText);

        String cardDesc = "";
        if (fbCardWrapper.bizCard != null && fbCardWrapper.bizCard.data != null) {
            cardDesc = fbCardWrapper.bizCard.data.getString("desc");
        }
        trackMap = trackMap.addMap("desc", cardDesc);
        HermesBizUtil.trackFloatCardClick(fbEventParamsJson, eventName, getPageInfo(), trackMap);
    }

    private void onPostOrderAlertResult(Pair pair) {
        // Fills a fixed draft, marks it for send tracking and loads a type 3 reply card;
        // pair.first becomes the biz id and pair.second the target id.
        if (getActivity() == null || pair == null) {
            return;
        }
        mIsAutoFillPostOrderDraft = true;
        mInputView.setTextToInputText("Please draft an order for this product.", 1);
        asyncLoadReplyBizCard(3, (String) pair.first, (String) pair.second);

        ImUtils.monitorUT("ChatShowPostOrderAlertDialogMonitor", new TrackMap("cId", mConversationId));
    }

    private void onFloatCardCloseClick(View container, View closeIcon) {
        container.setVisibility(View.GONE);

        ImUtils.monitorUT("IMChatFloatCardCloseViewClick", new TrackMap("cId", mConversationId));
    }
    private void onRefuseScreenshotTaken(String messageId, File file) {
        // The target's login id is fetched first; the report opens only if the fragment is still
        // attached when it arrives.
        if (file != null) {
            ApiTokenParam apiTokenParam = new ApiTokenParam()
                    .chatToken(getChatToken())
                    .trackFrom(new TrackFrom("startReportActivity"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(getTargetAliId(), apiTokenParam,
                    (loginId) -> onRefuseReporterLoginIdFetched(file, messageId, loginId)
            );
        }
    }

    private void loadChatMessage(TrackFrom trackFrom) {
        // Search arguments are used only while the page is locating a message, and such loads get
        // "Search" appended to the track start.
        if (mPresenterChat == null) {
            return;
        }
        ChatSearchArgs searchArgs = null;
        if (isPageLocatingMessage()) {
            searchArgs = mSearchArgs;
        }
        if (null != searchArgs && null != trackFrom) {
            trackFrom.setStart(trackFrom.getStart() + "Search");
        }
        mPresenterChat.loadMessage(searchArgs, trackFrom);
    }

    /**
     * Packs chat parameters into the arguments that initChatArguments and onCreate read back. The
     * search args are stored only when valid.
     */
    public static ChattingFragmentV2 newInstance(ChatCoreParam chatCoreParam, String msg, String extMsg, boolean extMsgFilled, boolean sendMyCard, ChatSearchArgs searchArgs, ProductCommonInfo productCommonInfo, boolean isOpportunityCardClosed) {
        ChattingFragmentV2 fragment = new ChattingFragmentV2();
        Bundle args = new Bundle();
        args.putString("selfAliId", chatCoreParam.getSelfAliId());
        args.putString("targetAliId", chatCoreParam.getTargetAliId());
        args.putString("selfLoginId", chatCoreParam.getSelfLoginId());
        args.putString("targetLoginId", chatCoreParam.getTargetLoginId());
        args.putString("conversationId", chatCoreParam.getConversationId());
        args.putString("productId", chatCoreParam.getProductId());
        args.putString("companyId", chatCoreParam.getCompanyId());
        args.putString("chatToken", chatCoreParam.getChatToken());
        args.putString("fromPage", chatCoreParam.getFromPage());
        args.putString("fromBizType", chatCoreParam.getFromBizType());
        args.putBoolean("_name_business_card_send", sendMyCard);
        args.putString("_default_msg", msg);
        args.putString("_ext_msg", extMsg);
        args.putBoolean("isOpportunityCardClosed", isOpportunityCardClosed);

        if (ChatSearchArgs.isValid(searchArgs)) {
            args.putParcelable("searchArgs", searchArgs);
        }

        // Asking to send one's own card with no ext message becomes an ext message of
        // customInfoType "8", which sendExtMessageByNewChannel sends as card type 1.
        if (sendMyCard && TextUtils.isEmpty(extMsg)) {
            HermesCustomMessage card = new HermesCustomMessage();
            card.customInfoType = "8";
            try {
                String ext = JsonMapper.getJsonString(card);
                args.putString("_ext_msg", ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // extMsgFilled becomes "_auto_ext", i.e. mAutoSendCard.
        args.putBoolean("_auto_ext", extMsgFilled);
        args.putSerializable("_name_product_sku_info", productCommonInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs once the first page is known, whether it has items or comes back empty. It sets the
     * input hint, syncs new contacts, asks for sub-transfer state, prechecks live streaming, and
     * fires the first-load events on a chatting activity.
     */
    private void onMessagesFirstLoad() {
        mInputView.setHint(true, null);
        NewContactManager.getInstance(mSelfAliId).syncWithFatigue();


        if(ImBizProvider.getInstance().getChatActionService() != null) {
            ImBizProvider.getInstance().getChatActionService().asyncGetSubTransfer(mSelfAliId);
        }

        LiveStreamingHelper.getInstance().preCheckAll(mSelfAliId);

        if (getActivity() instanceof ChattingActivityV2) {
            ChattingActivityV2 activity = (ChattingActivityV2) getActivity();
            ChatLifecycleEventManager.onMessagesFirstLoad(getChatActivityUri(), activity, mPresenterChat);
            HermesBizUtil.checkShowNotesInformationGuide(activity);

            // The "exhibition" biz type also runs the business card panel check.
            if ("exhibition".equals(mFromBizType)) {
                mPresenterChat.checkShowBusinessCardPanel();
            }

            activity.getLiveRoomStatusForBuyerApp();
        }
    }

    private void onSendError(ImMessage msg, ImMsgInfo msgInfo, Throwable throwable, String errCode, @Nullable MessageSendCallback messageSendCallback) {
        // The caller's callback runs first, then the input view is told.
        if (messageSendCallback != null) {
            messageSendCallback.onSendMsgError(msg, throwable, errCode);
        }
        mInputView.onSendMsgError(msgInfo);
    }

    private void onSendSuccess(ImMessage msg, ImMsgInfo imMsgInfo, @Nullable MessageSendCallback messageSendCallback) {
        // After the caller and the input view, the send is tracked with the product id and the
        // lifecycle manager is told.
        if (messageSendCallback != null) {
            messageSendCallback.onSendMsgSuccess(msg);
        }
        mInputView.onSendMsgSuccess(msg, imMsgInfo);
        HermesBizUtil.trackGoogleFirebase(getActivity(), mProductId);

        ChatLifecycleEventManager.onMsgSent(msg, true);
    }

    /**
     * 解析 extInfo 字段，解析失败返回 null
     */
    @Nullable
    private IMFeedbackChatMsg parseChatExtInfo(String extInfo) {
        // Empty input returns null; parse errors are logged in debug builds and also return null.
        if (TextUtils.isEmpty(extInfo)) {
            return null;
        }
        try {
            IMFeedbackChatMsg msg = JsonMapper.json2pojo(extInfo, IMFeedbackChatMsg.class);
            return msg;
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.e("ChattingFragment", "parseChatExtInfo error=" + e.getMessage());
            }
        }
        return null;
    }


    /**
     * Debounces the top float refresh: a new call cancels a pending one, so only the latest delay
     * counts. Example: a call with 2000 followed 500 ms later by one with 100 refreshes about 600
     * ms after the first call.
     */
    private void refreshTradeProcessTopFloatView(long delayMillis) {
        mUiHandler.removeCallbacks(mTopFloatCardUpdateRunnable);
        mUiHandler.postDelayed(mTopFloatCardUpdateRunnable, delayMillis);
    }

    // 从内存缓存读取并展示
    private void loadLatestChatRelationEventFromMemory() {
        // Whether the cached card was shown is not needed on this path.
        showTradeProcess(ConversationRelationManager.getInstance().getTradeProcessFromMemory(mTargetAliId));
    }

    // 从本地IOBlock读取并展示
    private boolean loadLatestChatRelationEventFromLocalIOBlock() {
        // Returns true when a cached, unexpired card was shown or posted to the UI thread;
        // fetchLatestChatRelationCard uses it to decide whether to clear that cache.
        return showTradeProcess(ConversationRelationManager.getInstance().getTradeProcess(mTargetAliId));
    }

    private void registerLocalBroadcastReceiver() {
        // The rate-supplier action includes both account ids, so only this pair's updates reach
        // this receiver.
        final String rateSupplierUpdateAction = "im_rate_supplier_update_event_" + mSelfAliId + "_" + mTargetAliId;
        mLocalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an intent, or arriving after detach, are dropped before
                // monitoring.
                if (intent == null) {
                    return;
                }
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                String action = intent.getAction();
                // Resend: a local file item is resent as a file; otherwise "originPath" is resent
                // as a compressed image or video that is not deleted afterwards.
                if ("enalibaba.android.intent.action.MSGRESEND".equals(action)) {
                    final TrackFrom trackFrom = ImTrace.createFullTrackFrom("EventMsgResend");
                    final String bcUri = intent.getStringExtra("originPath");
                    final FileChooserItem fileChooserItem = intent.getParcelableExtra("local_file_item");
                    if (fileChooserItem != null) {
                        sendLocalFile(fileChooserItem, trackFrom);
                    } else {
                        sendImageOrVideo(bcUri, false, false, trackFrom);
                    }
                } else if ("kASCIMShowDraftOrderAlartNotification".equals(action)) {
                    showPostOrderAlertDialog(intent.getExtras());
                } else if ("inquirySuccessRefreshConv".equals(action)) {
                    // The params extra must be a Map. Outside a chatting activity the refresh is
                    // only monitored.
                    if (intent.getExtras() != null && intent.getExtras().get("params") instanceof Map) {
                        if (activity instanceof ChattingActivityV2) {
                            ((ChattingActivityV2) activity).refreshConvAfterInquirySuccess((Map) intent.getExtras().get("params"));
                        } else {
                            ImUtils.monitorUT("ImChatFromInquiryRefreshMonitor", new TrackMap("case", "ContextNotInChatting"));
                        }
                    }
                } else if (rateSupplierUpdateAction.equals(action)) {
                    // Refreshes the rate-supplier cards in the list and removes the rate-supplier
                    // quick action.
                    updateRateSupplierCardWhenReceivedBroadcast("updateEvent");
                    getInputView().getQuickActionView().deleteRateSupplierAction();
                } else if ("ContainerEventCenter".equals(action)) {
                    String name = intent.getStringExtra("name");
                    // Only the review-post event from the container counts; it refreshes the cards
                    // and shows a success toast.
                    if ("App.review.post.message.event".equals(name)) {
                        updateRateSupplierCardWhenReceivedBroadcast("reviewEvent");
                        ToastUtil.showToastMessage(activity, R.string.im_rate_supplier_service_sumbit_success);
                    }
                } else if ("IM_contact_target_info_update".equals(action)) {
                    // A target profile change refreshes the host's view of the target and reloads
                    // the messages.
                    if (mOnLoadTargetCallback != null) {
                        mOnLoadTargetCallback.onRefreshTargetProfile(intent.getStringExtra("targetAliId"));
                    }
                    loadChatMessage(new TrackFrom("ChatOnCreate"));
                }
                // Every received action is monitored, including ones that no branch handles.
                ImUtils.monitorUT("ChatLocalBroadcastReceiveMonitor", new TrackMap("action", action));
            }
        };
        IntentFilter menuIntentFilter = new IntentFilter();
        menuIntentFilter.addAction("enalibaba.android.intent.action.MSGRESEND");
        menuIntentFilter.addAction("kASCIMShowDraftOrderAlartNotification");
        menuIntentFilter.addAction("inquirySuccessRefreshConv");
        menuIntentFilter.addAction(rateSupplierUpdateAction);
        menuIntentFilter.addAction("ContainerEventCenter");
        menuIntentFilter.addAction("IM_contact_target_info_update");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadcastReceiver, menuIntentFilter);
    }


    private void scrollToBottom() {
        // Left alone while locating a message, so the located item stays where the search put it.
        if (isPageLocatingMessage()) {
            return;
        }
        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, -1000);
    }

    private void requestMyBusinessCardOnActivityResult(Intent data) {
        // Reads the business card page's result. The company and certificate choices are stored as
        // 1 for show and 2 for hide, and a changed card refreshes the input view's copy.
        final FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        if (null != flutterRouterResponse && flutterRouterResponse.success) {
            Map<String, Object> resultMap = flutterRouterResponse.result;
            if (null == resultMap) {
                return;
            }
            boolean isBusinessCardChanged = Boolean.parseBoolean((String) resultMap.get("isChanged"));
            boolean isShowCompanyInfo = Boolean.parseBoolean((String) flutterRouterResponse.result.get("showCompanyName"));
            boolean isShowCertificates = Boolean.parseBoolean((String) flutterRouterResponse.result.get("showCertifications"));
            final Application application = SourcingBase.getInstance().getApplicationContext();
            SharedPreferences.Editor editor = AppCacheSharedPreferences.getAppCacheEditor(application);
            editor.putInt("show_company", isShowCompanyInfo ? 1 : 2);
            editor.putInt("show_certifications", isShowCertificates ? 1 : 2);
            editor.apply();

            final TrackMap commonTrackMap = BusinessHandler.buildCommonChatIdArgs(mPresenterChat).addMap("chatSchema", getChatActivityUrl());
            if (isBusinessCardChanged && null != mInputView) {
                mInputView.refreshMyBusinessCard();
                commonTrackMap.addMap("refreshMyBusinessCard", true);
            }

            // Auto-sends one's own card once, when the pending flag is set and the badge has not
            // been shown. Both flags are written before sending, so a failed send is not retried
            // from here.
            if (AppCacheSharedPreferences.getCacheBoolean(application, "need_auto_send_card", false)
                    && AppCacheSharedPreferences.getCacheInteger(application, "show_new_badge", 0) == 0) {
                SharedPreferences.Editor appCacheEditor = AppCacheSharedPreferences.getAppCacheEditor(application);
                appCacheEditor.putInt("show_new_badge", 1);
                appCacheEditor.putBoolean("need_auto_send_card", false);
                appCacheEditor.apply();

                // 开始发送我的卡片
                Async.on(() -> sendMyBusinessCardTask(isShowCompanyInfo, isShowCertificates))
                        .success((result) -> onMyBusinessCardSent(commonTrackMap, result))
                        .error((e) -> onMyBusinessCardSendFailed(commonTrackMap, e)).fireNetworkAsync();
            }
        }
    }

    private static void onMyBusinessCardSendFailed(TrackMap commonTrackMap, Exception e) {
        ImUtils.monitorUT("ChatSendMyBusinessCardFail", commonTrackMap.addMap("error", e.getMessage()));
    }

    private void runCardUpdate() {
        notifyDataSetChangedIfAttached();
    }

    private void runTopFloatCardUpdate() {
        refreshLatestChatRelationIfAttached();
    }

    private void onItemSizeChangedKeepAIQuestionShown(int space, ImMessage message, ChattingMultiType type,
                                                            int w, int h, int oldw, int oldh) {
        onAutoScrollItemSizeChanged(space, message, type, w, h, oldw, oldh);
    }

    private void onProductCardAutoSendDone() {
        onAutoSendProductCardFinished();
    }

    private Boolean queryRateSupplierCardFatigueTask() throws Exception {
        return queryRateSupplierCardFatigue();
    }

    private void onRateSupplierCardFatigueResult(Boolean fatigued) {
        onRateFatigueChecked(fatigued);
    }

    private static AvailableAccount fetchTargetAccountAvailableTask(String targetAliId) throws Exception {
        return fetchTargetAccountAvailable(targetAliId);
    }

    private void onTargetAccountAvailableResult(String targetAliId, AvailableAccount account) {
        onTargetAccountChecked(targetAliId, account);
    }

    private FbCardWrapper fetchLatestChatRelationCardTask() throws Exception {
        return fetchLatestChatRelationCard();
    }

    private void onLatestChatRelationCardResult(FbCardWrapper wrapper) {
        onLatestChatRelationCardFetched(wrapper);
    }

    /**
     * The card hides the company name and the certificates that the user chose not to show.
     */
    private Boolean sendMyBusinessCardTask(boolean isShowCompanyInfo,
                                                                     boolean isShowCertificates) throws Exception {
        return sendMyBusinessCard(!isShowCompanyInfo, !isShowCertificates);
    }

    private static void onMyBusinessCardSent(TrackMap commonTrackMap, Boolean result) {
        trackSendMyBusinessCardResult(commonTrackMap, result);
    }

    private void onRefuseReporterLoginIdFetched(File file, String messageId, String loginId) {
        if (getActivity() == null) {
            return;
        }
        startReportWithScreenshot(file, messageId, loginId);
    }

    /**
     * A schema card type with non-empty params wins and loads with those params as the extra value
     * and no biz id. Otherwise a product id loads card type 3 when the schema type is 0 or 3.
     * Without a product id, only the logistics case with schema type 2881 loads a card.
     */
    private void requestReplyBizCard() {
        // 根据schema的配置，加载回复卡片
        int cardTypeInSchema = HermesBizUtil.getCardTypeBySchema(getActivity());
        if (cardTypeInSchema > 0) {
            String cardParams = HermesBizUtil.getCardParamsStrBySchema(getActivity());
            if (!TextUtils.isEmpty(cardParams)) {
                asyncLoadReplyBizCard(cardTypeInSchema, cardParams, null, getTargetAliId());
                return;
            }
        }

        // Example: a product id with schema type 3 and no schema params loads card 3 for that
        // product and the current target.
        if (!TextUtils.isEmpty(mProductId)) {
            if (cardTypeInSchema == 0 || 3 == cardTypeInSchema) {
                asyncLoadReplyBizCard(3, mProductId, getTargetAliId());
            }
        } else if ("buyer_logistics".equals(mFromPage)
                && "logisticsSolution".equals(mFromBizType)
                && 2881 == cardTypeInSchema) {
            String logisticsParamExtraStr = HermesBizUtil.getLogisticsReplyCardIdBySchema(getActivity());
            asyncLoadReplyBizCard(cardTypeInSchema, logisticsParamExtraStr, getTargetAliId());
        }
    }

    @Deprecated
    private void sendExtMessageByNewChannel() {
        // Nothing to send without an ext message, or when the switch removes this path.
        if (TextUtils.isEmpty(mExtMsg)) {
            return;
        }
        if (ImBizAbUtils.parseSendExtMsgsRemove()) {
            return;
        }
        // This monitor fires on every attempt, before parsing.
        ImUtils.monitorUT("ChatParseExtMsgErrorV871", new TrackMap("extMsg", mExtMsg));
        try {
            HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
            CardParam cardParam = new CardParam();
            String customInfoType = hermesCustomMessage.customInfoType;
            // Maps customInfoType to card sends: "2" to type 6 with feedback and trade ids
            // (default "-1"), "1" to an order card plus its text, "9" to type 11, "8" to type 1,
            // and "0" to type 8 with a quote id (default "-1"). Other types send nothing.
            switch (customInfoType) {
                case "2":
                    String feedbackId = "-1", tradeId = "-1";
                    IMFeedbackFloatChatMsg feedbackMessage = JsonMapper.json2pojo(mExtMsg, IMFeedbackFloatChatMsg.class);
                    if (feedbackMessage.getCustomFeedbackInfo() != null) {
                        feedbackId = feedbackMessage.getCustomFeedbackInfo().encryFeedbackId;
                        tradeId = feedbackMessage.getCustomFeedbackInfo().encryTradeId;
                    }
                    cardParam.mEncryFeedbackId = feedbackId;
                    cardParam.mEncryTradeId = tradeId;
                    cardParam.mType = 6;
                    onSendCard(cardParam);
                    break;
                case "1":
                    IMTAOrderMessageInfo messageInfo = sendOrderCard();
                    if (messageInfo != null && !TextUtils.isEmpty(messageInfo.content)) {
                        onSendText(messageInfo.content, null);
                    }
                    break;
                case "9":
                    IMWholesaleMessage imWholesaleMessage2 = JsonMapper.json2pojo(mExtMsg, IMWholesaleMessage.class);
                    ImWholesaleMessageInfo imHeMessageInfo2 = imWholesaleMessage2.getCustomOrderInfo();

                    cardParam.mOrderId = imHeMessageInfo2.orderId;
                    cardParam.mOrderEncryId = imHeMessageInfo2.orderEncryId;
                    cardParam.mType = 11;
                    onSendCard(cardParam);
                    break;
                case "8":
                    CardParam param = new CardParam();
                    param.mType = 1;
                    onSendCard(param);
                    break;

                case "0":
                    ImQuoteMessage quoteMessage = JsonMapper.json2pojo(mExtMsg, ImQuoteMessage.class);
                    String quoteId = "-1";
                    if (quoteMessage.getCustomRfqInfo() != null) {
                        quoteId = quoteMessage.getCustomRfqInfo().quotationId;
                    }
                    cardParam.mQuoteId = quoteId;
                    cardParam.mType = 8;
                    onSendCard(cardParam);
                    break;
                default:
                    break;
            }
            // Clearing the ext message prevents a second send, and later readers such as
            // checkPageHasFloatCard then see no ext message.
            mExtMsg = null;
            ImUtils.monitorUT("ImMonitorSendExtMsgTypeV55", new TrackMap("customInfoTypeV2", hermesCustomMessage.customInfoType));
        } catch (Exception exception) {
            // Parse or send errors are monitored; debug builds rethrow them as a crash.
            ImUtils.monitorUT("ChatParseExtMsgErrorV868", new TrackMap("errorMsg", exception.getMessage()));
            if (ImDebug.debug()) {
                throw new RuntimeException(exception.getMessage());
            }
        }

    }

    /**
     * Sends card type 9 with the order ids, using "-1" and an empty encrypted id when the message
     * has no order info. It returns that info so the caller can also send its content as text; a
     * parse failure of the ext message returns null in release builds.
     */
    @Nullable
    private IMTAOrderMessageInfo sendOrderCard() {
        IMTAOrderMessageInfo imTAOrderMessageInfo = null;
        try {
            IMTAOrderMessage imTAOrderMessage = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);
            String orderId = "-1", orderEncryId = "";
            boolean onCreation = false;
            imTAOrderMessageInfo = imTAOrderMessage.getCustomOrderInfo();
            if (imTAOrderMessageInfo != null) {
                orderId = imTAOrderMessageInfo.orderId;
                orderEncryId = imTAOrderMessageInfo.orderEncryId;
                onCreation = imTAOrderMessageInfo.onCreation;
            }
            CardParam param = new CardParam();
            param.mOrderId = orderId;
            param.mOrderEncryId = orderEncryId;
            param.mType = 9;
            param.onCreation = onCreation;
            onSendCard(param);
            ImUtils.monitorUT("ChatSendTAOrderCardMonitor", new TrackMap("cId", mConversationId));
        } catch (Exception exception) {
            if (ImDebug.debug()) {
                throw new RuntimeException(exception.getMessage());
            }
        }
        return imTAOrderMessageInfo;
    }

    private void setShakeLastChangeTime(ChattingMultiItem item) {
        // Only translation-capable item types record the change time for performance tracking.
        if (item instanceof TextWithTranslateChattingItem
                || item instanceof TextWithReplyWithTranslateChattingItem
                || item instanceof ImageWithReplyWithTranslateChattingItem
                || item instanceof VideoWithReplyWithTranslateChattingItem) {
            ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
        }
    }

    private boolean showCloseIcon(@Nullable FbCardWrapper fbCardWrapper) {
        // No card data means no close icon. With data, the icon shows unless "showCloseIcon" holds
        // the text "false".
        boolean show = false;
        if (fbCardWrapper != null && fbCardWrapper.bizCard != null && fbCardWrapper.bizCard.data != null) {
            JSONObject data = fbCardWrapper.bizCard.data;
            Object showCloseIcon = data.get("showCloseIcon");
            show = !"false".equals(showCloseIcon);//默认显示关闭按钮
        }
        return show;
    }

    /**
     * 显示关闭按钮，并处理点击事件
     */
    private void showFloatCardViewCloseIcon(View topFloatMainLayout) {
        if (topFloatMainLayout == null) {
            return;
        }
        // Layouts without the close view are left as they are.
        ImageView closeIcon = topFloatMainLayout.findViewById(R.id.id_float_card_close_view);
        if (closeIcon == null) {
            return;
        }
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.drawable.ic_float_card_close);
        // Closing hides the whole float layout passed in and is monitored with the conversation
        // id.
        closeIcon.setOnClickListener(v -> onFloatCardCloseClick(topFloatMainLayout, v));
    }

    /**
     * 显示语义卡顶部浮层
     *
     * @param fbCardWrapper 浮层卡片数据
     */
    private void showTopFloatCardView(@Nullable FbCardWrapper fbCardWrapper) {
        // Inflates on first use. An education layout or a custom top view then blocks the card
        // entirely, close icon included.
        if (mTopFloatCardView == null) {
            inflateTopFloatCardViewStub();
        }

        if (mChatUserEducationFloatLayout != null) {
            return;
        }

        if (mCustomTopFloatView != null) {
            return;
        }

        // The close icon follows the card data before the card is rendered; a null wrapper still
        // reaches updateFloatCard, which hides the card view.
        if (mTopFloatMainLayout != null) {
            boolean showCloseIcon = showCloseIcon(fbCardWrapper);

            if (showCloseIcon) {
                showFloatCardViewCloseIcon(mTopFloatMainLayout);
            } else {
                hideFloatCardViewCloseIcon(mTopFloatMainLayout);
            }
        }
        updateFloatCard(mTopFloatCardView, fbCardWrapper, null, 0);
    }

    /**
     * 用于展示飞云卡片
     */
    private boolean showTradeProcess(TradeProcess tradeProcess) {
        // Expired processes are removed from the store instead of shown.
        boolean isUpdate = false;
        if (tradeProcess != null && tradeProcess.data != null) {
            FbBizCard card = tradeProcess.data;
            if (tradeProcess.expiredTime > System.currentTimeMillis()) {
                // Off the main thread the display is posted to the UI handler, yet true is
                // returned at once.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showTopFloatCardView(BusinessCardUtil.convertFbCardWrapper(card));
                } else {
                    mUiHandler.post(() -> onTradeProcessCardLoaded(card));
                }
                isUpdate = true;
            } else {
                ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
            }
        }
        return isUpdate;
    }

    private void takeScreenshotForRefuse(String messageId) {
        // The screenshot is taken on the default queue, then handed with the message id to the
        // refuse handler.
        Async.on(this, this::takeScreenshotForRefuseInBackground)
                .success(file -> onRefuseScreenshotTaken(messageId, file))
                .fire(Queues.obtainDefaultQueue());
    }

    /**
     * Auto-translates received text and struct messages around the visible range.
     */
    private void translateVisibleMessages() {
        if (mLinearLayoutManager == null) {
            return;
        }
        int start = mLinearLayoutManager.findFirstVisibleItemPosition();
        // end reaches one item past the last visible one, capped at the last index. Example:
        // visible 5 to 9 of 20 items scans 5 to 10. An empty list gives start -1 and returns.
        int end = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
        if (start < 0) {
            return;
        }

        for (int i = start; i <= end; i++) {
            ChattingMultiItem<ImMessage> chattingMultiItem = mAdapter.getItem(i);
            if (!(chattingMultiItem instanceof TextChattingItem) &&
                    !(chattingMultiItem instanceof TextWithReplyChattingItem) &&
                    !(chattingMultiItem instanceof ImageWithReplyChattingItem) &&
                    !(chattingMultiItem instanceof VideoWithReplyChattingItem) &&
                    !(chattingMultiItem instanceof StructChattingItem)) {
                continue;
            }

            final ImMessage imMessage = chattingMultiItem.getData();
            // Own messages and non-text, non-struct elements are skipped, as are empty content,
            // business cards and pure URLs.
            if ((imMessage.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT &&
                    imMessage.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_STRUCT) ||
                    ImUtils.messageSentByMySelf(imMessage, mSelfAliId)) {
                continue;
            }
            String msg = imMessage.getMessageElement().content();
            if (TextUtils.isEmpty(msg)
                    || BusinessCardUtil.isBusinessCard(imMessage)
                    || UrlCardUtil.pureUrl(msg)) {
                continue;
            }

            TranslateInfo info = TranslateCacheManager.getInstance(mSelfAliId).getCacheByLocalExt(imMessage);
            // A translation is posted only when there is no cached result or the cached state is
            // 0.
            if (info == null || info.getState() == 0) {
                mPresenterTranslate.post(imMessage, mPresenterChat);
            }
        }
    }

    /**
     * Renders a card wrapper into a free-block view; null hides the view. Width is an exact
     * screen-width spec. Height is an at-most spec from the card's layout height in dp times
     * density, e.g. 80 dp at density 3 gives 240 px; without a height, WRAP_CONTENT is used.
     */
    @SuppressLint("Range")
    private void updateFloatCard(FreeBlockCardView cardView, @Nullable final FbCardWrapper cardWrapper, @Nullable final String cardMessage, final int bizType) {
        if (this.getActivity() == null) {
            return;
        }

        if (cardWrapper == null) {
            cardView.setVisibility(View.GONE);
            return;
        } else {
            cardView.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        int screenWidth = ScreenSizeUtil.getDeviceWidth(getActivity());
        layoutParams.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(screenWidth - 0, View.MeasureSpec.EXACTLY);

        int height;
        if (cardWrapper.bizCard != null &&
                cardWrapper.bizCard.layout != null &&
                cardWrapper.bizCard.layout.height > 0) {
            height = (int) (ScreenSizeUtil.getDeivceDensity(getActivity()) * cardWrapper.bizCard.layout.height);
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        cardWrapper.useWidthSpecWithMargin = 0;
        // Card events go to onFloatCardEvent with this card's message and biz type captured.
        cardView.setTemplate(PresenterBusinessCard.getInstance().getFreeBlockEngine(this.getActivity()), cardWrapper,
                (data, view1) -> onFloatCardEvent(cardMessage, bizType, cardWrapper, data, view1));

        // Exposure tracking errors are ignored, so the card stays rendered.
        try {
            HermesBizUtil.trackFloatCardExposure(cardWrapper.bizCard, getPageInfo());
        } catch (Exception ignore) {

        }
    }

    private void updateRateSupplierCardWhenReceivedBroadcast(final String trackFrom) {
        // Every dynamic middle item holding a rate-supplier card is refreshed and monitored with
        // the bucket and message id.
        ArrayList<ChattingMultiItem<ImMessage>> dataList = mAdapter.getDataList();
        String rateSupplierCardBucket = ImAbUtils.getRateSupplierCard();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ChattingMultiItem<ImMessage> chattingMultiItem = dataList.get(i);
                if (chattingMultiItem instanceof DynamicCardMiddleChatItem) {
                    ImMessage imMessage = chattingMultiItem.getData();
                    // 是否为评价供应商卡片消息
                    if (HermesUtils.isRateSupplierCardMessage(imMessage)) {
                        FetchCardParams params = DynamicCardTraceUtil.buildCardParamsWithMessage(imMessage, mPresenterChat, "updateRateSupplier");
                        DynamicCardManager.getInstance().refreshCard(params, null);

                        // 监控
                        TrackMap trackMap = new TrackMap("bucket", rateSupplierCardBucket).addMap("msgId", imMessage.getId()).addMap("trackFrom", trackFrom);
                        ImUtils.monitorUT("ChatIsRateSupplierCardMessageV882", trackMap);
                    }
                }
            }

            // The two "new scene" buckets also set the "evalSubmit" fatigue off the UI thread,
            // which queryRateSupplierCardFatigue later reads.
            if ("old_card_with_new_scene".equals(rateSupplierCardBucket) ||
                    "new_card_with_new_scene".equals(rateSupplierCardBucket)) {
                Async.on(this, () -> updateRateSupplierCardFatigue()).fireNetworkAsync();
            }
        }

        // 监控
        TrackMap trackMap = new TrackMap("rateSupplierCardBucket", rateSupplierCardBucket).addMap("trackFrom", trackFrom);
        // The submit monitor fires even when the adapter has no list.
        ImUtils.monitorUT("ImRateSupplierCardSubmit", trackMap);
    }

    private void updateTmPassCacheIfNeeded(final String key) {
        // Fires the callback once. Without a callback the flag stays set, so a later call can
        // still fire it.
        if (mTmPassCacheUpdateCallBack != null && needUpdateTmPassCache) {
            needUpdateTmPassCache = false;
            mTmPassCacheUpdateCallBack.onUpdateTmPassCache(key);
        }
    }

    public void checkAutoDeleteConversation() {
        // 自动删除会话
        if (ImUtils.buyerApp() && mAdapter != null && !TextUtils.isEmpty(mSelfAliId)
                && !TextUtils.isEmpty(mConversationId)
                && HermesBizUtil.autoDeleteConversation(mAdapter.getDataList())) {
            ImEngine.withAliId(mSelfAliId).getImConversationService().deleteConversation(mConversationId, new ImCallback<Boolean>() {
                @Override
                public void onError(Throwable throwable, String msg) {
                    tlogMsg("autoDeleteConversation error.");
                    ImUtils.monitorUT("ChatBuyerAutoDeleteConvErrorMonitor", new TrackMap("cId", mConversationId).addMap("errorMsg", msg));
                }

                @Override
                public void onSuccess(@Nullable Boolean data) {
                    tlogMsg("autoDeleteConversation success.");
                    ImUtils.monitorUT("ChatBuyerAutoDeleteConvSuccessMonitor", new TrackMap("cId", mConversationId));
                }
            }, new TrackFrom("ChatAutoDelete"));
        }
    }

    /**
     * On a chatting activity whose URI sets showVideoChooseDialog to "true" or "1", the
     * video/voice dialog is posted on the given handler 2 seconds later.
     */
    @VisibleForTesting
    public void checkShowVideoVoiceDialog(Handler handler) {
        if (getActivity() instanceof ChattingActivityV2) {
            Uri uri = getChatActivityUri();
            if (uri == null) {
                return;
            }
            String valueStr = uri.getQueryParameter("showVideoChooseDialog");
            boolean showVideoDialog = "true".equals(valueStr) || "1".equals(valueStr);
            if (!showVideoDialog) {
                return;
            }
            handler.postDelayed(() -> showVideoVoiceDialogIfAttached(), 2000);
        }
    }

    @NonNull
    @Override
    public ImTarget getImTarget() {
        // Builds a fresh target on each call from the current ids and chat token; the login id
        // goes through getTargetLoginId's cache.
        ImTarget target = ImTarget.create(mSelfAliId, this.getTargetAliId(), mConversationId, this.getChatToken());
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        return target;
    }

    @Nullable
    @Override
    public ImConversation getLoadedConversation() {
        // Null outside a chatting activity.
        if (getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) getActivity()).getConversation();
        }

        return null;
    }

    @Override
    public ImUser getTargetUser() {
        if (getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) getActivity()).getTargetUser();
        }

        return null;
    }

    public void hideCustomBottomView() {
        // Undoes showCustomBottomView: the input is visible again and the attach layout gone.
        // Nothing happens before the attach stub was inflated.
        if (mBottomAttachMainLayout == null) {
            return;
        }
        ImLog.d("ChattingFragment", "inputView visible hideCustomBottomView");
        mInputView.setVisibility(View.VISIBLE);
        mBottomAttachMainLayout.setVisibility(View.GONE);
    }

    public void hideCustomTopFloatView() {
        // Removes the custom view and, 100 ms later, refreshes the semantic card that the custom
        // view had blocked.
        if (mTopFloatMainLayout != null && mCustomTopFloatView != null) {
            mTopFloatMainLayout.removeView(mCustomTopFloatView);
            mCustomTopFloatView = null;
            refreshTradeProcessTopFloatView(100L);
        }
    }

    public void hideKeyboard() {
        InputPluginViewHost inputView = mInputView;
        if (inputView != null) {
            EditText defaultEditText = inputView.getDefaultEditText();
            if (defaultEditText != null) {
                HermesUtils.hideSoftInputAlways(defaultEditText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result clears the pending card auto-send flag and is forwarded only to the
        // input view.
        if (resultCode != Activity.RESULT_OK) {
            AppCacheSharedPreferences.putCacheBoolean(getContext(), "need_auto_send_card", false);
            if (mInputView != null) {
                mInputView.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        if (requestCode == 9925) {
            // A non-empty ext message re-runs the float layout flow, block check included.
            String extMsg = data.getStringExtra("_ext_msg");
            if (!TextUtils.isEmpty(extMsg)) {
                mExtMsg = extMsg;
                initFloatLayout();
            }
            return;
        }
        // Each handled request code here is consumed and returns without reaching the input view.
        if (requestCode == 9934) {
            requestMyBusinessCardOnActivityResult(data);
            return;
        }
        if (requestCode == 1001) {
            ForwardUtil.forwardMsg(data, new TrackFrom("RequestSellerSelectUser"));
            return;
        }
        if (requestCode == 2110) {
            DxSelectAndSendSkuEvent.processSelectedSKUs(data, mPresenterChat);
            return;
        }
        // 9935 modifies the message and still reaches the input view, as do all other codes.
        if (requestCode == 9935) {
            if (mPresenterChat != null) {
                mPresenterChat.modifyMessage();
            }
        }
        if (mInputView != null) {
            mInputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: arguments first, then the self-id check, then listeners, presenters and
        // the adapter, and finally the first message load. Missing arguments or a missing self id
        // finish the activity before anything is registered.
        super.onCreate(savedInstanceState);
        IMEventCenter.bindChat(this);
        Bundle arguments = getArguments();
        if (arguments == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        initChatArguments(arguments);
        // trackContentWhite runs at 1000 ms and 2000 ms unless getChatLoadWhiteV2 is on.
        if (!ImAbUtils.getChatLoadWhiteV2()) {
            trackContentWhite(1000L);
            trackContentWhite(2000L);
        }
        checkSelfIdWhenArgumentsInited();
        if (TextUtils.isEmpty(mSelfAliId)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            ImUtils.monitorUT("ChattingFragmentSelfIdError",
                    new TrackMap("chatSchema", getChatActivityUrl())
                            .addMap("selfAliId", ImUtils.toTrackArgs(mSelfAliId)));
            return;
        }
        checkConversationIdWhenCreated();
        ImEngine.withAliId(mSelfAliId).getLoginService().registerConnectionListener(this);
        ImEngine.withAliId(mSelfAliId).getTribeService().registerTribeChangeListener(this);
        mPresenterTranslate = PresenterTranslateImpl.getInstance(mSelfAliId);
        mPresenterTranslate.addTranslateConfigChangeListener(this);
        mPresenterTranslate.addTranslateUpdateListener(this);
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.setScene("chat");
        presenterBusinessCard.addBusinessCardViewer(this);
        CardParseManager.getInstance().setScene("chat").addCardParseListener(this);
        DynamicCardManager.getInstance().addBusinessCardViewer(this);
        String chatToken = arguments.getString("chatToken");
        // The viewer must exist before the presenter, which takes it as its view.
        mAbsChatViewer = new ChatMessageViewer(getActivity(), getPageInfo());
        ImTarget target = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, chatToken);
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        mPresenterChat = new PresenterChatImpl(getActivity(), mAbsChatViewer, this, target, mProductId, 0, mFromPage);
        mAdapter = new ChatAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        // Loading starts before the view exists; showChatItems checks isActivityAvaiable when the
        // results arrive.
        loadChatMessage(new TrackFrom("ChatOnCreate"));
        IMEventCenter.onPageCreated(getActivity(), mConversationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);
        mFragmentView = view;
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        ResizeLinearLayout controlHelperLayout = (ResizeLinearLayout) view.findViewById(R.id.id_control_helper);
        mRecyclerView = (ChattingRecyclerView) view.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        // The input view and the bottom attach stub are looked up in the activity layout, not in
        // this fragment's view.
        mInputView = (InputView) getActivity().findViewById(R.id.id_input_view_fragment_hermes_chatting);
        mTopFloatCardViewStub = (ViewStub) view.findViewById(R.id.id_float_card_viewstub);
        mImLoginTipsView = (ImLoginFailedTipsView) view.findViewById(R.id.id_login_tips_in_chatting);
        mBottomAttachViewStub = (ViewStub) getActivity().findViewById(R.id.id_bottom_custom_view);
        mTopOpportunityContainer = (ViewGroup) view.findViewById(R.id.id_opportunity_guide_container);
        // No item animator, so replaced items appear without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setIsLocatingMessage(isPageFromLocateScene());
        // Relies on mAdapter, which onCreate has already created.
        autoScrollListKeepAIQuestionShow();
        controlHelperLayout.setOnResizeListener((width, height, oldWidth, oldHeight) ->
                onLayoutChangedForCollapse(width, height, oldWidth, oldHeight));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Settling records the list-change times used by performance tracking.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    ChattingPerformanceTrack.getInstance().setLastHeightChangeTime(elapsedRealtime);
                    ChattingPerformanceTrack.getInstance().setLastChangeTime(elapsedRealtime);
                }
                // A drag while the content is pushed up closes the input controls and pauses chat
                // images until the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mContentCollapsed) {
                    mInputView.hideAllControl();
                    mContentCollapsed = false;
                    IsScrolling = true;
                    HermesBizUtil.pauseChatImage(recyclerView);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (IsScrolling) {
                        HermesBizUtil.resumeChatImage(recyclerView);
                    }
                    IsScrolling = false;
                    checkIfNeedAutoTranslateVisibleReceivedItems(null);
                    markAndCheckMessagesReadStatus();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 定位消息场景下，向下滑动到底部附近时加载更新的消息
                if (dy >= 0 && dy >= touchSlop && !isNewMsgLoading
                        && hasMoreNewMsg && isPageFromLocateScene()
                        && mLinearLayoutManager.findLastVisibleItemPosition() > mAdapter.getItemCount() - 3) {
                    // Example with 50 items: a last visible position of 48 (greater than 47) after
                    // a downward scroll of at least the touch slop loads newer messages. The
                    // spinner shows and isNewMsgLoading blocks repeats until showChatItems.
                    mSwipeRefreshLayout.setRefreshing(true);
                    isNewMsgLoading = true;
                    mPresenterChat.loadNewMessages();
                }
            }
        });
        // The AI helpers are created here, before onViewCreated calls
        // forbidAIQuestionUnderSomeConditions and before account results reach mAIQuestionHelper.
        mAIQuestionHelper = new AIQuestionHelperImpl(mSelfAliId, mConversationId);
        mAISummaryHelper = new AISummaryHelperImpl(mSelfAliId, mConversationId, mTargetAliId);
        mAIChattingInterfaceImpl = new AIChattingInterfaceImpl();
        mInputView.setOnSendCallback(this);
        mInputView.setPresenterChat(mPresenterChat);
        mInputView.setPresenterTranslate(mPresenterTranslate);
        mInputView.setOnKeyboardChangeListener(this);
        mInputView.setPageTrackInfo(getPageInfo());
        mInputView.setResizeChangeListener(this);
        mInputView.initBaseInfo(mSelfLoginId, mSelfAliId, mConversationId, getCompanyId(), mDefaultMsg, mFromPage);
        // The float layout and opportunity card need the views found above.
        initFloatLayout();
        initTopOpportunityCard();
        mImLoginTipsView.setSelfInfo(mSelfAliId);
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("Chat");
        mImLoginTipsView.setOnShowHideListener(visible -> onLoginTipsVisibilityChanged(visible));
        mInputView.setBizType(mFromBizType);
        checkShowVideoVoiceDialog(mUiHandler);
        // The activity's keyboard listener drives onImeStateChanged; in the seller app the
        // quick-action view is also told the email verify status.
        if (getActivity() instanceof ChattingActivityV2) {
            ((ChattingActivityV2) getActivity()).setOnKeyboardListener(
                    (imeActive, value) -> onImeStateChanged(imeActive, value));
            if (ImUtils.sellerApp()) {
                getInputView().getQuickActionView().updateEmailVerifyStatus(true);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter teardown and listener removal run once through destroyChatContext.
        destroyChatContext();
        // This also drops the draft save posted in onPause if it has not run yet; onDestroyView
        // has already saved the draft.
        mUiHandler.removeCallbacksAndMessages(null);
        // 清除在本地存储的Card 解析逻辑
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();

        // Null if the fragment was destroyed before onViewCreated registered the receiver.
        if (mLocalBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
        }
        // The lifecycle manager and AI summary helper are released before the page-destroyed event
        // is sent.
        ChatLifecycleEventManager.onChatPageDestroy(mPresenterChat);

        // call ai summary destroy
        callAISummaryDestroy();

        IMEventCenter.onPageDestroyed(mConversationId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the viewer and listener registrations made in onCreate.
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        CardParseManager.getInstance().removeCardParseListener(this);
        DynamicCardManager.getInstance().removeBusinessCardViewer(this);

        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeTranslateConfigChangeListener(this);
            mPresenterTranslate.removeTranslateUpdateListener(this);
        }

        // The draft is saved before the input view is destroyed.
        saveInputDraftIfNeeded();
        // 销毁输入面板
        mInputView.destroy();
    }

    @Override
    public boolean onEditText(String text) {
        // An emptied input deletes the stored draft. Returns false in every case.
        if (TextUtils.isEmpty(text)) {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .deleteConversationDraft(mConversationId,(isSuccess, error) -> onEditTextBlockChecked(isSuccess, error));
        }
        return false;
    }

    /**
     * 是否处于谈判状态
     * @return 是否处于谈判状态
     */
    @Override
    public boolean isNegotiating() {
        // Reads the conversation from the service on each call.
        return HermesUtils.isSANegotiating(ImEngine.withAliId(mSelfAliId).getImConversationService()
                .findConversation(mConversationId));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Items handle their own clicks; positions with no item are ignored.
        ChattingMultiItem<ImMessage> chattingMultiItem = mAdapter.getItem(position);
        if (chattingMultiItem != null) {
            chattingMultiItem.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ChattingMultiItem<ImMessage> chattingMultiItem = mAdapter.getItem(position);
        // Dynamic default card items do not take long clicks, so false lets the event go on.
        if (chattingMultiItem != null && !(chattingMultiItem instanceof DynamicCardDefaultChatItem)) {
            chattingMultiItem.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The login tips view is told the page paused before the delayed draft save.
        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnPause();
        }

        // 200ms 后保存输入草稿
        mUiHandler.postDelayed(this::saveInputDraftIfNeeded, 200);
        ChatLifecycleEventManager.onChatPagePause(mPresenterChat);
    }

    @Override
    public void onReConnected(int errCode) {
        // A held load-more action is resumed; otherwise the first page reloads without search
        // arguments.
        if (isActivityAvaiable() && !isDetached()) {
            if (mPresenterChat != null) {
                if (mLoadMoreActionHold) {
                    mLoadMoreActionHold = false;
                    mPresenterChat.loadMoreMessage();
                } else {
                    mPresenterChat.loadMessage(null, new TrackFrom("ChatOnReConnected"));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read status is checked only once the adapter has a list.
        if (mAdapter != null && mAdapter.getDataList() != null){
            this.markAndCheckMessagesReadStatus();
        }

        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnResume();
        }

        HermesBizUtil.firebaseTrack(getActivity(), mProductId);
        HermesBizUtil.checkDisableForSellerApp(getActivity(), mSelfAliId, getTargetAliId());

        ChatLifecycleEventManager.onChatPageResume(mPresenterChat);
    }

    @Override
    public boolean onSendAtMsg(List<IMsgStructElement> msgs, @Nullable final ImMsgInfo msgInfo) {
        // Same gate as text sending; no caller callback is passed, so only the input view is told
        // the result.
        final ImMsgInfo fullMsgInfo = ImTrace.createFullMsgInfo(msgInfo, "ChatSendAtMsg");
        if (!checkAndCompletionMsgInfo(fullMsgInfo, "SendAtMsg")) {
            return false;
        }

        // ### 1. 调用SDK发送消息接口
        ImEngine.withAliId(mSelfAliId).getImMessageService()
                .sendAtMsg(msgs, getImTarget(), fullMsgInfo, new MessageSendCallback() {

                    @Override
                    public void onProgress(ImMessage msg, int position) {
                        MessageSendHelper.dispatchSendCallback(this, msg, position);
                    }

                    @Override
                    public void onSendMsgError(ImMessage msg, Throwable e, String message) {
                        // 发送失败时候的回调
                        ChattingFragmentV2.this.onSendError(msg, fullMsgInfo, e, message, null);
                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage msg) {
                        // 发送成功时候的回调
                        ChattingFragmentV2.this.onSendSuccess(msg, fullMsgInfo, null);
                    }
                });
        return true;
    }

    @Override
    public boolean onSendCard(CardParam cardParam) {
        // Returns true at once; the content is fetched asynchronously and a fetch failure is
        // dropped.
        asyncSendCard(cardParam, null);
        return true;
    }

    @Override
    public boolean onSendProduct(String productId) {
        // A product card is card type 3 with the product id.
        CardParam cardParam = new CardParam();
        cardParam.mType = 3;
        cardParam.mProductId = productId;
        onSendCard(cardParam);
        return true;
    }

    @Override
    public boolean onSendText(String text, final ImMsgInfo msgInfo) {
        // The begin event fires only for non-blank text; doSendText repeats the blank check.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            showToastMessage(R.string.msg_cannot_empty, 0);
            return false;
        }

        ChatLifecycleEventManager.onTextMsgSendBegin(this.mPresenterChat, text, msgInfo);

        return doSendText(text, msgInfo, null);
    }

    @Override
    public void onSendTranslateMsgShow() {
        if (getActivity() != null) {
            addSendTranslateTipsMessage();
        }
    }

    @Override
    public void onSendVoice(String filePath, int duration, long fileSize, String fileType) {
        // Same gates as the other sends, but the message info is built here rather than through
        // createFullMsgInfo, and no callback is passed.
        TrackFrom trackFrom = ImTrace.createFullTrackFrom("ChatSendVoice");
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendVoiceAvoid", null, trackFrom);
            return;
        }

        if (checkLoginFailedBeforeSendMsg(trackFrom)) {
            trackSendMsgBeforeError("sendVoiceNoLogin", null, trackFrom);
            return;
        }

        IcbuMessageExtraInfo extra = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        MediaAsset asset = MediaAsset.createAudio(filePath, duration, fileSize);
        ImMsgInfo msgInfo = new ImMsgInfo(trackFrom);
        msgInfo.setExtra(extra);
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        try {
            ImEngine.withAliId(mSelfAliId).getImMessageService().sendAssets(
                    asset,
                    false,
                    getImTarget(),
                    msgInfo,
                    null);
        } catch (Exception e) {
            ImUtils.monitorUT("ImMonitorSendMsgSendVoice", new TrackMap("e", e.getMessage())
                    .addMap("filePath", filePath).addMap(trackFrom));
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the conversation read each time the page stops.
        markConversationMessagesReaded();
        ChatLifecycleEventManager.onChatPageStop(mPresenterChat);
    }

    @Override
    public void onTranslateSourceToggle(boolean isShowSource) {
        if (!isActivityAvaiable()) {
            return;
        }
        final List<ChattingMultiItem<ImMessage>> dataList = mAdapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ChattingMultiItem item = dataList.get(i);
            if (item instanceof TextSendTranslateChatItem) {
                convertSendMessageToItem(dataList, item, i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onTranslateUpdated(ImMessage message, TranslateResultWrapper translateResult) {
        // Finds the item of the translated message, rebuilds it with the translation and keeps its
        // avatar flag.
        if (!isActivityAvaiable()) {
            return;
        }
        final ArrayList<ChattingMultiItem<ImMessage>> dataList = mAdapter.getDataList();
        int targetIndex = 0;
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                ChattingMultiItem<ImMessage> item = dataList.get(i);
                if (item instanceof TextChattingItem || item instanceof TextWithTranslateChattingItem
                        || item instanceof TextWithReplyChattingItem
                        || item instanceof ImageWithReplyChattingItem
                        || item instanceof VideoWithReplyChattingItem
                        || item instanceof StructChattingItem) {
                    ImMessage item_message = item.getData();
                    if (TextUtils.equals(message.getId(), item_message.getId())) {
                        targetIndex = i;
                        setShakeLastChangeTime(item);

                        ChattingMultiItem newChatItem=mAbsChatViewer.convertMessageToItem(item_message, true);
                        if(newChatItem!=null) {
                            dataList.set(i, newChatItem);
                            boolean needShowAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                            if(newChatItem instanceof ContactsChattingItem) {
                                ((ContactsChattingItem) newChatItem).setNeedShowAvatar(needShowAvatar);
                            }
                        }
                        TranslateUtil.checkAddReceiveTranslateDegradeTips(getActivity(), translateResult, mPresenterChat);
                        break;
                    }
                }
            }
            // targetIndex stays 0 when nothing matches, so item 0 is notified and no scroll is
            // posted.
            mAdapter.notifyItemChanged(targetIndex);
            // Re-applies the search highlight while locating a message, since the item was
            // replaced.
            if (isPageLocatingMessage()) {
                highlightSpecialMessage(mSearchArgs);
            }
            if (targetIndex != 0) {
                final int changedIndex = targetIndex;
                mRecyclerView.postDelayed(() -> scrollToTranslatedItem(changedIndex), 10);
            }
            TranslateUtil.showReceiveConfigToErrorTipsIfNeed(getActivity(), mSelfAliId, mConversationId, translateResult);
        }
    }

    @Override
    public void onTribeStatusChanged(String tribeId, String msg) {
        // A kick or dismissal of this very group deletes its cached search info even after detach;
        // the toast and dialog need an activity.
        if (("tribeKicked".equals(msg) || "tribeDismissed".equals(msg)) &&
                TextUtils.equals(tribeId, mConversationId)) {
            ImSearchTribeManager.getInstance(mSelfAliId).asyncDeleteTribeInfo(tribeId);
            if (getActivity() == null) {
                return;
            }
            ToastUtil.showToastLong(getActivity(), R.string.aliyw_tribe_not_in_tribe);
            HermesBizUtil.showTribeKickedOrDismissedDialog(getActivity(), tribeId, mSelfAliId);
        }
    }

    @Override
    public void onTribeTitleChanged(String tribeId, String title) {
        // Only title changes of this group reach the host activity.
        if (TextUtils.equals(tribeId, mConversationId)
                && getActivity() instanceof ChattingActivityV2) {
            ((ChattingActivityV2) getActivity()).setActivityNavTitle(title);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView: reply card, account check, broadcast receiver, AI gating and
        // the top relation card, then the page-create event with the adapter.
        super.onViewCreated(view, savedInstanceState);
        HermesBizUtil.setPPCTrackEvent(getActivity(), mProductId, mFromPage);
        requestReplyBizCard();
        checkTargetAccountAvailable();
        registerLocalBroadcastReceiver();
        forbidAIQuestionUnderSomeConditions();
        getLatestChatRelationEvent();
        ChatLifecycleEventManager.onChatPageCreate(mPresenterChat, mAdapter);
    }

    public void prepareForChatReopening() {
        // Tears down the presenter and listeners and prepares the input view; initChatArguments
        // later re-enables destroyChatContext.
        destroyChatContext();
        if (mInputView != null) {
            mInputView.prepareForChatReopening();
        }
    }

    @Override
    public void sendImageOrVideo(final String localPath, boolean isCrop, boolean isOriginalImage, @Nullable final TrackFrom trackFrom) {
        // A missing path is tracked as "noPath"; with a path but no activity, the path itself is
        // tracked.
        if (getActivity() == null || TextUtils.isEmpty(localPath)) {
            trackSendMsgBeforeError("sendImageOrVideoPath",
                    TextUtils.isEmpty(localPath) ? "noPath" : localPath, trackFrom);
            return;
        }
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendImageOrVideoAvoid", null, trackFrom);
            return;
        }

        // A failed login check is tracked and a connecting toast is shown, but the send still goes
        // ahead.
        if(checkLoginFailedBeforeSendMsg(trackFrom)){
            trackSendMsgBeforeError("sendImageOrVideoNoLogin", null, trackFrom);
            ToastUtil.showToastMessage(
                    SourcingBase.getInstance().getApplicationContext(),
                    R.string.messenger_connection_status_connecting);
        }

        final ImageVideoItem imageVideoItem =
                ImageRouteInterface.getInstance().getImageVideoItemByPath(localPath);
        if (imageVideoItem == null) {
            trackSendMsgBeforeError("sendImageOrVideoNoItem", null, trackFrom);
            return;
        }

        // Original images skip compression, and cropped files are deleted after sending.
        MediaAsset asset = HermesBizUtil.buildImageOrVideoAsset(imageVideoItem, localPath);
        asset.setNeedCompress(!isOriginalImage);
        asset.setDeleteAfterSend(isCrop);
        sendImageOrVideo(asset, trackFrom);
    }

    @Override
    public void sendLocalFile(FileChooserItem item, @Nullable TrackFrom trackFrom) {
        // Item problems are tracked as "noItem", "noItemPath" or the path itself.
        if (getActivity() == null || item == null || TextUtils.isEmpty(item.getPath())) {
            trackSendMsgBeforeError("sendLocalFileItemErr",
                    item == null ? "noItem" :
                            TextUtils.isEmpty(item.getPath()) ? "noItemPath" : item.getPath(), trackFrom);
            return;
        }
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendLocalFileAvoid", null, trackFrom);
            return;
        }

        // As with images, a failed login check only tracks and toasts; the file is still sent.
        if(checkLoginFailedBeforeSendMsg(trackFrom)){
            trackSendMsgBeforeError("sendLocalFileNoLogin", null, trackFrom);
            ToastUtil.showToastMessage(
                    SourcingBase.getInstance().getApplicationContext(),
                    R.string.messenger_connection_status_connecting);
        }
        IcbuMessageExtraInfo extra = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());

        MediaAsset asset = HermesBizUtil.buildFileAsset(item);
        ImMsgInfo msgInfo = new ImMsgInfo(trackFrom);
        msgInfo.setExtra(extra);
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendAssets(
                asset,
                false,
                getImTarget(),
                msgInfo,
                new MessageSendCallback() {
                    @Override
                    public void onSendMsgError(@Nullable ImMessage conversation, Throwable e, String error) {
                        if (ImLog.debug()) {
                            ImLog.eMsg("ChattingFragment", "sendLocalFile onSendMsgError. error=" + error);
                        }
                        // A "-1000" error refreshes the list; other errors are only logged in
                        // debug builds.
                        if ("-1000".equals(error)) {
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage conversation) {
                        if (ImLog.debug()) {
                            ImLog.dMsg("ChattingFragment", "sendLocalFile onSendMsgSuccess");
                        }
                    }

                    @Override
                    public void onProgress(@Nullable ImMessage iwxMsg, int progress) {

                    }
                });
    }

    public void setInputContent(String inputContent) {
        if (mInputView != null) {
            // The text is set 200 ms later with mode 3 on the input.
            mUiHandler.postDelayed(() -> setInputContentText(inputContent), 200);
        }
    }

    public void setQuickActionShow(boolean isShow) {
        if (mInputView != null) {
            mInputView.setQuickActionShow(isShow);
        }
    }

    public void showCustomBottomView(View contentView) {
        // Inflates the attach stub once. A view that already has a parent is not added, though the
        // attach layout still shows and the input is hidden.
        if (!isActivityAvaiable()) {
            return;
        }
        if (contentView == null) {
            return;
        }
        if (mBottomAttachMainLayout == null) {
            mBottomAttachMainLayout = (ViewGroup) mBottomAttachViewStub.inflate();
        }
        if (mBottomAttachMainLayout != null) {
            if (contentView.getParent() == null) {
                mBottomAttachMainLayout.removeAllViews();
                mBottomAttachMainLayout.addView(contentView);
            }
            ImLog.d("ChattingFragment", "inputView gone showCustomBottomView");
            mInputView.setVisibility(View.GONE);
            mBottomAttachMainLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCustomTopFloatView(View topView) {
        if (!isActivityAvaiable()) {
            return;
        }
        // Views that already have a parent are ignored. The stub is inflated if needed, the
        // semantic card view hidden, and the view stored so showTopFloatCardView leaves it alone.
        if (topView == null || topView.getParent() != null) {
            return;
        }
        inflateTopFloatCardViewStub();
        mCustomTopFloatView = topView;
        mTopFloatCardView.setVisibility(View.GONE);
        mTopFloatMainLayout.addView(topView);
    }

    @Override
    public void updateAIQuestionVisible() {
        if (mAIQuestionHelper != null) {
            mAIQuestionHelper.updateAIQuestionVisible();
        }
    }

    @Override
    public void updateBusinessCard() {
        if (!isActivityAvaiable()) {
            return;
        }
        // With the delay switch on, a burst of card updates collapses into one refresh 300 ms
        // after the last; otherwise each update posts its own refresh.
        if (ImBizAbUtils.getUpdateChatCardDelay()) {
            mUiHandler.removeCallbacks(mCardUpdateRunnable);
            mUiHandler.postDelayed(mCardUpdateRunnable, 300);
        } else {
            mUiHandler.post(mCardUpdateRunnable);
        }
    }

    @Override
    public void updateFloatMainLayoutVisible() {
        // A raised keyboard or card panel hides both the top float layout and the input's float
        // card.
        final int visibility = mImeActive || mCardActive ? View.GONE : View.VISIBLE;
        if (mTopFloatMainLayout != null) {
            mTopFloatMainLayout.setVisibility(visibility);
        }
        mInputView.setFloatCardViewVisibility(visibility);
    }

    @Override
    public void updateOpportunity(String userId, IMSyncDataModel event) {
        OpportunityGuideCardService opportunityGuideCardService = ImBizProvider.getInstance().getOpportunityGuideCardService();
        // Only sync events for this account refresh the opportunity card.
        if (opportunityGuideCardService != null && Objects.equals(userId, mSelfAliId)) {
            opportunityGuideCardService.refreshTopOpportunityCardStatus(mSelfAliId, getCompanyId(), getTargetAliId());
        }
    }

    /**
     * Loads a reply card on a network thread tied to the activity. The one-slot array carries the
     * preview message from the background task to the success handler. Errors add their message to
     * the track map, and completion reports it either way.
     */
    private void asyncLoadReplyBizCard(int cardType, @Nullable String owner, @Nullable String bizId, String targetAliId) {
        TrackMap data = new TrackMap("bizId", bizId).addMap("cardType", cardType).addMap("targetAliId", targetAliId);
        final String[] cardName = new String[1];
        Async.on(getActivity(), () -> loadReplyBizCardWrapper(cardType, bizId, targetAliId, owner, cardName))
                .success(cardResult -> onReplyBizCardLoaded(cardName, cardType, data, cardResult))
                .error(e -> addErrorMessage(data, e))
                .complete(() -> monitorReplyBizCard(data)).fireNetworkAsync();
    }

    @Override
    public void onSendCard(final String content, ImMsgInfo msgInfo) {
        // Gates first, then stamps page, biz type and scene on the message info.
        ImMsgInfo fullMsgInfo = ImTrace.createFullMsgInfo(msgInfo, "ChatSendCard");
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendCardAvoid", null, fullMsgInfo.getTrackFrom());
            return;
        }

        if(checkLoginFailedBeforeSendMsg(fullMsgInfo.getTrackFrom())) {
            trackSendMsgBeforeError("sendCardNoLogin", null, fullMsgInfo.getTrackFrom());
            // Debug builds also show a no-connection toast.
            if (ImDebug.debug()) {
                ToastUtil.showToastLong(getActivity(), R.string.messenger_noConnection);
            }
            return;
        }

        fullMsgInfo.setFromPage(mFromPage);
        fullMsgInfo.setBizType(mFromBizType);
        fullMsgInfo.setSceneMap(getMsgExtraScene());
        // Group chats send built card params with the card type parsed from the content; other
        // chats send the raw content. Both refresh the top relation card 2 seconds after success.
        if (mPresenterChat.tribe()) {
            final int cardType = BusinessCardUtil.getBusinessCardType(content);
            ImEngine.withAliId(mSelfAliId).getImMessageService().sendCard(
                    ImUtils.buildSendCardParams(content),
                    cardType,
                    getImTarget(),
                    fullMsgInfo,
                    new MessageSendCallback() {

                        @Override
                        public void onSendMsgError(@Nullable ImMessage conversation, Throwable e, String error) {

                        }

                        @Override
                        public void onSendMsgSuccess(ImMessage conversation) {
                            if (getActivity() != null) {
                                refreshTradeProcessTopFloatView(2000);
                            }
                        }
                    });

            return;
        }

        ImEngine.withAliId(mSelfAliId).getImMessageService().sendCard(
                content,
                getImTarget(),
                fullMsgInfo,
                new MessageSendCallback() {
                    @Override
                    public void onSendMsgError(@Nullable ImMessage conversation, Throwable e, String error) {

                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage message) {
                        if (getActivity() != null) {
                            refreshTradeProcessTopFloatView(2000);
                        }
                    }
                });
    }

    /**
     * Sends with the asset's own compression flag. Errors after detach are dropped, "-1000"
     * refreshes the list, and other non-empty errors are shown as toasts.
     */
    public void sendImageOrVideo(MediaAsset asset, @Nullable TrackFrom trackFrom) {
        IcbuMessageExtraInfo extra = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        ImMsgInfo msgInfo = ImTrace.createFullMsgInfo(trackFrom);
        msgInfo.setExtra(extra);
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendAssets(
                asset,
                asset.needCompress(),
                getImTarget(),
                msgInfo,
                new MessageSendCallback() {
                    @Override
                    public void onSendMsgError(@Nullable ImMessage conversation, Throwable e, String error) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (ImLog.debug()) {
                            ImLog.eMsg("ChattingFragment", "sendImageOrVideo onSendMsgError. error=" + error);
                        }
                        if ("-1000".equals(error)) {
                            notifyDataSetChanged();
                        } else if (!TextUtils.isEmpty(error)) {
                            ToastUtil.showToastMessage(getActivity(), error);
                        }
                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage conversation) {
                        if (ImLog.debug()) {
                            ImLog.dMsg("ChattingFragment", "sendImageOrVideo onSendMsgSuccess");
                        }
                    }

                    @Override
                    public void onProgress(@Nullable ImMessage iwxMsg, int progress) {

                    }
                });
        // Every call is monitored with the image flag, size and original-image choice, whatever
        // the send outcome.
        ImUtils.monitorUT("sendOriginalImage", new TrackMap("isImage", asset.isImage())
                .addMap("sendOriginalImage", !asset.needCompress())
                .addMap("imageSize", asset.getFileSize())
                .addMap(trackFrom));
    }

    public void setOnLoadTargetCallback(OnLoadTargetCallback onLoadTargetCallback) {
        mOnLoadTargetCallback = onLoadTargetCallback;
    }

    public void setTmPassCacheUpdateCallBack(TmPassCacheUpdateCallBack onUpdateTmPassCache) {
        mTmPassCacheUpdateCallBack = onUpdateTmPassCache;
    }

    private void asyncSendCard(CardParam cardParam, @Nullable AFunc callBack) {
        // Fetches card content for the params; on success it sends the card and runs the callback,
        // while fetch errors are ignored.
        BusinessCardBizUtil.fetchSendContentByCard(
                mSelfAliId,
                cardParam,
                mSelfLoginId,
                getTargetLoginId(),
                (content) -> sendCardThenCallback(callBack, content),
                (ex) -> {
                });
    }

    private boolean checkABNum(int aNum, int bNum, int scrollABNum) {
        // True only when both counts reach the threshold, and the flag keeps counting on while the
        // result is false. Example: (7, 7, 7) is true; (8, 6, 7) is false.
        boolean result = aNum >= scrollABNum && bNum >= scrollABNum;
        mNeedCheckABNum = !result;
        return result;
    }

    private void checkAfterMessagesUpdate(boolean success) {
        // success reaches onMessagesUpdatedCheck as isTranslated; it is true only after a received
        // message, whose branch already ran auto-translation.
        mUiHandler.postDelayed(() -> onMessagesUpdatedCheck(success), 700);
    }

    private void hideFloatCardViewCloseIcon(View floatCardView) {
        if (floatCardView == null) {
            return;
        }
        View imageView = floatCardView.findViewById(R.id.id_float_card_close_view);
        Optional.ofNullable(imageView).ifPresent(t -> t.setVisibility(View.GONE));
    }

    private void initFloatLayout() {
        // The block check is asynchronous; initFloatLayoutAfterCheckBlock runs from its callback.
        ImEngine.withAliId(mSelfAliId).getImContactService().isBlock(getTargetAliId(),
                (isBlock, ex) -> onFloatLayoutBlockChecked(isBlock, ex));
    }

    private boolean isCustomBottomVisible() {
        // Used to decide whether a now-available account may show the input view.
        return mBottomAttachMainLayout != null && mBottomAttachMainLayout.getVisibility() == View.VISIBLE;
    }

    private static void onAutoSendProductCardFinished() {
    }

    private static AvailableAccount fetchTargetAccountAvailable(String targetAliId) throws Exception {
        return HermesBizUtil.checkAccountAvailable(targetAliId);
    }

    private void onJumpToH5ReportOfflineError(Exception ex) {
        trackReportOffline(false, ex.getMessage());
    }

    private static void trackSendMyBusinessCardResult(TrackMap trackMap, Boolean isSuccess) {
        ImUtils.monitorUT("ChatSendMyBusinessCardV841", trackMap.addMap("sendMyBusinessCard", isSuccess != null && isSuccess));
    }

    private void setInputContentText(String originQuestion) {
        mInputView.setTextToInputText(originQuestion, 3);
    }

    private void onTradeProcessCardLoaded(FbBizCard bizCard) {
        showTopFloatCardView(BusinessCardUtil.convertFbCardWrapper(bizCard));
    }

    private File takeScreenshotForRefuseInBackground() throws Exception {
        return generateScreenshotForRefuse();
    }

    private void startReportWithScreenshot(File file, String messageId, String memberId) {
        ReportGuaranteeActivity.startReportActivity(getActivity(), file.getPath(), memberId, messageId);
    }

    private Boolean updateRateSupplierCardFatigue() throws Exception {
        // Sets the "evalSubmit" fatigue for the target with a duration value of 2592000.
        return BizChat.getInstance().setNewRateSupplierCardFatigue(getTargetAliId(), "evalSubmit", 2592000);
    }

    @Override
    public void onCheckUser(ForwardMessage forwardMessage) {
        AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), forwardMessage);
    }

    @Override
    public void onResizeChatCard(boolean isActive) {
        // Only records the flag; visibility updates read it later.
        this.mCardActive = isActive;
    }

    @Override
    public void onKeyboardChange(boolean isShow) {
    }

    @Override
    public void onReceiveAutoTranslateStateChanged(boolean isAuto) {
        // Turning auto-translate on translates what is on screen; turning it off changes nothing
        // here.
        if (isAuto) {
            // 自动翻译
            translateVisibleMessages();
        }
    }

    @Override
    public void onRefresh() {
        performRefresh();
    }

    private void preloadDynamicCard(String cardInfoV2) {
        // Preloads the reply card; its cache id reaches mSharedCacheId through
        // onDynamicCardPreloaded.
        BusinessCardBizUtil.asyncPreloadDynamicCard(cardInfoV2, mPresenterChat, true,
                (cacheId, ex) -> onDynamicCardPreloaded(cacheId, ex), "replayScene");
    }

    private void showPostOrderAlertDialog(Bundle startArgs) {
        // Shown 500 ms later, and any exception from the dialog is ignored. A confirmed choice
        // goes to onPostOrderAlertResult.
        mUiHandler.postDelayed(() -> {
            try {
                HermesBizUtil.showPostOrderAlertDialog(getActivity(), startArgs, this::onPostOrderAlertResult);
            } catch (Exception ignored) {
            }
        }, 500);
    }

    private void trackReportOffline(boolean success, String msg) {
        TrackMap trackMap = new TrackMap("status", success ? "success" : "fail");
        trackMap.addMap("msg", msg);
        ImUtils.monitorUT("ChatPageReportOfflineMonitor", trackMap);
    }

    public boolean dispatchViewKeyEvent(KeyEvent keyEvent) {
        // False when there is no input view.
        return mInputView != null && mInputView.dispatchViewKeyEvent(keyEvent);
    }

    @Nullable
    public String getCompanyId() {
        return mCompanyId;
    }

    public LatestChatRelation getLatestChatRelation() {
        return mLatestChatRelation;
    }

    @Nullable
    public String getProductId() {
        return mProductId;
    }

    @NonNull
    @Override
    public String logTag() {
        return "ChattingFragment";
    }

    @Override
    public void onDisconnect(int reason, String msg, int stateCode) {

    }

    @Override
    public void onReConnecting(int reason) {

    }

    /**
     * Connects the AI summary helper to this chat: it sends through the presenter, refreshes the
     * list and highlights the newest summary message.
     */
    public class AISummaryHelperImpl extends AISummaryHelper {

        public AISummaryHelperImpl(String selfAliId,String conversationId, String targetAliId) {
            super(selfAliId,conversationId,targetAliId);
        }

        @Override
        public void sendMsg(ImMessage msg, ImCallback<ImMessage> callback) {
            // Without a presenter the message is dropped and the callback never runs.
            if(mPresenterChat == null) {
                return;
            }
            ImUtils.monitorUT("AISummaryHelperSendMsgV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
            mPresenterChat.sendLocalMessage(msg, new ImCallback() {
                @Override
                public void onError(Throwable e, String errorMsg) {
                    if(callback != null) {
                        callback.onError(e, errorMsg);
                    }
                }

                @Override
                public void onSuccess(@Nullable Object result) {
                    // Only message results are passed on; any other result type does not reach the
                    // callback.
                    if(callback != null && result instanceof ImMessage) {
                        callback.onSuccess((ImMessage) result);
                    }
                }
            }, new TrackFrom("AISummarySendLocalContentMsg"));
        }

        @Override
        public void refreshUI() {
            notifyDataSetChanged();
        }

        @Override
        public void locateAndHighlightLatestSummaryMessage() {
            ArrayList<ChattingMultiItem<ImMessage>> messages = mAdapter.getDataList();
            if(messages == null ) {
                return;
            }
            int size = messages.size();
            // Scans from newest to oldest and stops at the first summary content message.
            for (int i = size - 1; i >= 0; i--) {
                ChattingMultiItem<ImMessage> chattingMultiItem = messages.get(i);
                ImMessage imMessage = chattingMultiItem.getData();
                if(AISummaryUtils.isContentMsg(imMessage)) {

                    //滚动到指定的位置
                    mRecyclerView.scrollToPosition(i);

                    int finalI = i;
                    // 500 ms after the scroll, the view at that position blinks if it is laid out;
                    // a detached activity skips it.
                    mUiHandler.postDelayed(() -> {
                        if(!isActivityAvaiable()) {
                            return;
                        }
                        View findViewByPosition = mLinearLayoutManager.findViewByPosition(finalI);
                        if(findViewByPosition != null) {
                            // 高亮
                            HermesUtils.blinkMsgView(findViewByPosition);
                            ImUtils.monitorUT("AISummaryHighlightMsgV259",new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
                        }
                    }, 500);
                    return;
                }
            }
        }

        @Override
        public boolean unSupportScene() {
            // Supported only in the buyer app, in a one-to-one chat with a presenter.
            if(ImUtils.buyerApp() && mPresenterChat != null && !mPresenterChat.tribe()) {
                return false;
            }

            return true;
        }
    }

    /**
     * Drives the AI question options footer through the helper's states: loadView gathers
     * preconditions, requestViewData loads params, and showView and closeView add or remove the
     * footer. Keyboard, card and account changes move it between wait, show, close and dead.
     */
    public class AIQuestionHelperImpl extends AIQuestionHelper {

        public AIQuestionHelperImpl(String selfAliId,String conversationId) {
            super(selfAliId,conversationId);
        }

        @Override
        public void loadView(@NonNull LoadViewFromScene from) {
            // Outside the open state or compare buckets, only an unexpected-load track happens.
            if(!AIQuestionUtils.isOpen(ChattingFragmentV2.this.mSelfAliId) || !AIQuestionUtils.isInCompareAbBuckets()) {
                trackUnexpectedLoadView(from);
                return;
            }
            // Missing preconditions park the helper in wait with the first missing one as the
            // reason; updateAccountAvailable and the first page load call loadView again.
            if(getContext() == null || mRecyclerView == null || mIsAccountAvailable == null) {
                setState(AIQuestionState.wait);
                if (getContext() == null) {
                    setWaitReason(WaitReason.context);
                } else if (mRecyclerView == null) {
                    setWaitReason(WaitReason.recyclerView);
                } else if (mIsAccountAvailable == null) {
                    setWaitReason(WaitReason.accountAvailable);
                }
                // wait
                return;
            }
            ImUtils.monitorUT("AIQuestionHelperLoadViewV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));

            // The options view is built once, with end, bottom and start margins of 11, 16 and 40
            // times the 1 dp dimension.
            if (mOptionsView == null) {
                mOptionsView = new AiOptionsView(getContext());
                RecyclerView.LayoutParams optionsViewLp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                );
                optionsViewLp.setMarginEnd((int)(11 * getResources().getDimension(R.dimen.dimen_1_dp)));
                optionsViewLp.bottomMargin = (int)(16 * getResources().getDimension(R.dimen.dimen_1_dp));
                optionsViewLp.setMarginStart((int)(40 * getResources().getDimension(R.dimen.dimen_1_dp)));
                mOptionsView.setLayoutParams(optionsViewLp);

                // Growth of the options view scrolls the list by the same amount so it stays fully
                // visible; a first measure with old height 0, and any shrink, do nothing.
                mOptionsView.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
                    if (oldHeight != 0) {
                        if (height > oldHeight) {
                            try {
                                if (ImLog.debug()) {
                                    ImLog.eMsg("ChattingFragment", "OptionsView OnSizeChanged: w=" + width + ",h=" + height + ",oldw=" + oldWidth + ",oldh=" + oldHeight + ",scrollBy=" + (height - oldHeight));
                                }
                                mRecyclerView.scrollBy(0, height - oldHeight);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });

                //如果点击收起
                mOptionsView.setOnCloseListener(this::handleQuestionClose);

                //如果点击 options中的item
                mOptionsView.setOnItemClickListener(this::handleQuestionItemClick);

                //如果状态发生了变化
                mOptionsView.setOnStatusChangedListener(this::handleQuestionViewStatusChanged);

                mOptionsView.setOnRefreshListener(this::onOptionsRefresh);
            }

            // With data ready, the view shows unless the keyboard or card panel came up meanwhile,
            // in which case the helper waits with that reason.
            requestViewData(new AIQuestionCallback() {
                @Override
                public void yes() {
                    if(mPageBottomRisen) {
                        setState(AIQuestionState.wait);
                        setWaitReason(WaitReason.bottomRisenAfterRequest);
                    } else {
                        showView();
                    }
                }

                @Override
                public void no() {
                    closeView();
                }
            });
        }

        @Override
        public void requestViewData(@NonNull AIQuestionCallback callback) {
            // No options view means no data; a failed or empty AI params load also answers no.
            if(mOptionsView == null) {
                callback.no();
                return;
            }
            loadAiParam(new ImCallback<AiParams>() {
                @Override
                public void onError(Throwable throwable, String s) {
                    callback.no();
                }

                @Override
                public void onSuccess(@Nullable AiParams aiParams) {
                    if(aiParams == null || mOptionsView == null) {
                        callback.no();
                        return;
                    }
                    mOptionsView.load(ChattingFragmentV2.this.mSelfAliId, aiParams);
                    callback.yes();
                }
            });
        }

        @Override
        public void showView() {
            if (mRecyclerView == null || mOptionsView == null) {
                return;
            }
            // setState may keep the old state, so the footer is added only when the state really
            // changed to show.
            if(getState() == AIQuestionState.show) {
                return;
            }
            setState(AIQuestionState.show);
            if(getState() != AIQuestionState.show) {
                return;
            }
            mAdapter.addFooterView(mOptionsView);
            scrollToBottom();
            ImUtils.monitorUT("AIQuestionHelperShowViewV259", new TrackMap("conversationId", ChattingFragmentV2.this.mConversationId));
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "ai_question_show", "100",
                new TrackMap("targetAliId", ChattingFragmentV2.this.getTargetAliId()).addMap("conversationId", ChattingFragmentV2.this.mConversationId)
                    .addMap("bucket", getBucket().name()));
        }

        @Override
        public void closeView() {
            if(mRecyclerView == null) {
                return;
            }
            if(mOptionsView == null) {
                return;
            }
            // 不靠回调去重复删除
            if(getState() == AIQuestionState.close) {
                return;
            }
            // As in showView, the footer is removed only when the change to close took effect.
            setState(AIQuestionState.close);
            if(getState() != AIQuestionState.close) {
                return;
            }
            mAdapter.removeFooterView();
        }


        @Override
        public void sendMsg(String content) {
            // A chosen question is sent as ordinary text tracked as "AIAssistedQuestion".
            ImMsgInfo imMsgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("AIAssistedQuestion"));
            ChattingFragmentV2.this.onSendText(content,imMsgInfo);
        }

        @Override
        public boolean checkPageHasFloatCard() {
            // A product id, or an ext message of type "1", counts as a float card; parse failures,
            // including a cleared ext message, count as none.
            if(!TextUtils.isEmpty(mProductId)) {
                return true;
            }
            try {
                HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(mExtMsg,HermesCustomMessage.class);
                return "1".equals(hermesCustomMessage.customInfoType);
            } catch (Exception exception) {
            }
            return false;
        }

        @Override
        public void notifyNewMsgArrive(ImMessage newMsg, boolean isHistory) {
            // Valid messages go to the message helper and close the options view. Only non-history
            // messages restart the helper, and showChatItems passes true for messages this user
            // sent.
            if (!AIQuestionUtils.isMsgTypeValid(newMsg)) {
                return;
            }
            getMsgHelper().notifyNewMsgArrive(newMsg);
            if(mOptionsView != null) {
                mOptionsView.close(false, false);
            }
            if (!isHistory) {
                start();
            }
        }

        private void onOptionsRefresh(AiParams aiParams, int count) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ai_question_refresh",
                new TrackMap()
                    .addMap("targetAliId", ChattingFragmentV2.this.mTargetAliId)
                    .addMap("conversationId", ChattingFragmentV2.this.mConversationId)
                    .addMap("bucket", aiParams.getBucketName())
                    .addMap("requestId", aiParams.getRequestId())
                    .addMap("refreshCount", count));
        }
        @Override
        public void updateAIQuestionVisible() {
            // A raised bottom closes the view and waits; once it is lowered again, a waiting
            // helper shows the view.
            mPageBottomRisen = mImeActive || mCardActive;

            if (mPageBottomRisen) {
                closeView();
                setState(AIQuestionState.wait);
                setWaitReason(WaitReason.bottomRisenByPage);
            } else if (getState() == AIQuestionState.wait) {
                showView();
            }
        }

        @Override
        public void updateAccountAvailable(boolean isAccountAvailable) {
            // Available: a waiting helper tries loading again. Unavailable: the question feature
            // is dead for this page.
            if (isAccountAvailable) {
                mIsAccountAvailable = true;
                if (getState() == AIQuestionState.wait) {
                    loadView(LoadViewFromScene.wait);
                }
            } else {
                mIsAccountAvailable = false;
                setState(AIQuestionState.dead);
            }
        }

        private void handleQuestionClose(boolean manual, AiParams params) {
            onAIQuestionClose(manual, params, ChattingFragmentV2.this.getTargetAliId(),
                    ChattingFragmentV2.this.getPageInfo());
        }

        private void handleQuestionViewStatusChanged(AiViewStatusManager.AiViewStatus oldStatus, AiViewStatusManager.AiViewStatus newStatus) {
            onAIQuestionViewStatusChanged(newStatus);
        }

        private void handleQuestionItemClick(AiParams params, int position, String question) {
            onAIQuestionItemClick(params, question, ChattingFragmentV2.this.getTargetAliId(),
                    ChattingFragmentV2.this.getPageInfo());
        }
    }

    /**
     * Presenter-facing AI entry points: question calls go to mAIQuestionHelper and summary calls
     * to mAISummaryHelper.
     */
    public class AIChattingInterfaceImpl implements AIChattingInterface {
        @Override
        public void questionLoad() {
            if (getContext() == null) {
                return;
            }
            hideKeyboard();
            // Resets the state so a manual load is not blocked by an earlier close or wait; a load
            // already in progress only shows a toast.
            mAIQuestionHelper.setState(AIQuestionState.none);
            if(mOptionsView != null &&  mOptionsView.currentStatus() ==
                    AiViewStatusManager.AiViewStatus.Loading){
                ToastUtil.showToastMessage(getContext(), R.string.asc_ai_assist_question_generating);
                return;
            }

            mAIQuestionHelper.loadView(AIQuestionHelper.LoadViewFromScene.manual);
        }

        @Override
        public void questionStart(boolean isBottomRisen) {
            mAIQuestionHelper.startBySmartReception(isBottomRisen);
        }

        @Override
        public void summaryGenerate() {
            if (getActivity() != null) {
                hideKeyboard();
                // Compare buckets 1 to 3 take the generateContentMsgOpt path; every other bucket
                // uses generateContentMsg.
                AISummaryOptBucket summaryOptBucket = AISummaryUtils.getSummaryOptAbBucket();
                if(summaryOptBucket == AISummaryOptBucket.compare1
                        || summaryOptBucket == AISummaryOptBucket.compare2
                        || summaryOptBucket == AISummaryOptBucket.compare3){
                    mAISummaryHelper.generateContentMsgOpt(getActivity());
                } else{
                    mAISummaryHelper.generateContentMsg(getActivity());
                }
            }
        }

        /**
         * 消息列表到达
         */
        @NonNull
        @Override
        public List<ImMessage> filterMessages(@NonNull List<ImMessage> msgs) {
            return mAISummaryHelper.filterMessages(msgs);
        }
        @Override
        public void summaryOnLoadStatusChanged(ImMessage imMessage, AiCardDataStatus status,
                                               int version) {
            mAISummaryHelper.onAISummaryLoadStatusChanged(imMessage, status, version);
        }
        @Override
        public boolean summaryEnableGenerateManually() {
            return mAISummaryHelper.enableGenerateManually();
        }
        @Override
        public boolean ignoreNewMessageArrival(ImMessage message) {
            return mAISummaryHelper.ignoreNewMessageArrival(message);
        }

        @Override
        public boolean needTrackCard(String cardType) {
            return mAISummaryHelper.needTrackCard(cardType);
        }
        @Override
        public void notifyNewMessageArrived(ImMessage message) {
            mAISummaryHelper.notifyNewMessageArrived(message);
        }
    }

    /**
     * The viewer the presenter calls back into: list updates, blocking, security cards, AI topic
     * cards, calls and input actions.
     */
    public class ChatMessageViewer extends AbsChatViewer {

        public ChatMessageViewer(Context context, PageTrackInfo pageInfo) {
            super(context, pageInfo);
        }

        @Override
        public void onBlocked(String targetId) {
            loadChatMessage(new TrackFrom("ChatBlocked"));

            ImUtils.monitorUT("ChatOnBlockedTargetMonitor",
                    new TrackMap("cId", mConversationId).addMap(
                            "targetAliId", targetId));
        }

        @Override
        public void onUnblocked(String targetId) {
            loadChatMessage(new TrackFrom("ChatUnblocked"));

            ImUtils.monitorUT("ChatOnUnBlockedTargetMonitor",
                    new TrackMap("cId", mConversationId).addMap(
                            "targetAliId", targetId));
        }
        @Override
        public void onMessageUpdate(@NonNull ImMessage imMessage, int type) {
            // Updates for other conversations are ignored.
            if (!TextUtils.equals(mConversationId, imMessage.getConversationId())) {
                return;
            }
            List<ChattingMultiItem> dataList = (List) mAdapter.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            // Scans a copy from newest to oldest. Type 7 copies the new extra info onto the loaded
            // message, and any match refreshes the whole list once.
            List<ChattingMultiItem> chattingMessages = new CopyOnWriteArrayList<>(dataList);
            for (int index = chattingMessages.size() - 1; index >= 0; index--) {
                ChattingMultiItem item = chattingMessages.get(index);
                ImMessage imMessage1 = (ImMessage) item.getData();
                if (MessageUtils.sameImMessage(imMessage1, imMessage)) {
                    // 更新数据
                    if (type == 7) {
                        imMessage1.getMessageElement().setExtraInfo(imMessage.getMessageElement().getExtraInfo());
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        @NonNull
        public AIChattingInterface getAIChattingInterface() {
            // Until onCreateView sets the implementation, an empty one is returned so callers need
            // no null check.
            if (mAIChattingInterfaceImpl != null) {
                return mAIChattingInterfaceImpl;
            }
            return new AIChattingInterfaceEmptyImpl();
        }

        private void handleUnblockResult(Boolean ret, Exception e) {
            // Results arriving after the activity is gone are ignored; success reloads the
            // messages.
            if (!isActivityAvaiable()) {
                return;
            }
            if (ret != null && ret) {
                loadChatMessage(new TrackFrom("ChatUnblockPerson"));
                showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_SHORT);
            } else {
                showToastMessage(R.string.messenger_chatlist_unblockfail, Toast.LENGTH_SHORT);
            }

        }

        private void onUnblockResult(Boolean success, Exception exception) {
            handleUnblockResult(success, exception);
        }

        private void onUserEducationCardClosed(String userId) {
            removeUserEducationCard(userId);
        }

        private void onAiNewOppoTopicCardDisplayed(FrameLayout layoutView) {
            onAiNewOppoTopicCardShown(layoutView);
        }

        private void displayAiNewOppoTopicCardTask() {
            displayAiNewOppoTopicCardAfterFetch();
        }

        @Override
        public void hiddenSecurityTopCard() {
            // Nothing to do when no education layout is shown.
            if (mChatUserEducationFloatLayout == null) {
                return;
            }
            mTopFloatMainLayout.removeView(mChatUserEducationFloatLayout);
            ImUtils.monitorUT("ChatUserEducationFloatLayoutCloseByNotification", new TrackMap("conversationId", mConversationId));
            // After removal, the service float returns if it handles the intent; otherwise the
            // semantic card refreshes 2 seconds later.
            if (getActivity() != null) {
                mChatUserEducationFloatLayout = null;
                FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
                if(floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
                    inflateTopFloatCardViewStub();
                    mTopFloatMainLayout.removeAllViews();
                    floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(),
                            mPresenterChat);
                } else {
                    // 显示逻辑
                    refreshTradeProcessTopFloatView(2000);
                }
            }
        }

        private void removeUserEducationCard(String sellId) {
            // Same as hiddenSecurityTopCard, but it also reports the close for both accounts
            // through BizMtopMsgApi.
            mTopFloatMainLayout.removeView(mChatUserEducationFloatLayout);
            ImUtils.monitorUT("ChatUserEducationFloatLayoutClose", new TrackMap("conversationId", mConversationId));
            (new BizMtopMsgApi()).setUserEducationAlarmTopCardClose(mSelfAliId, mTargetAliId);
            if (getActivity() != null) {
                mChatUserEducationFloatLayout = null;
                FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
                if(floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
                    inflateTopFloatCardViewStub();
                    mTopFloatMainLayout.removeAllViews();
                    floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(),
                            mPresenterChat);
                } else {
                    // 显示逻辑
                    refreshTradeProcessTopFloatView(2000);
                }
            }
        }

        private void onAiNewOppoTopicCardShown(FrameLayout containerLayout) {
            // The AI topic card takes the input's float card slot, so the float card is hidden.
            mHasAddAiTopicCard = true;
            getInputView().setFloatCardViewVisibility(View.GONE);
        }


        private void handleAiNewOppoCardIfFirstChatFromDetail(ImMessage imMessageNew) {
            // Called for each message this user sends, but not in the seller app. A visible AI
            // topic container is hidden first and the float card restored.
            if (ImUtils.sellerApp()) {
                return;
            }
            boolean isMessageFromProductDetailPage = mIsNewChatFromProductDetail || mIfNoRealSelfSendMsgFromProductDetail;
            boolean shouldTryToAddCard = isMessageFromProductDetailPage && !mHasAddAiTopicCard;
            if (mAiNewOppoManager != null && mAiNewOppoManager.getItemModelsCache() != null &&
                    mAiNewOppoManager.getContainerFrameLayout() != null &&
                    mAiNewOppoManager.getContainerFrameLayout().getVisibility() == View.VISIBLE) {
                mAiNewOppoManager.getContainerFrameLayout().setVisibility(View.GONE);
                if (getInputView() != null) {
                    getInputView().setFloatCardViewVisibility(View.VISIBLE);
                }
            }
            // A new card is tried only for chats from product detail without a card yet, in an
            // English locale, with the AI feature on. Product cards qualify directly; text
            // messages only when language detection says "en".
            if(!shouldTryToAddCard){
                return;
            }
            if (!AINewOppoUtils.isLocaleEn()) {
                return;
            }
            if (!AiInterface.getInstance().isAiEnabled(mSelfAliId,
                    "new_business_opportunity", "")) {
                return;
            }

            if (AINewOppoUtils.isProductCardMessage(imMessageNew)) {
                addAiNewOppoCardIfFirstChatFromDetail("productCard");
            } else if (AINewOppoUtils.isValidTextMessage(imMessageNew)) {
                // Detection runs off the UI thread; its errors only print a stack trace.
                Async.on(ChattingFragmentV2.this, () -> {
                    String content = imMessageNew.getMessageElement().content();
                    TranslateDetectData detectData = BizTranslation.getInstance().translateDetect(content);
                    return detectData;
                })
                        .success(data -> {
                            if (data != null) {
                                if ("en".equalsIgnoreCase(data.result.recognizedLanguage)) {
                                    addAiNewOppoCardIfFirstChatFromDetail("text");
                                }
                            }
                        })
                        .error(Throwable::printStackTrace)
                        .fireNetworkAsync();

            }
        }

        private void addAiNewOppoCardIfFirstChatFromDetail(String msgSourceType) {
            // Fatigue is checked first. A cached, enabled topic model is shown at once; with no
            // manager or model, a new fetch starts.
            if(!AINewOppoSharedPreferencesUtils.ifShowCardByFatigue(mSelfAliId)){
                return;
            }
            if (mAiNewOppoManager != null && mAiNewOppoManager.getItemModelsCache() != null) {
                if (mAiNewOppoManager.getItemModelsCache().isEnable()) {
                    mAiNewOppoManager.setSourceMsgType(msgSourceType);
                    initAndDisplayAiNewOppoTopicCard();
                }
            } else {
                fetchAINewOppoTopicData(msgSourceType);
            }
        }

        private void initAndDisplayAiNewOppoTopicCard() {
            // Needs the input view and a context; the container and slider are set up only once
            // per manager.
            if(getInputView() == null || ChattingFragmentV2.this.getContext() == null){
                return;
            }
            if (mAiNewOppoManager.getContainerFrameLayout() == null || mAiNewOppoManager.getTopicSliderView() == null) {
                FrameLayout floatCardView = (FrameLayout) getInputView().findViewById(R.id.id_fl_float_card_bottom_ai);
                TopicSliderView topicSliderView = new TopicSliderView(ChattingFragmentV2.this.getContext());
                mAiNewOppoManager.setUpAiNewOppoManager(floatCardView, topicSliderView, getInputView());
            }

            showAiNewOppoTopicCard();
        }

        private void fetchAINewOppoTopicData(String msgSourceType) {
            // A new manager replaces any earlier one, and enabled results are displayed from the
            // UI handler.
            mAiNewOppoManager = new AINewOppoManager(ChattingFragmentV2.this.getContext(), mSelfAliId, mTargetAliId, mProductId);
            mAiNewOppoManager.setSourceMsgType(msgSourceType);
            mAiNewOppoManager.asyncFetchTopicData(item -> {
                if (item != null && item.isEnable()) {
                    mUiHandler.post(() -> displayAiNewOppoTopicCardTask());
                }
            });
        }




        private void addLocalWelcomeMessageIfFirstChat() {
            // A welcome message already added but no AI card yet re-marks the product-detail flag.
            if (mHasAddLocalWelcomeMessage && !mHasAddAiTopicCard) {
                markIsNewChatFromProductDetail();
            }
            // On a first attempt outside the seller app, in a one-to-one chat with a conversation
            // id, the welcome message is added at once when the conversation has no last message.
            // Otherwise it is checked again after 3 seconds and added only if the list is still
            // empty.
            if (!mHasAddLocalWelcomeMessage && !ImUtils.sellerApp()
                    && !TextUtils.isEmpty(mConversationId) && !mPresenterChat.tribe()) {
                if (getActivity() instanceof ChattingActivityV2) {
                    ImConversation imConversation = ((ChattingActivityV2) getActivity())
                            .getConversation();
                    if (imConversation != null && !imConversation.hasLastMsg()) {
                        addLocalWelcomeMessage();
                        markIsNewChatFromProductDetail();
                        return;
                    }
                }
                mUiHandler.postDelayed(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    if (isMessagesEmpty()) {
                        //显示本地欢迎语
                        addLocalWelcomeMessage();
                        markIsNewChatFromProductDetail();
                    }
                }, 3000);
            }
        }
        @Override
        public void reportOffline(String toId, String uuid) {
            // The uuid is passed as the report reason; the click is tracked with both account ids
            // and toId as the message id.
            jumpToH5ReportOffline(uuid);
            TrackMap trackMap = new TrackMap("uuid", uuid).addMap("buyerAliId", mSelfAliId)
                .addMap("sellerAliId", getTargetAliId())
                .addMap("messageId", toId);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "reportOffline", trackMap);
        }

        @Override
        public void refuseTA(long bizType, String extData) {
            // 1: offline order photo report, 2: buyer confirm phone
            if (bizType == 1L) {
                takeScreenshotForRefuse(extData);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OfflineOrderReportClick");
            }else if(bizType == 2L){
                HermesBizUtil.showRefuseTAConfirmDialog(getActivity());
            }
            // Every call is monitored with its type, including types that no branch handles.
            ImUtils.monitorUT("ImChatRefuseTAClickV58",new TrackMap("msgId",extData).addMap("type",bizType));
        }

        @Override
        public void showInputStatus(final int status) {
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).showInputStatus(status);
            }
        }

        @Override
        public void showVideoVoiceTalkMenu() {
            if (getActivity() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getActivity()).showVideoVoiceDialog(false);
            }
        }

        @Override
        public void startVoiceTalk() {
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).startVideoOrVoice(false);
            }
        }

        @Override
        public void startVideoTalk() {
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).startVideoOrVoice(true);
            }
        }

        @Override
        public void scheduleVideoTalk() {
            setInputContent(getString(R.string.chat_schedule_note));
        }

        @Override
        public void showLoading(final boolean isTrue) {
            if (isTrue) {
                showLoadingControl();
            } else {
                dismisLoadingControl();
            }
        }

        /**
         * Main entry for presenter results. It compares the new list with the old one to tell a
         * first load, newer messages, older history, a received message and a sent message apart,
         * then sets scrolling, read marks, translation, rate-supplier counts, AI helpers and float
         * views for that case.
         */
        @Override
        public void showChatItems(final ArrayList<ChattingMultiItem<ImMessage>> items, boolean isLoadNew,
                                  final boolean hasOldMsg, @Nullable TrackFrom trackFrom) {


            if (!isActivityAvaiable()) {
                ImUtils.monitorUT("ChatShowItemsPageDestroyed",
                        new TrackMap("cId", mConversationId).addMap("selfId",
                                mSelfAliId).addMap(trackFrom));
                return;
            }

            long now = SystemClock.elapsedRealtime();
            // Load time and item count feed performance tracking.
            ChattingPerformanceTrack.getInstance().setMsgLoaded(now);
            ChattingPerformanceTrack.getInstance().setTotalMsgCount(items == null ? 0 : items.size());

            // Any result ends the refresh spinner and the locate-scene new-message load.
            mSwipeRefreshLayout.setRefreshing(false);
            isNewMsgLoading = false;
            tlogMsg("showChatItems begin. items=" + (items!=null?items.size():-1) + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
            if (items != null && !items.isEmpty()) {
                ArrayList<ChattingMultiItem<ImMessage>> oldItems = mAdapter.getDataList();
                boolean doCheckUpdate = false;
                // On later loads, the old and new last messages tell which case applies.
                if (oldItems != null) {
                    int oldSize = oldItems.size();
                    int newSize = items.size();
                    ImMessage oldLastItem = oldItems.get(oldSize - 1).getData();
                    final ChattingMultiItem<ImMessage> newLastTmpItem = items.get(newSize - 1);
                    ImMessage newLastItem = newLastTmpItem.getData();
                    mAdapter.setArrayList(items);
                    tlogMsg("showChatItems end setArrayList notFirst. items=" + items.size() + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
                    // No growth after loading newer messages means none are left; no growth at all
                    // also ends older history.
                    if (isLoadNew && newSize == oldSize) {
                        hasMoreNewMsg = false;
                    }
                    if (newSize == oldSize) {
                        hasMoreOldMsg = false;
                    }
                    if (isLoadNew) {
                        // Loading newer messages keeps the first fully visible item in place.
                        int firstVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        mRecyclerView.scrollToPosition(firstVisibleItem);
                    } else if (oldLastItem.isLocalMsg() == newLastItem.isLocalMsg()
                            && (oldLastItem.isLocalMsg() && TextUtils.equals(oldLastItem.getClientId(), newLastItem.getClientId())
                            || TextUtils.equals(oldLastItem.getId(), newLastItem.getId()))) {
                        // last message unchanged: older history was loaded
                        if (oldSize != newSize) {
                            // The first page jumps to the end.
                            if (mPresenterChat.firstPageLoad()) {
                                mRecyclerView.scrollToPosition(newSize - 1);
                            } else {
                                // Older history on a later page keeps the reading position.
                                // Example: 20 to 40 items with last fully visible 5 gives 40 - 20
                                // + 5 = 25, minus 1 since 5 > 1, so 24.
                                int lastItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                                int position = newSize - oldSize + lastItem;
                                if (lastItem > 1) {
                                    position--;
                                }
                                if (position > 0) {
                                    mRecyclerView.scrollToPosition(position);
                                }
                            }
                        }
                    } else if (!ImUtils.messageSentByMySelf(newLastItem, mSelfAliId)) {
                        // A received message: read marks go out, and the list follows to the end
                        // only if the user was already at the bottom.
                        markConversationMessagesReaded();
                        int lastItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: 30 old items with last fully visible 29 means the user was at
                        // the bottom, so the list scrolls. -1 (no fully visible item) falls back
                        // to the last partly visible one.
                        if (oldSize == (lastItem == -1? mLinearLayoutManager.findLastVisibleItemPosition() : lastItem) + 1) {
                            scrollToBottom();
                            markAndCheckMessagesReadStatus();
                        }
                        checkIfNeedAutoTranslateVisibleReceivedItems(newLastTmpItem);
                        doCheckUpdate = true;
                        mPresenterChat.checkSmartQuestionCountDownStatus(items,newSize);

                        getInputView().getQuickActionView().checkShowRateSupplierActionInTime();
                        // While the threshold is pending, each non-system received message counts
                        // toward the supplier side.
                        if (mNeedCheckABNum && !HermesBizUtil.isSysMsgOrAutoReception(newLastItem)) {
                            mSupplierMsgCount++;
                            checkABNumAndSendRateSupplierCard();
                        }

                        mAIQuestionHelper.notifyNewMsgArrive(newLastItem,false);
                    } else {
                        // A message this user sent: scroll to the end, drop the inquiry float,
                        // update the cache once, count the self side, and let the AI helpers
                        // react.
                        scrollToBottom();

                        if(null != mMcToImInquiryFloatLayout){
                            mMcToImInquiryFloatLayout.setVisibility(View.GONE);
                            mMcToImInquiryFloatLayout = null;
                        }

                        updateTmPassCacheIfNeeded("newSendMsg:"+newLastItem.getId());
                        if (mNeedCheckABNum && !HermesBizUtil.isSysMsgOrAutoReception(newLastItem)) {
                            mSelfMsgCount++;
                            checkABNumAndSendRateSupplierCard();
                        }
                        mAIQuestionHelper.notifyNewMsgArrive(newLastItem,true);

                        handleAiNewOppoCardIfFirstChatFromDetail(newLastItem);
                    }
                } else {
                    // First page: record timings, mark read, show items, restore any draft, then
                    // jump to the searched message or to the end.
                    ChattingPerformanceTrack.getInstance().setLastHeightChangeTime(now);
                    ChattingPerformanceTrack.getInstance().setMsgShowTime(mSelfAliId, now);
                    markConversationReadWhenFistLoad();
                    mAdapter.setArrayList(items);
                    notifyApmPageFinishes();
                    setInputContentIfHasDraft();
                    tlogMsg("showChatItems end setArrayList first. items=" + items.size() + ",isLoadNew=" + isLoadNew);
                    if (mSearchArgs != null && isPageLocatingMessage()) {
                        highlightSpecialMessage(mSearchArgs);
                    } else {
                        mRecyclerView.scrollToPosition(items.size() - 1);
                    }

                    // Buyer one-to-one chats also check the product-detail state, new-buyer state
                    // and rate-supplier action.
                    if (ImUtils.buyerApp() && !mPresenterChat.tribe()) {
                        markNoRealMsgSentBySelfFromProductDetail(items);

                        if (getActivity() instanceof ChattingActivityV2) {
                            checkTmPaasIsNewBuyer(items);
                        }
                        getInputView().getQuickActionView().checkShowRateSupplierActionAtEnter(items);
                    }

                    // The video talk guide is checked 1 second later, and only in one-to-one chats
                    // while newer messages are still expected.
                    if (!mPresenterChat.tribe() && hasMoreNewMsg) {// first page
                        mUiHandler.postDelayed(() -> {
                            HermesBizUtil.checkShowVideoTalkGuide(getActivity());
                        }, 1000);
                    }

                    onMessagesFirstLoad();
                    checkIfNeedSendRateSupplierCard();

                    // A helper that waited for the first page loads now.
                    if(mAIQuestionHelper.getState() == AIQuestionState.wait){
                        mAIQuestionHelper.loadView(AIQuestionHelper.LoadViewFromScene.wait);
                    }
                }

                checkAfterMessagesUpdate(doCheckUpdate);

                // hasOldMsg adds a no-more-history hint based on the first item.
                if (hasOldMsg) {
                    addNoMoreHistoryHint(items.get(0).getData());
                }
            } else {
                // Empty or fully filtered result: the first time still counts as a first load, a
                // welcome message may be added, and newer loading stops.
                if (ImDebug.debug() && items != null && items.size() > 0) {
                    ToastUtil.showToastLong(getContext(), "Debug empty after filter. preCountDebug=" + items.size());
                }
                if (mAdapter.getDataList() == null || mAdapter.getDataList().isEmpty()) {
                    ChattingPerformanceTrack.getInstance().setMsgShowTime(mSelfAliId, now);
                    notifyApmPageFinishes();
                    onMessagesFirstLoad();
                }
                trackLoadMsgEmpty();

                addLocalWelcomeMessageIfFirstChat();
                hasMoreNewMsg = false;
            }
        }

        private void markNoRealMsgSentBySelfFromProductDetail(ArrayList<ChattingMultiItem<ImMessage>> items) {
            // True only when opened from product detail and the items hold no real message from
            // this user.
            if (isPageFromProduct() && (AINewOppoUtils.checkIfNoRealMsgSentBySelf(mSelfAliId,items))) {
                mIfNoRealSelfSendMsgFromProductDetail = true;
            }else{
                mIfNoRealSelfSendMsgFromProductDetail = false;
            }
        }

        private void markIsNewChatFromProductDetail(){
            if(isPageFromProduct()){
                mIsNewChatFromProductDetail = true;
            }else{
                mIsNewChatFromProductDetail = false;
            }
        }

        private boolean isPageFromProduct() {
            // Product detail means a product id together with the "product_detail" from-page.
            return !TextUtils.isEmpty(mProductId) && "product_detail".equals(mFromPage);
        }

        private void showAiNewOppoTopicCard() {
            // The display callback records the card and hides the input's float card.
            mAiNewOppoManager.displayAiNewOppoCard(layoutView -> {
                onAiNewOppoTopicCardDisplayed(layoutView);
            });
        }

        private void displayAiNewOppoTopicCardAfterFetch(){
            initAndDisplayAiNewOppoTopicCard();
        }

        @Override
        public void showBusinessCardPanel() {
            mInputView.openBusinessCardLayout(true);
        }

        @Override
        public void showSecurityTopCard() {
            // Only one education layout at a time; it replaces all top float content and is tagged
            // "education".
            if(mChatUserEducationFloatLayout == null){
                ImUtils.monitorUT("ChatUserEducationFloatLayoutShow",    new TrackMap("conversationId", mConversationId));
                if(mTopFloatMainLayout != null) {
                    mTopFloatMainLayout.removeAllViews();
                }
                mChatUserEducationFloatLayout = new ChatUserEducationFloatLayout(getContext());
                showCustomTopFloatView(mChatUserEducationFloatLayout);
                mChatUserEducationFloatLayout.initFloatLayout(mExtMsg);
                mChatUserEducationFloatLayout.setCloseCallback(ext -> onUserEducationCardClosed(ext));
                mTopFloatMainLayout.setTag(FLOAT_CARD_TYPE_KEY, "education");
            }
        }

        @Override
        public void updateMessage(ImMessage msg) {
            // A non-null message refreshes the whole list.
            if (msg != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void onDeleted(final String id) {
            // Deletion closes the activity.
            finishActivity();
        }

        @Override
        public ChatContext getChatContext() {
            return null;
        }

        @Override
        public InputPluginViewHost getInputViewAction() {
            return mInputView;
        }

        @Override
        public Fragment getFragment() {
            return ChattingFragmentV2.this;
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public void unsubscribeRecommendMsg() {
            HermesBizUtil.unsubscribeRecommendMsg(getActivity(),getTargetAliId(),getPageInfo());
        }

        @Override
        public boolean canCallTarget() {
            // Also depends on the seller member info from a chatting activity, which may be null.
            return HermesBizUtil.canCallVideoVoiceTarget(mSelfAliId, getTargetAliId(), getSellerMemberInfo());
        }

        @Override
        public void replyMessage(ImMessage message, boolean isMergeForwardEnabled) {
            // Replying resets the input hint before attaching the message.
            mInputView.setHint(true, null);
            mInputView.replyMessage(message, mSelfAliId,isMergeForwardEnabled);
        }

        @Override
        public void reEditMessage(String content) {
            if(mInputView!=null) {
                // The text is set with mode 4 on the input.
                mInputView.setTextToInputText(content, 4);
            }
        }

        @Override
        public void unblockTribeOrPerson(String id) {
            ImEngine.withAliId(mSelfAliId).getImContactService().unblockUser(getTargetAliId(), (Boolean success, Exception exception) -> onUnblockResult(success,exception));
        }

        @Override
        public void sendImageOrVideo(MediaAsset asset, boolean isOriginal) {
            // Routed to the fragment's asset send with its own track source.
            ChattingFragmentV2.this.sendImageOrVideo(asset, new TrackFrom("ChatSendImageOrVideo"));
        }

        @Override
        @Nullable
        public Uri getChatUri() {
            return getChatActivityUri();
        }
    }
}
