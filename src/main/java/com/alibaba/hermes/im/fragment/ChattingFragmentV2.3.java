package com.alibaba.hermes.im.fragment;

import android.alibaba.hermesbase.pojo.IMFeedbackChatMsg;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.LiveStreamingHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener,
        PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener,
        PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener,KPSwitchPanelFrameLayout.OnKeyboardChangeListener,
        Forward, ChatDelegate, OpportunityManager.OpportunityViewer {

    private BroadcastReceiver mLocalBroadcastReceiver;

    private String mSharedCacheId = "";
    private boolean mIsAutoFillPostOrderDraft;

    private OnLoadTargetCallback mOnLoadTargetCallback;

    private final Runnable mTopFloatCardUpdateRunnable;


    private void _lambda$updateFloatCard$33(String cardType, int bizTypeCode, FbCardWrapper fbCardWrapper, FbEventData eventData, FreeBlockCardView fbActionView) {
        if (getActivity() == null) {
            return;
        }
        // Only the first float card update since the flag was last cleared records the change
        // time. It is recorded before the null-event return, so an update without an event is
        // still timed.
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
        // Only the first data element is read, and only when it is a JSONObject. Otherwise both
        // names stay null and the event goes to the generic factory branch below.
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
        if (TextUtils.equals(fbEventName, sendType)) {
            ImMsgInfo msgInfo = new ImMsgInfo(ImTrace.createFullTrackFrom("ChatFloatCard"));
            HashMap<String, String> ext = new HashMap<>();
            ext.put("sendFrom", "ChatFloatCard");
            // The shared cache id is sent only when one has been set. It starts as an empty
            // string.
            if (!TextUtils.isEmpty(mSharedCacheId)) {
                ext.put("cardSharedCacheId", mSharedCacheId);
            }
            msgInfo.setLocalExtra(ext);
            onSendCard(cardType, msgInfo);
            mInputView.hideFloatCardViewAlways();
        } else if (TextUtils.equals(fbEventName, closeType)) {
            mInputView.hideFloatCardViewAlways();
        } else {
            // fbActionView must be non-null for any action other than send or close.
            DxCardBusinessEventFactory.createInstance(fbEventName, eventName).send(mInputView, fbActionView.getMessage(), eventData, mPresenterChat);
        }

        TrackMap trackMap = new TrackMap("actionName", fbEventName).addMap("cardType", bizTypeCode);


        // Tracking falls back to an empty string when the card has no biz data. A missing key can
        // still yield null from getString.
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

    private void _lambda$showPostOrderAlertDialog$34(Pair pair) {
        if (getActivity() == null || pair == null) {
            return;
        }
        // The flag is set before the card load starts, so the draft is marked auto-filled by the
        // time the card arrives.
        mIsAutoFillPostOrderDraft = true;
        mInputView.setTextToInputText("Please draft an order for this product.", 1);
        // Pair holds two Strings in this order. Type 3 matches the type used for product ids in
        // requestReplyBizCard.
        asyncLoadReplyBizCard(3, (String) pair.first, (String) pair.second);

        ImUtils.monitorUT("ChatShowPostOrderAlertDialogMonitor", new TrackMap("cId", mConversationId));
    }

    private void _lambda$showFloatCardViewCloseIcon$37(View container, View closeIcon) {
        container.setVisibility(View.GONE);

        ImUtils.monitorUT("IMChatFloatCardCloseViewClick", new TrackMap("cId", mConversationId));
    }
    private void _lambda$takeScreenshotForRefuse$23(String refuseMsg, File file) {
        if (file != null) {
            // A null screenshot file ends the report flow without fetching the login id.
            ApiTokenParam apiTokenParam = new ApiTokenParam()
                    .chatToken(getChatToken())
                    .trackFrom(new TrackFrom("startReportActivity"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(getTargetAliId(), apiTokenParam,
                    (loginId) -> _lambda$takeScreenshotForRefuse$22(file, refuseMsg, loginId)
            );
        }
    }

    private void loadChatMessage(TrackFrom trackFrom) {
        if (mPresenterChat == null) {
            return;
        }
        ChatSearchArgs searchArgs = null;
        if (isPageLocatingMessage()) {
            searchArgs = mSearchArgs;
        }
        // This changes the caller's TrackFrom in place. For example, a start of "ChatOnCreate"
        // becomes "ChatOnCreateSearch" only when search args are in use.
        if (null != searchArgs && null != trackFrom) {
            trackFrom.setStart(trackFrom.getStart() + "Search");
        }
        mPresenterChat.loadMessage(searchArgs, trackFrom);
    }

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

        // Invalid search args are left out, so the "searchArgs" key is absent rather than null.
        if (ChatSearchArgs.isValid(searchArgs)) {
            args.putParcelable("searchArgs", searchArgs);
        }

        // A card payload replaces the ext message only when the caller supplied none. If
        // serialization fails, the earlier "_ext_msg" value stays.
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

        args.putBoolean("_auto_ext", extMsgFilled);
        args.putSerializable("_name_product_sku_info", productCommonInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private void onMessagesFirstLoad() {
        mInputView.setHint(true, null);
        NewContactManager.getInstance(mSelfAliId).syncWithFatigue();


        // The chat action service may be absent, so the sub-transfer fetch is skipped.
        if(ImBizProvider.getInstance().getChatActionService() != null) {
            ImBizProvider.getInstance().getChatActionService().asyncGetSubTransfer(mSelfAliId);
        }

        LiveStreamingHelper.getInstance().preCheckAll(mSelfAliId);

        // The lifecycle, guide and live room steps run only when hosted by ChattingActivityV2.
        if (getActivity() instanceof ChattingActivityV2) {
            ChattingActivityV2 activity = (ChattingActivityV2) getActivity();
            ChatLifecycleEventManager.onMessagesFirstLoad(getChatActivityUri(), activity, mPresenterChat);
            HermesBizUtil.checkShowNotesInformationGuide(activity);

            if ("exhibition".equals(mFromBizType)) {
                mPresenterChat.checkShowBusinessCardPanel();
            }

            activity.getLiveRoomStatusForBuyerApp();
        }
    }

    private void onSendError(ImMessage msg, ImMsgInfo msgInfo, Throwable throwable, String errCode, @Nullable MessageSendCallback messageSendCallback) {
        // The caller's callback is notified before the input view, on both error and success.
        if (messageSendCallback != null) {
            messageSendCallback.onSendMsgError(msg, throwable, errCode);
        }
        mInputView.onSendMsgError(msgInfo);
    }

    private void onSendSuccess(ImMessage msg, ImMsgInfo imMsgInfo, @Nullable MessageSendCallback messageSendCallback) {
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
        // Null or empty input returns null without parsing. Parse errors are logged only in debug
        // builds and also return null.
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


    private void refreshTradeProcessTopFloatView(long delayMillis) {
        // Removing the pending run before posting debounces updates: several calls within the
        // delay collapse into one run, and only the last call's delay counts.
        mUiHandler.removeCallbacks(mTopFloatCardUpdateRunnable);
        mUiHandler.postDelayed(mTopFloatCardUpdateRunnable, delayMillis);
    }

    // 从内存缓存读取并展示
    private void loadLatestChatRelationEventFromMemory() {
        showTradeProcess(ConversationRelationManager.getInstance().getTradeProcessFromMemory(mTargetAliId));
    }

    // 从本地IOBlock读取并展示
    private boolean loadLatestChatRelationEventFromLocalIOBlock() {
        // Unlike the memory path, this reports whether showTradeProcess handled the data.
        return showTradeProcess(ConversationRelationManager.getInstance().getTradeProcess(mTargetAliId));
    }

    private void registerLocalBroadcastReceiver() {
        // The action includes both ids, so only rating broadcasts for this self and target pair
        // reach this receiver. The same string feeds the receiver and the filter.
        final String rateSupplierUpdateAction = "im_rate_supplier_update_event_" + mSelfAliId + "_" + mTargetAliId;
        mLocalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Broadcasts that arrive while the fragment is detached are dropped without being
                // monitored.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                String action = intent.getAction();
                // A resent local file takes priority. Without one, the origin path is resent as
                // image or video.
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
                    // The refresh runs only when "params" is a Map and the host is
                    // ChattingActivityV2. A non-Map value is ignored.
                    if (intent.getExtras() != null && intent.getExtras().get("params") instanceof Map) {
                        if (activity instanceof ChattingActivityV2) {
                            ((ChattingActivityV2) activity).refreshConvAfterInquirySuccess((Map) intent.getExtras().get("params"));
                        } else {
                            ImUtils.monitorUT("ImChatFromInquiryRefreshMonitor", new TrackMap("case", "ContextNotInChatting"));
                        }
                    }
                } else if (rateSupplierUpdateAction.equals(action)) {
                    updateRateSupplierCardWhenReceivedBroadcast("updateEvent");
                    getInputView().getQuickActionView().deleteRateSupplierAction();
                } else if ("ContainerEventCenter".equals(action)) {
                    String name = intent.getStringExtra("name");
                    if ("App.review.post.message.event".equals(name)) {
                        updateRateSupplierCardWhenReceivedBroadcast("reviewEvent");
                        ToastUtil.showToastMessage(activity, R.string.im_rate_supplier_service_sumbit_success);
                    }
                } else if ("IM_contact_target_info_update".equals(action)) {
                    if (mOnLoadTargetCallback != null) {
                        mOnLoadTargetCallback.onRefreshTargetProfile(intent.getStringExtra("targetAliId"));
                    }
                    // After the target profile changes, the message list is reloaded.
                    loadChatMessage(new TrackFrom("ChatOnCreate"));
                }
                // Every action that passes the null checks is monitored, including names that
                // matched no branch.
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
        // getActivity() must be non-null here, so registration needs an attached fragment. The
        // receiver is kept in a field.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadcastReceiver, menuIntentFilter);
    }


    private void scrollToBottom() {
        // When a searched message is being located, the list keeps that position instead of
        // jumping to the newest message.
        if (isPageLocatingMessage()) {
            return;
        }
        // The negative offset puts the last item's top above the list's top edge, so the list
        // stops at the end of its content even when that item is taller than the screen.
        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, -1000);
    }

    private void requestMyBusinessCardOnActivityResult(Intent data) {
        final FlutterRouterResponse flutterRouterResponse = FlutterInterface.getInstance().getFlutterRouterResponse(data);
        if (null != flutterRouterResponse && flutterRouterResponse.success) {
            Map<String, Object> resultMap = flutterRouterResponse.result;
            if (null == resultMap) {
                return;
            }
            // These values are cast to String, so they must be strings or null. parseBoolean gives
            // false for null and for anything but "true" in any case.
            boolean isBusinessCardChanged = Boolean.parseBoolean((String) resultMap.get("isChanged"));
            boolean isShowCompanyInfo = Boolean.parseBoolean((String) flutterRouterResponse.result.get("showCompanyName"));
            boolean isShowCertificates = Boolean.parseBoolean((String) flutterRouterResponse.result.get("showCertifications"));
            final Application application = SourcingBase.getInstance().getApplicationContext();
            SharedPreferences.Editor editor = AppCacheSharedPreferences.getAppCacheEditor(application);
            // The choices are stored as 1 for true and 2 for false, not as booleans.
            editor.putInt("show_company", isShowCompanyInfo ? 1 : 2);
            editor.putInt("show_certifications", isShowCertificates ? 1 : 2);
            editor.apply();

            final TrackMap commonTrackMap = BusinessHandler.buildCommonChatIdArgs(mPresenterChat).addMap("chatSchema", getChatActivityUrl());
            // The card is refreshed only when it changed and the input view exists. The track map
            // records the refresh.
            if (isBusinessCardChanged && null != mInputView) {
                mInputView.refreshMyBusinessCard();
                commonTrackMap.addMap("refreshMyBusinessCard", true);
            }

            // Auto-send of the card runs at most once. Both flags are flipped in one editor before
            // the async send starts, so a later result finds the condition false.
            if (AppCacheSharedPreferences.getCacheBoolean(application, "need_auto_send_card", false)
                    && AppCacheSharedPreferences.getCacheInteger(application, "show_new_badge", 0) == 0) {
                SharedPreferences.Editor appCacheEditor = AppCacheSharedPreferences.getAppCacheEditor(application);
                appCacheEditor.putInt("show_new_badge", 1);
                appCacheEditor.putBoolean("need_auto_send_card", false);
                appCacheEditor.apply();

                // 开始发送我的卡片
                Async.on(() -> _lambda$requestMyBusinessCardOnActivityResult$39(isShowCompanyInfo, isShowCertificates))
                        .success((result) -> _lambda$requestMyBusinessCardOnActivityResult$40(commonTrackMap, result))
                        .error((e) -> _lambda$requestMyBusinessCardOnActivityResult$41(commonTrackMap, e)).fireNetworkAsync();
            }
        }
    }

    private static void _lambda$requestMyBusinessCardOnActivityResult$41(TrackMap commonTrackMap, Exception e) {
        // Failures are only reported to monitoring. The flags cleared before the send stay
        // cleared.
        ImUtils.monitorUT("ChatSendMyBusinessCardFail", commonTrackMap.addMap("error", e.getMessage()));
    }

    private void requestReplyBizCard() {
        // 根据schema的配置，加载回复卡片
        int cardTypeInSchema = HermesBizUtil.getCardTypeBySchema(getActivity());
        // A schema card wins only when its type is positive and its params are non-empty.
        // Otherwise the product or logistics path below is tried.
        if (cardTypeInSchema > 0) {
            String cardParams = HermesBizUtil.getCardParamsStrBySchema(getActivity());
            if (!TextUtils.isEmpty(cardParams)) {
                asyncLoadReplyBizCard(cardTypeInSchema, cardParams, null, getTargetAliId());
                return;
            }
        }

        if (!TextUtils.isEmpty(mProductId)) {
            // With a product id, a card loads only when the schema has no type or asks for 3. Any
            // other positive type loads nothing here.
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
}
