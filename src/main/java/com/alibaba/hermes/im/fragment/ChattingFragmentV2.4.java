package com.alibaba.hermes.im.fragment;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.support.base.model.IMWholesaleMessage;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.base.model.ImWholesaleMessageInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.translate.utils.TranslateCacheManager;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import com.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import com.alibaba.hermes.im.model.impl.ImageWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.ImageWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.StructChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardMiddleChatItem;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.sdk.pojo.TradeProcess;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.card.CardParam;
import com.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import java.util.ArrayList;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate, OpportunityManager.OpportunityViewer {
    private FreeBlockCardView mTopFloatCardView;
    private ViewGroup mTopFloatMainLayout;
    private PresenterTranslate mPresenterTranslate;
    private View mCustomTopFloatView;
    private String mExtMsg;
    private boolean needUpdateTmPassCache = true;
    private TmPassCacheUpdateCallBack mTmPassCacheUpdateCallBack;
    @Nullable
    private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;

    @Deprecated
    private void sendExtMessageByNewChannel() {
        // Nothing is sent without an ext message, or when the AB switch turns this channel off.
        if (TextUtils.isEmpty(mExtMsg)) {
            return;
        }
        if (ImBizAbUtils.parseSendExtMsgsRemove()) {
            return;
        }
        // The raw ext message is reported before parsing, so a payload that fails below is still
        // on record.
        ImUtils.monitorUT("ChatParseExtMsgErrorV871", new TrackMap("extMsg", mExtMsg));
        try {
            HermesCustomMessage hermesCustomMessage = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
            CardParam cardParam = new CardParam();
            String customInfoType = hermesCustomMessage.customInfoType;
            // A switch on a null String throws, so a message without customInfoType ends up in the
            // catch block.
            switch (customInfoType) {
                case "2":
                    // "-1" is sent when the payload carries no feedback info.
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
                    // The order card is sent first, then its content text follows as a separate
                    // message when present.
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
            // The ext message is cleared only after a successful dispatch, so a failed parse
            // leaves it in place.
            mExtMsg = null;
            ImUtils.monitorUT("ImMonitorSendExtMsgTypeV55", new TrackMap("customInfoTypeV2", hermesCustomMessage.customInfoType));
        } catch (Exception exception) {
            ImUtils.monitorUT("ChatParseExtMsgErrorV868", new TrackMap("errorMsg", exception.getMessage()));
            // Debug builds rethrow so bad payloads surface during development; release builds only
            // report them.
            if (ImDebug.debug()) {
                throw new RuntimeException(exception.getMessage());
            }
        }

    }

    @Nullable
    private IMTAOrderMessageInfo sendOrderCard() {
        // The order info is kept before the card is sent, so the caller still gets it if sending
        // throws. Null is returned when parsing fails or the payload has no order info.
        IMTAOrderMessageInfo imTAOrderMessageInfo = null;
        try {
            IMTAOrderMessage imTAOrderMessage = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);
            // Without order info the card still goes out, with id "-1" and an empty encrypted id.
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
        // Only items that carry a translation record a change time. elapsedRealtime is monotonic,
        // so wall-clock changes do not skew the performance track.
        if (item instanceof TextWithTranslateChattingItem
                || item instanceof TextWithReplyWithTranslateChattingItem
                || item instanceof ImageWithReplyWithTranslateChattingItem
                || item instanceof VideoWithReplyWithTranslateChattingItem) {
            ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
        }
    }

    private boolean showCloseIcon(@Nullable FbCardWrapper fbCardWrapper) {
        boolean show = false;
        if (fbCardWrapper != null && fbCardWrapper.bizCard != null && fbCardWrapper.bizCard.data != null) {
            JSONObject data = fbCardWrapper.bizCard.data;
            Object showCloseIcon = data.get("showCloseIcon");
            // Only the string value "false" hides the close button. A missing key keeps it shown,
            // and missing wrapper, card or data means no button.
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
        ImageView closeIcon = topFloatMainLayout.findViewById(R.id.id_float_card_close_view);
        if (closeIcon == null) {
            return;
        }
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.drawable.ic_float_card_close);
        closeIcon.setOnClickListener(v -> onFloatCardCloseIconClick(topFloatMainLayout, v));
    }

    /**
     * 显示语义卡顶部浮层
     *
     * @param fbCardWrapper 浮层卡片数据
     */
    private void showTopFloatCardView(@Nullable FbCardWrapper fbCardWrapper) {
        // The view stub is inflated before the precedence checks, so the card view exists even
        // when another float wins.
        if (mTopFloatCardView == null) {
            inflateTopFloatCardViewStub();
        }

        // An education float or a custom top view takes the slot, and the semantic card is then
        // not shown.
        if (mChatUserEducationFloatLayout != null) {
            return;
        }

        if (mCustomTopFloatView != null) {
            return;
        }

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
        boolean isUpdate = false;
        if (tradeProcess != null && tradeProcess.data != null) {
            FbBizCard card = tradeProcess.data;
            // An expired trade process is dropped from the relation cache for this target instead
            // of being shown.
            if (tradeProcess.expiredTime > System.currentTimeMillis()) {
                // On the main thread the card is shown at once. From any other thread, drawing is
                // handed to mUiHandler, and true is still returned even though the card is not yet
                // on screen.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showTopFloatCardView(BusinessCardUtil.convertFbCardWrapper(card));
                } else {
                    mUiHandler.post(() -> showTradeProcessCard(card));
                }
                isUpdate = true;
            } else {
                ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
            }
        }
        return isUpdate;
    }

    private void takeScreenshotForRefuse(String targetUrl) {
        // The screenshot is taken on the default queue, then handed with the target URL to the
        // refuse handler.
        Async.on(this, this::onScreenshot)
                .success(file -> onRefuseScreenshotReady(targetUrl, file))
                .fire(Queues.obtainDefaultQueue());
    }

    /**
     * Translation requests go out for each visible message only when the translate cache has no
     * entry for it or the entry's state is 0, so messages already handled are not sent again.
     */
    private void translateVisibleMessages() {
        if (mLinearLayoutManager == null) {
            return;
        }
        int start = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The range runs one row past the last visible row, capped at the last adapter index. With
        // rows 3 to 7 visible and 20 items, this loops 3..8; with only 8 items, it loops 3..7.
        int end = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
        if (start == end) {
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
            // Only incoming text or struct elements are translated; anything sent by the current
            // user is skipped.
            if ((imMessage.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT &&
                    imMessage.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_STRUCT) ||
                    ImUtils.messageSentByMySelf(imMessage, mSelfAliId)) {
                continue;
            }
            String msg = imMessage.getMessageElement().content();
            // Empty content, business cards and bare URLs have nothing to translate.
            if (TextUtils.isEmpty(msg)
                    || BusinessCardUtil.isBusinessCard(imMessage)
                    || UrlCardUtil.pureUrl(msg)) {
                continue;
            }

            TranslateInfo info = TranslateCacheManager.getInstance(mSelfAliId).getCacheByLocalExt(imMessage);
            if (info == null || info.getState() == 0) {
                mPresenterTranslate.post(imMessage, mPresenterChat);
            }
        }
    }

    @SuppressLint("Range")
    private void updateFloatCard(FreeBlockCardView cardView, @Nullable final FbCardWrapper cardWrapper, @Nullable final String messageId, final int position) {
        // Width and density both come from the activity, so nothing is drawn while detached.
        if (this.getActivity() == null) {
            return;
        }

        // A null wrapper is how the float card is hidden.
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
            // The layout height is in dp and is scaled by density before becoming an upper bound.
            // For example, 60 at density 3 caps the card at 180 px.
            height = (int) (ScreenSizeUtil.getDeivceDensity(getActivity()) * cardWrapper.bizCard.layout.height);
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        cardWrapper.useWidthSpecWithMargin = 0;
        cardView.setTemplate(PresenterBusinessCard.getInstance().getFreeBlockEngine(this.getActivity()), cardWrapper,
                (data, view1) -> handleFloatCardEvent(messageId, position, cardWrapper, data, view1));

        // Exposure tracking failures are swallowed so they cannot stop the card from rendering.
        try {
            HermesBizUtil.trackFloatCardExposure(cardWrapper.bizCard, getPageInfo());
        } catch (Exception ignore) {

        }
    }

    private void updateRateSupplierCardWhenReceivedBroadcast(final String trackFrom) {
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

            // The authority check runs only for the two new-scene buckets, only when the list
            // exists, and off the main thread on the network queue.
            if ("old_card_with_new_scene".equals(rateSupplierCardBucket) ||
                    "new_card_with_new_scene".equals(rateSupplierCardBucket)) {
                Async.on(this, () -> checkRateSupplierAuthority()).fireNetworkAsync();
            }
        }

        // 监控
        TrackMap trackMap = new TrackMap("rateSupplierCardBucket", rateSupplierCardBucket).addMap("trackFrom", trackFrom);
        // This report is sent on every call, including when the adapter has no data list.
        ImUtils.monitorUT("ImRateSupplierCardSubmit", trackMap);
    }

    private void updateTmPassCacheIfNeeded(final String key) {
        // This is a one-shot update. The flag is cleared before the callback, so a re-entrant call
        // cannot fire twice. With no callback set, the flag stays true and a later call can still
        // fire.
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

    @VisibleForTesting
    public void checkShowVideoVoiceDialog(Handler handler) {
        if (getActivity() instanceof ChattingActivityV2) {
            Uri uri = getChatActivityUri();
            if (uri == null) {
                return;
            }
            String valueStr = uri.getQueryParameter("showVideoChooseDialog");
            // The dialog flag accepts "true" or "1"; any other value, or none, leaves the dialog
            // off.
            boolean showVideoDialog = "true".equals(valueStr) || "1".equals(valueStr);
            if (!showVideoDialog) {
                return;
            }
            // The handler is passed in so tests can control the 2000 ms delay.
            handler.postDelayed(() -> showVideoChooseDialog(), 2000);
        }
    }

    /**
     * Receives the key for a one-time TmPass cache update.
     */
    public interface TmPassCacheUpdateCallBack {
        void onUpdateTmPassCache(String key);
    }

    @NonNull
    @Override
    public ImTarget getImTarget() {
        // A new target is built on every call from the current ids and chat token.
        ImTarget target = ImTarget.create(mSelfAliId, this.getTargetAliId(), mConversationId, this.getChatToken());
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        return target;
    }

    @Nullable
    @Override
    public ImConversation getLoadedConversation() {
        // Returns null when not hosted by ChattingActivityV2.
        if (getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) getActivity()).getConversation();
        }

        return null;
    }

    @Override
    public ImUser getTargetUser() {
        // Returns null when not hosted by ChattingActivityV2, despite the missing nullability
        // annotation.
        if (getActivity() instanceof ChattingActivityV2) {
            return ((ChattingActivityV2) getActivity()).getTargetUser();
        }

        return null;
    }
}
