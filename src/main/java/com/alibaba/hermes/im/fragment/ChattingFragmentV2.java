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
import com.alibaba.hermes.im.control.reply.ReplyControl;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.IMExtensionSellerOfflineAlarm;
import com.alibaba.hermes.im.model.LatestChatRelation;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.im.util.ScreenShotUtil;
import com.alibaba.hermes.im.view.ChatMcToImInquiryFloatLayout;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.model.card.CardParam;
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
import com.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate, OpportunityManager.OpportunityViewer {
    public interface TmPassCacheUpdateCallBack {
        void onUpdateTmPassCache(String cid);
    }

    private static final String IS_OPPORTUNITY_CARD_CLOSED = "isOpportunityCardClosed";
    private static final String TAG = "ChattingFragment";

    private static final int FLOAT_CARD_TYPE_KEY = R.id.id_float_card_type;

    private boolean mDestroyCalled = false;

    private boolean mAutoSendCard;
    private boolean mSendHookMessageByNewChannel;
    private boolean mHasAddAiTopicCard;
    public boolean mImeActive = false;
    private boolean IsScrolling;

    public boolean mCardActive = false;

    private boolean mContentCollapsed;
    private View mCustomTopFloatView;
    private ViewGroup mTopFloatMainLayout;
    private FreeBlockCardView mTopFloatCardView;
    private ViewStub mTopFloatCardViewStub;
    private ViewStub mBottomAttachViewStub; //底部Attach Layout
    private ViewGroup mBottomAttachMainLayout; //底部Attach view
    private ViewGroup mTopOpportunityContainer; //顶部商机 view
    private AiOptionsView mOptionsView;

    private BroadcastReceiver mLocalBroadcastReceiver;

    private boolean isNewMsgLoading = false;
    private boolean hasMoreNewMsg = true;
    private ProductCommonInfo mProductCommonInfo;

    private boolean needUpdateTmPassCache = true;

    private boolean mIsNewChatFromProductDetail;

    private OnLoadTargetCallback mOnLoadTargetCallback;

    private boolean mNeedCheckABNum = false;
    private int mSelfMsgCount = 0;
    private int mSupplierMsgCount = 0;

    @Nullable
    private ChatMcToImInquiryFloatLayout mMcToImInquiryFloatLayout;


    private boolean mIfNoRealSelfSendMsgFromProductDetail = true;

    private boolean mIsAutoFillPostOrderDraft;

    private String mSharedCacheId = "";

    private TmPassCacheUpdateCallBack mTmPassCacheUpdateCallBack;

    private PresenterTranslate mPresenterTranslate;

    @Nullable
    private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;
    private MsgSceneInfo mMsgExtraScene;
    private LatestChatRelation mLatestChatRelation;
    private AIQuestionHelper mAIQuestionHelper;
    private AISummaryHelper mAISummaryHelper;
    //ai新通知
    @Nullable
    private AINewOppoManager mAiNewOppoManager;
    private AIChattingInterfaceImpl mAIChattingInterfaceImpl;

    private final Runnable mCardUpdateRunnable;
    private final Runnable mTopFloatCardUpdateRunnable;

    public ChattingFragmentV2() {
        // Both runnables are built once per fragment, so every use refers to the same instance.
        mCardUpdateRunnable = () -> _lambda$new$8();
        mTopFloatCardUpdateRunnable = () -> _lambda$new$9();
    }

    private void addSendTranslateTipsMessage() {
        // Seller-side only. Buyer apps never get the local translation tip.
        if (ImUtils.buyerApp()) {
            return;
        }
        String content = getString(R.string.im_translation_input_original_systemtips);
        ImMessage message = HermesBizUtil.createSendTranslateTipsMessage(mConversationId, content);
        mPresenterChat.sendLocalMessage(message, null, new TrackFrom("addSendTranslateTipsMessage"));
    }

    private void asyncLoadReplyBizCard(final int bizType, @Nullable final String templateId, final String bizParam) {
        this.asyncLoadReplyBizCard(bizType, null, templateId, bizParam);
    }

    private void autoScrollListKeepAIQuestionShow() {
        if (mAdapter == null) {
            return;
        }
        // The size-change listener is only registered while the AI question or AI summary feature
        // is open. It keeps those items visible, offset by the caption text size.
        if (AIQuestionUtils.isOpen(mSelfAliId) || AISummaryUtils.isOpen(mSelfAliId)) {
            final int space = this.getResources().getDimensionPixelOffset(R.dimen.dimen_md_text_size_caption);
            mAdapter.addItemSizeChangedListener((obj, type, position, left, top, right) ->
                    _lambda$autoScrollListKeepAIQuestionShow$4(space, obj, type, position, left, top, right));
        }
    }

    /**
     * The extra message goes through the new channel before the product card is tried.
     */
    private void autoSendFloatCardIfNeeded() {
        sendExtMessageByNewChannel();
        autoSendProductCard();
    }

    /**
     * 带有商品ID且卡片类型为商品卡片时，自动发送一次商品卡片
     */
    private void autoSendProductCard() {
        // The flag is set before the asynchronous send starts, so a second call during or after
        // that send cannot send the product card again. Only card type 3 with a non-empty product
        // id qualifies.
        if (!mSendHookMessageByNewChannel && !TextUtils.isEmpty(mProductId)
            && 3 == HermesBizUtil.getCardTypeBySchema(getActivity())) {
            mSendHookMessageByNewChannel = true;
            CardParam param = new CardParam();
            param.mType = 3;
            param.mProductId = mProductId;
            asyncSendCard(param, () -> _lambda$autoSendProductCard$10());
        }
    }

    private void callAISummaryDestroy() {
        if (mAISummaryHelper != null) {
            mAISummaryHelper.onDestroy();
        }
    }

    private void checkABNumAndSendRateSupplierCard() {
        final String targetAliId = getTargetAliId();
        // Without a target account there is no one to rate, so nothing is checked.
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }

        String rateSupplierCard = ImAbUtils.getRateSupplierCard();
        // 7 is the threshold passed with the self and supplier message counts. The card is sent
        // only when checkABNum accepts them.
        if (checkABNum(mSelfMsgCount, mSupplierMsgCount, 7)) {
            mPresenterChat.sendRateSupplierCardByBucket(rateSupplierCard);
        }
    }

    /**
     * Reassigning msgInfo here only changes the local reference. The scene, page, biz type and biz
     * id below are set on the object returned by ImTrace.createFullMsgInfo.
     */
    private boolean checkAndCompletionMsgInfo(ImMsgInfo msgInfo, String label) {
        msgInfo = ImTrace.createFullMsgInfo(msgInfo, "Chat" + label);

        // 熔断IM消息发送
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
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
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        msgInfo.setFromBizId(mProductCommonInfo != null ? mProductCommonInfo.productId : null);

        return true;
    }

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
        // Seller apps and tribe chats never get the rate-supplier card. Empty, "base" and
        // "new_card_with_old_scene" bucket values also stop here before any network work.
        if (ImUtils.sellerApp()) {
            return;
        }
        // return if sell or tribe
        if (mPresenterChat.tribe()) {
            return;
        }

        final String rateSupplierCard = ImAbUtils.getRateSupplierCard();

        if (TextUtils.isEmpty(rateSupplierCard) || "base".equals(rateSupplierCard) || "new_card_with_old_scene".equals(rateSupplierCard)) {
            return;
        }

        // The send decision runs on the network queue, and the result is handled in the success
        // callback.
        Async
            .on(this, () -> _lambda$checkIfNeedSendRateSupplierCard$17())
            .success(needSend -> _lambda$checkIfNeedSendRateSupplierCard$18(needSend))
            .fireNetworkAsync();
    }

    private void checkSendReplyFloatCard() {
        // This is safe before the input view exists. Nothing is sent without a float card.
        final ReplyControl control = mInputView != null ? mInputView.getReplyControl() : null;
        if (control != null && control.hasFloatCard()) {
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("InputFloatCard"));
            msgInfo.setLocalExtra(new TrackMap("sendFrom", "InputFloatCard"));
            onSendCard(control.getCardMessage(), msgInfo);
        }
    }

    private void checkTargetAccountAvailable() {
        final String targetAliId = getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        // The target id is captured once, so the success handler checks the same account that was
        // requested.
        Async.on(this, () -> _lambda$checkTargetAccountAvailable$5(targetAliId))
            .success(account -> _lambda$checkTargetAccountAvailable$6(targetAliId, account))
            .fire(Queues.obtainNetworkQueue());
    }

    private void checkTmPaasIsNewBuyer(ArrayList<ChattingMultiItem<ImMessage>> news) {
        // A single self-sent message is enough to update the cache and stop. Only when none is
        // found is the delay reported with isNewBuyer set to true.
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

    private void convertSendMessageToItem(List<ChattingMultiItem<ImMessage>> aio, ChattingMultiItem mi, int index) {
        ImMessage message = (ImMessage) mi.getData();
        // Only self-sent messages are re-converted. For these, mi must be a ContactsChattingItem,
        // or the avatar cast below throws.
        if (ImUtils.messageSentByMySelf(message, mSelfAliId)) {
            ChattingMultiItem<ImMessage> imMessageChattingMultiItem = mAbsChatViewer.convertMessageToItem(message, true);
            if (imMessageChattingMultiItem != null) {
                // The new item takes the same list position and keeps the old item's avatar flag.
                aio.set(index, imMessageChattingMultiItem);//replace here
                boolean needShow = ((ContactsChattingItem) mi).isNeedShowAvatar();
                if (imMessageChattingMultiItem instanceof ContactsChattingItem) {
                    ((ContactsChattingItem) imMessageChattingMultiItem).setNeedShowAvatar(needShow);
                }
            }
        }
    }

    private void destroyChatContext() {
        // The guard makes teardown run at most once per initialization. initChatArguments clears
        // it again, so re-initialized arguments allow one more teardown.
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
        if (!checkAndCompletionMsgInfo(msgInfo, "SendText")) {
            return false;
        }
        MessageSendCallback innerCallback = new MessageSendCallback() {
            public void onSendMsgError(ImMessage imMessage, Throwable tr, String desc) {
                onSendError(imMessage, msgInfo, tr, desc, callback);
            }

            public void onSendMsgSuccess(ImMessage imMessage) {
                onSendSuccess(imMessage, msgInfo, callback);
            }

            public void onProgress(@Nullable ImMessage data, int progress) {
            }
        };
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendText(content, getImTarget(), msgInfo, innerCallback);
        // This matches only the exact auto-filled draft text. The flag is cleared so the click
        // event is tracked at most once.
        if (mIsAutoFillPostOrderDraft && "Please draft an order for this product.".equals(content)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Send");
            mIsAutoFillPostOrderDraft = false;
        }
        return true;
    }

    private void forbidAIQuestionUnderSomeConditions() {
        // AI questions are switched off for non-buyer apps, tribe chats and pages entered from the
        // locate scene. mAIQuestionHelper must already exist here.
        if (!ImUtils.buyerApp()
            //群
            || this.mPresenterChat.tribe()
            // 是否从定位场景进入
            || isPageFromLocateScene()) {
            mAIQuestionHelper.setState(AIQuestionState.dead);
        }

    }

    private File generateScreenshotForRefuse() {
        // The file name timestamp has minute precision, so two captures in the same minute share a
        // name.
        String timeString = TimeUtil.convertLongFormat("yyyyMMddHHmm", System.currentTimeMillis());
        // location[1] is the top edge of the input view in window coordinates. The screenshot is
        // limited to the area above it.
        int[] location = new int[2];// 获取InputView坐标作为截图上限依据
        mInputView.getLocationInWindow(location);
        return ScreenShotUtil.getVisibleRectView(this.getActivity(), location[1], timeString);
    }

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
        // A missing or non-JSON-looking extension value returns false before any parsing is tried.
        if (!ImUtils.isPotentialJsonObject(sellerAntiOfflineAlarm)) {
            return false;
        }

        try {
            JsonMapper.json2HashMap(sellerAntiOfflineAlarm, String.class, String.class);
            IMExtensionSellerOfflineAlarm alarm = JSON.parseObject(sellerAntiOfflineAlarm, new TypeReference<IMExtensionSellerOfflineAlarm>() {
            });
            // The alarm counts only when it is open, its times value is below 3 (so 0, 1 or 2),
            // and closeTime is below SystemClock.elapsedRealtimeNanos(). Any parse failure falls
            // through to false.
            return alarm.isOpen && alarm.times < 3 && alarm.closeTime < SystemClock.elapsedRealtimeNanos();
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "getConvExtensionCustom error=" + e.getMessage());
            }
            return false;
        }
    }

    private void getLatestChatRelationEvent() {
        // This applies only to buyer apps with a target account. The in-memory copy is applied
        // first, then the network result follows on the network queue.
        if (TextUtils.isEmpty(getTargetAliId()) || !ImUtils.buyerApp()) {
            return;
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "getLatestChatRelationEvent 0");
        }
        loadLatestChatRelationEventFromMemory();
        Async.on(this, () -> _lambda$getLatestChatRelationEvent$26())
            .success(wrapper -> _lambda$getLatestChatRelationEvent$27(wrapper))
            .error(Throwable::printStackTrace)
            .fire(Queues.obtainNetworkQueue());
    }

    private MsgSceneInfo getMsgExtraScene() {
        // Only the RFQ scene is cached. The activity scene and the default scene are looked up
        // again on every call.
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
            // An activity scene without an entrance takes this fragment's fromPage.
            if (TextUtils.isEmpty(scene.entrance)) {
                scene.entrance = mFromPage;
            }
            return scene;
        }
        return MessageUtils.buildMsgExtSceneDefault();
    }

    @Nullable
    private MemberInfo getSellerMemberInfo() {
        if (this.getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) this.getActivity()).getSellerMemberInfo();
        }
        return null;
    }

    private String getTargetLoginId() {
        // A valid cached login id wins. Otherwise the activity's value is stored, even when it is
        // null.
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
        // A ViewStub can be inflated only once. After the first call this returns null and keeps
        // the views found then.
        if (mTopFloatMainLayout != null) {
            return null;
        }
        View inflate = mTopFloatCardViewStub.inflate();
        mTopFloatMainLayout = inflate.findViewById(R.id.id_float_main_layout_viewstub);
        mTopFloatCardView = inflate.findViewById(R.id.id_float_card_free_block_view);
        mTopFloatMainLayout.setVisibility(View.VISIBLE);
        return inflate;
    }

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
        // mAutoSendCard holds the "_auto_ext" argument, and it defaults to false when absent.
        mAutoSendCard = arg.getBoolean("_auto_ext");

        // The product info is null when "_name_product_sku_info" is absent. In that case the
        // message biz id stays null.
        mProductCommonInfo = (ProductCommonInfo) arg.getSerializable("_name_product_sku_info");

        //定位搜索
        mSearchArgs = arg.getParcelable("searchArgs");

        // Re-arms destroyChatContext for this new set of arguments.
        mDestroyCalled = false;
    }
}
