package com.alibaba.hermes.im.fragment;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.ImageVideoItem;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.model.impl.ImageWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.StructChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.model.impl.TextSendTranslateChatItem;
import com.alibaba.hermes.im.model.impl.TextWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyChattingItem;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.tribe.search.manager.ImSearchTribeManager;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.model.IMSyncDataModel;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener,
        PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener,
        KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate, OpportunityManager.OpportunityViewer {

    public boolean mImeActive = false;
    public boolean mCardActive = false;

    private AIQuestionHelper mAIQuestionHelper;

    private ViewStub mBottomAttachViewStub;
    private ViewGroup mBottomAttachMainLayout;

    private ViewGroup mTopFloatMainLayout;
    private View mCustomTopFloatView;

    private FreeBlockCardView mTopFloatCardView;

    @Override
    public void onSendVoice(String filePath, int duration, long fileSize, String fileType) {
        TrackFrom trackFrom = ImTrace.createFullTrackFrom("ChatSendVoice");
        // The avoid-send check runs before the login check. Each failure is tracked under its own
        // key and ends the send.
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
            // Voice is sent without compression and without a callback.
            ImEngine.withAliId(mSelfAliId).getImMessageService().sendAssets(
                    asset,
                    false,
                    getImTarget(),
                    msgInfo,
                    null);
        } catch (Exception e) {
            ImUtils.monitorUT("ImMonitorSendMsgSendVoice", new TrackMap("e", e.getMessage())
                    .addMap("filePath", filePath).addMap(trackFrom));
            // In release builds a send exception is only reported and then swallowed. It is
            // rethrown only when ImDebug.debug() is on.
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Messages are marked read on stop, so whatever was shown before leaving the page counts
        // as read.
        markConversationMessagesReaded();
        ChatLifecycleEventManager.onChatPageStop(mPresenterChat);
    }

    /**
     * Rebuilds only the sent-translation items when the source-text toggle changes. A full refresh
     * follows because several positions may change.
     */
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

    /**
     * Applies a finished translation to the one visible item showing that message. Only text,
     * reply, image-reply, video-reply and struct items are searched.
     */
    @Override
    public void onTranslateUpdated(ImMessage message, TranslateResultWrapper translateResult) {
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
                    // Items are matched by message id, and only the first match is replaced.
                    if (TextUtils.equals(message.getId(), item_message.getId())) {
                        targetIndex = i;
                        setShakeLastChangeTime(item);

                        // The message is rebuilt with the translation flag set to true. If
                        // conversion returns null, the old item stays in the list but its position
                        // is still notified below.
                        ChattingMultiItem newChatItem=mAbsChatViewer.convertMessageToItem(item_message, true);
                        if(newChatItem!=null) {
                            dataList.set(i, newChatItem);
                            // The avatar flag is copied from the old item so that replacing it
                            // with the translated item does not change how the avatar is shown at
                            // this position.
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
            mAdapter.notifyItemChanged(targetIndex);
            if (isPageLocatingMessage()) {
                highlightSpecialMessage(mSearchArgs);
            }
            // Scrolling is posted with a short delay so it runs after the item change has been
            // handed to the adapter.
            if (targetIndex != 0) {
                final int changedIndex = targetIndex;
                mRecyclerView.postDelayed(() -> scrollToTranslatedItem(changedIndex), 10);
            }
            TranslateUtil.showReceiveConfigToErrorTipsIfNeed(getActivity(), mSelfAliId, mConversationId, translateResult);
        }
    }

    @Override
    public void onTribeStatusChanged(String tribeId, String msg) {
        // Reacts only when this conversation's tribe was kicked or dismissed. Other status
        // messages are ignored.
        if (("tribeKicked".equals(msg) || "tribeDismissed".equals(msg)) &&
                TextUtils.equals(tribeId, mConversationId)) {
            // The cached tribe info is deleted even when the fragment is already detached. The
            // toast and dialog need an attached activity.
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
        // The title is updated only for this conversation, and only when it is hosted by
        // ChattingActivityV2.
        if (TextUtils.equals(tribeId, mConversationId)
                && getActivity() instanceof ChattingActivityV2) {
            ((ChattingActivityV2) getActivity()).setActivityNavTitle(title);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HermesBizUtil.setPPCTrackEvent(getActivity(), mProductId, mFromPage);
        requestReplyBizCard();
        checkTargetAccountAvailable();
        registerLocalBroadcastReceiver();
        forbidAIQuestionUnderSomeConditions();
        getLatestChatRelationEvent();
        // The lifecycle event is sent last, after the reply card request, account check, receiver
        // registration and AI question setup have run.
        ChatLifecycleEventManager.onChatPageCreate(mPresenterChat, mAdapter);
    }

    /**
     * Tears down the current chat context and resets the input view so the same fragment can show
     * a chat again.
     */
    public void prepareForChatReopening() {
        destroyChatContext();
        if (mInputView != null) {
            mInputView.prepareForChatReopening();
        }
    }

    @Override
    public void sendImageOrVideo(final String localPath, boolean isCrop, boolean isOriginalImage, @Nullable final TrackFrom trackFrom) {
        // The recorded detail is "noPath" for an empty path. Otherwise the path itself is
        // recorded, because in that case only the activity is missing.
        if (getActivity() == null || TextUtils.isEmpty(localPath)) {
            trackSendMsgBeforeError("sendImageOrVideoPath",
                    TextUtils.isEmpty(localPath) ? "noPath" : localPath, trackFrom);
            return;
        }
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendImageOrVideoAvoid", null, trackFrom);
            return;
        }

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

        MediaAsset asset = HermesBizUtil.buildImageOrVideoAsset(imageVideoItem, localPath);
        // An original image is sent without compression. A cropped file is deleted after sending.
        asset.setNeedCompress(!isOriginalImage);
        asset.setDeleteAfterSend(isCrop);
        sendImageOrVideo(asset, trackFrom);
    }

    @Override
    public void sendLocalFile(FileChooserItem item, @Nullable TrackFrom trackFrom) {
        if (getActivity() == null || item == null || TextUtils.isEmpty(item.getPath())) {
            // The recorded detail is chosen in this order: "noItem", then "noItemPath", then the
            // path itself when only the activity is missing.
            trackSendMsgBeforeError("sendLocalFileItemErr",
                    item == null ? "noItem" :
                            TextUtils.isEmpty(item.getPath()) ? "noItemPath" : item.getPath(), trackFrom);
            return;
        }
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendLocalFileAvoid", null, trackFrom);
            return;
        }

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
                        // Only the "-1000" code refreshes the list. Other errors are just logged
                        // in debug builds.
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
            // The content is applied 200 ms later, and only if the input view existed at the time
            // of the call.
            mUiHandler.postDelayed(() -> applyInputContent(inputContent), 200);
        }
    }

    public void setQuickActionShow(boolean isShow) {
        if (mInputView != null) {
            mInputView.setQuickActionShow(isShow);
        }
    }

    public void showCustomBottomView(View contentView) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (contentView == null) {
            return;
        }
        // The stub is inflated only on the first call, and the inflated layout is reused
        // afterwards.
        if (mBottomAttachMainLayout == null) {
            mBottomAttachMainLayout = (ViewGroup) mBottomAttachViewStub.inflate();
        }
        if (mBottomAttachMainLayout != null) {
            // A view that already has a parent is left where it is. Only a detached view replaces
            // the current bottom content.
            if (contentView.getParent() == null) {
                mBottomAttachMainLayout.removeAllViews();
                mBottomAttachMainLayout.addView(contentView);
            }
            ImLog.d("ChattingFragment", "inputView gone showCustomBottomView");
            // The input view is hidden while a custom bottom view is shown.
            mInputView.setVisibility(View.GONE);
            mBottomAttachMainLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCustomTopFloatView(View topView) {
        if (!isActivityAvaiable()) {
            return;
        }
        // Views that already have a parent are rejected, because adding a child that has a parent
        // makes ViewGroup.addView throw IllegalStateException.
        if (topView == null || topView.getParent() != null) {
            return;
        }
        inflateTopFloatCardViewStub();
        mCustomTopFloatView = topView;
        // A custom top view hides the float card view. Earlier custom views are not removed here.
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
        // With the delay switch on, removing and re-posting collapses calls that arrive within 300
        // ms into a single card update. Otherwise every call posts its own update.
        if (ImBizAbUtils.getUpdateChatCardDelay()) {
            mUiHandler.removeCallbacks(mCardUpdateRunnable);
            mUiHandler.postDelayed(mCardUpdateRunnable, 300);
        } else {
            mUiHandler.post(mCardUpdateRunnable);
        }
    }

    @Override
    public void updateFloatMainLayoutVisible() {
        // The top float area is visible only when neither the keyboard nor the card panel is
        // active.
        final int visibility = mImeActive || mCardActive ? View.GONE : View.VISIBLE;
        if (mTopFloatMainLayout != null) {
            mTopFloatMainLayout.setVisibility(visibility);
        }
        mInputView.setFloatCardViewVisibility(visibility);
    }

    @Override
    public void updateOpportunity(String userId, IMSyncDataModel event) {
        OpportunityGuideCardService opportunityGuideCardService = ImBizProvider.getInstance().getOpportunityGuideCardService();
        // Only sync events for the logged-in account refresh the top opportunity card, and only
        // when the service is available.
        if (opportunityGuideCardService != null && Objects.equals(userId, mSelfAliId)) {
            opportunityGuideCardService.refreshTopOpportunityCardStatus(mSelfAliId, getCompanyId(), getTargetAliId());
        }
    }

    private final Runnable mCardUpdateRunnable;

    /**
     * Loads the reply business card on a network thread tied to the activity. Success, error and
     * completion are each tracked with the same bizId, cardType and targetAliId map.
     */
    private void asyncLoadReplyBizCard(int cardType, @Nullable String owner, @Nullable String bizId, String targetAliId) {
        TrackMap data = new TrackMap("bizId", bizId).addMap("cardType", cardType).addMap("targetAliId", targetAliId);
        // The one-element array carries the card name out of the background lambda into the
        // success callback, because a lambda can only capture effectively final locals and cannot
        // reassign them.
        final String[] cardName = new String[1];
        Async.on(getActivity(), () -> loadReplyBizCard(cardType, owner, bizId, targetAliId, cardName))
                .success(cardResult -> onReplyBizCardLoaded(cardName, cardType, data, cardResult))
                .error(e -> onReplyBizCardLoadError(data, e))
                .complete(() -> onReplyBizCardLoadComplete(data)).fireNetworkAsync();
    }

    @Override
    public void onSendCard(final String content, ImMsgInfo msgInfo) {
        ImMsgInfo fullMsgInfo = ImTrace.createFullMsgInfo(msgInfo, "ChatSendCard");
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())) {
            trackSendMsgBeforeError("sendCardAvoid", null, fullMsgInfo.getTrackFrom());
            return;
        }

        if(checkLoginFailedBeforeSendMsg(fullMsgInfo.getTrackFrom())) {
            trackSendMsgBeforeError("sendCardNoLogin", null, fullMsgInfo.getTrackFrom());
            // A failed login check stops the send. The toast appears only in debug builds, while
            // tracking happens in every build.
            if (ImDebug.debug()) {
                ToastUtil.showToastLong(getActivity(), R.string.messenger_noConnection);
            }
            return;
        }

        fullMsgInfo.setFromPage(mFromPage);
        fullMsgInfo.setBizType(mFromBizType);
        fullMsgInfo.setSceneMap(getMsgExtraScene());
        // Tribe conversations send built card params with the card type parsed from the content.
        // Single chats send the raw content.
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
                                // The trade-process top float view is refreshed 2000 ms after a
                                // successful send, and only if the fragment is still attached.
                                // Send errors are ignored in both branches.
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

    public void sendImageOrVideo(MediaAsset asset, @Nullable TrackFrom trackFrom) {
        IcbuMessageExtraInfo extra = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        ImMsgInfo msgInfo = ImTrace.createFullMsgInfo(trackFrom);
        msgInfo.setExtra(extra);
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        // Whether to compress comes from the asset, which the path-based overload sets from
        // isOriginalImage.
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
                        // The "-1000" code only refreshes the list. Any other non-empty error is
                        // shown as a toast, and an empty error is silent.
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
        // This is recorded as soon as the send is started, whatever its outcome.
        // "sendOriginalImage" is true when compression is off.
        ImUtils.monitorUT("sendOriginalImage", new TrackMap("isImage", asset.isImage())
                .addMap("sendOriginalImage", !asset.needCompress())
                .addMap("imageSize", asset.getFileSize())
                .addMap(trackFrom));
    }
}
