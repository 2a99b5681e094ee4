/*
 * Renders a system-style dynamic card message in the chat list inside a FreeBlock card view with
 * fixed side margins. setCardUrl sets the card type, preview size and fetch parameters that
 * binding, retry and refresh all use; until it runs, mCardUrl is empty and binding shows the retry
 * icon. On each bind the item either shows a retry icon (cached error or no URL), renders the card
 * wrapper read from the card manager's memory result, or clears the view and shows a state sized
 * from the preview height. Binding also sends exposure tracking, a one-time read mark for inquiry
 * cards and a one-time P4P exposure record, and card clicks are dispatched to a business event
 * chosen by the card's action name and type.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.LegalInfoUtil;
import android.alibaba.hermes.im.util.MessageBizType;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.card.DynamicCardHelper;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * Also listens to the card view for refresh requests and handled event chains, both of which reuse
 * mCardParams and mWrapper.
 */
public class DynamicCardSystemChatItem extends AbsIcbuChattingItem implements FreeBlockCardView.OnCardViewActionChainListener {

    private final static String TAG = "CardSystemItem";

    /**
     * Built in setCardUrl from the message, presenter and URL; used for parsing, retry and refresh
     * requests to the card manager.
     */
    private FetchCardParams mCardParams;
    /**
     * Assigned only when the manager reports a result from memory and never cleared, so once set
     * it survives later binds.
     */
    private FbCardWrapper mWrapper;
    private String mCardUrl;
    private int mCardType;
    /**
     * Always ends up with positive width and height after setCardUrl, falling back to the default
     * fill size.
     */
    private DynamicBizCardSize mPreviewSize;
    /**
     * Density, screen width and device level are read once in the constructor and reused on every
     * bind.
     */
    private final float mDensity;
    private final int mSendMaxWidth;
    private final boolean mHighDevice;

    /**
     * Guards markInquiryCardRead so the read request is sent once; reset to false when the async
     * request fails so a later bind retries.
     */
    private boolean mHasMarkRead = false;

    /**
     * Set once the P4P exposure has been recorded, so it is recorded at most once per item.
     */
    private boolean mHasMarkP4pRecord = false;

    public DynamicCardSystemChatItem(Context context, ImMessage mMessage, int type, @NonNull PresenterChat mPresenterChat, PageTrackInfo pageTrackInfo) {
        super(context, mMessage, type, mPresenterChat, pageTrackInfo);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) context;
        mDensity = ScreenSizeUtil.getDeivceDensity(activity);
        mSendMaxWidth = ScreenSizeUtil.getDeviceWidth(activity);
        mHighDevice = NirvanaDevice.isHighLevelDevice();
        // Initial card type from the message element; setCardUrl may replace it with the type
        // derived from the URL.
        mCardType = mMessage.getMessageElement().getCardType();
    }

    @Override
    public void bindToView(View view) {
        Object holder = view.getTag();
        // Views without a holder tag are skipped; newItemView is what sets the tag.
        if (holder == null) {
            return;
        }
        ImLog.dd("CardDefaultItem", () -> "systemChat_onBindView:" + mMessage.getId());

        final DynamicCardViewHolder dynamicCardViewHolder = (DynamicCardViewHolder) holder;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dynamicCardViewHolder.mFreeBlockCardView.getLayoutParams();
        // 28 dp on each side, e.g. density 3.0 gives 84 px per margin.
        int marginPx = (int) (mDensity * 28);
        layoutParams.leftMargin = marginPx;
        layoutParams.rightMargin = marginPx;

        // Width left for fill layouts, e.g. a 1080 px screen at density 3.0 gives 1080 - 2 * 84 =
        // 912 px.
        int maxWidth = mSendMaxWidth - marginPx * 2;

        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        String cacheId = mMessage.getCacheId();
        // A cached error for this message or a missing URL both go straight to the retry icon,
        // sized full width and preview height.
        if (DynamicCardManager.getInstance().hasErrorBizCardCache(cacheId) || TextUtils.isEmpty(mCardUrl)) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getErrorViewHeight();
            showErrorRetry(dynamicCardViewHolder.mFreeBlockCardView);
        } else {
            // mWrapper is read right after this call; if the manager's callback has not supplied a
            // memory result, it keeps its earlier value, which is null on the first bind.
            loadByCacheOrRequestNew();
            if (mWrapper != null) {
                mWrapper.cardType = mCardType;

                FbBizCard fbBizCard = mWrapper.bizCard;

                // Fixed layouts scale their width by density, fill layouts get maxWidth wrapped in
                // an EXACTLY measure spec, and all others wrap content.
                if (fbBizCard.layout.fixWidth()) {
                    layoutParams.width = (int) (mDensity * fbBizCard.layout.width);
                } else if (fbBizCard.layout.fill()) {
                    layoutParams.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(maxWidth, DXWidgetNode.DXMeasureSpec.EXACTLY);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                dynamicCardViewHolder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
                dynamicCardViewHolder.mFreeBlockCardView.setFreeBlockCallback(new FreeBlockCallback() {
                    @Override
                    public void onSuccess(String success, FreeBlockView view) {
                        // Each successful render records the time of the last visible change for
                        // chat performance tracking.
                        ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onFailed(String errorCode, FreeBlockException error) {

                    }
                });
                dynamicCardViewHolder.mFreeBlockCardView.setOnCardViewActionChainListener(this);
                dynamicCardViewHolder.mFreeBlockCardView.setMessage(mMessage);
                dynamicCardViewHolder.mFreeBlockCardView.setNewStyle(isNewStyle());
                // Rendered views are cached per message cacheId, so a rebind reuses the view
                // instead of rebuilding it from the engine; only non-null results are cached.
                FreeBlockView fbBizCardView = presenterBusinessCard.getFbBizCardViewCache(cacheId);
                if (fbBizCardView != null) {
                    dynamicCardViewHolder.mFreeBlockCardView.setTemplate(fbBizCardView, mWrapper);
                } else {
                    FreeBlockView freeBlockView = dynamicCardViewHolder.mFreeBlockCardView.setTemplate(presenterBusinessCard.getFreeBlockEngine(mContext), mWrapper);
                    if (freeBlockView != null) {
                        presenterBusinessCard.addFbBizCardViewCache(cacheId, freeBlockView);
                    }
                }
            } else {
                // No wrapper yet: the container is emptied and sized like the error view, then
                // start is called on high-level devices and finish otherwise.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = getErrorViewHeight();
                dynamicCardViewHolder.mFreeBlockCardView.removeAllViews();
                if (mHighDevice) {
                    dynamicCardViewHolder.mFreeBlockCardView.start();
                } else {
                    dynamicCardViewHolder.mFreeBlockCardView.finish();
                }
            }

            // Exposure tracking runs even when mWrapper is null.
            trackMCDynamicCardShow(view, mWrapper);

            markInquiryCardRead();

            recordP4pInfoWhenExposed();

            LegalInfoUtil.checkAndShowLegalIconOfCardMsg(dynamicCardViewHolder, mMessage, mWrapper);
        }
    }

    @Override
    public long getMessageBizType() {
        IcbuMessageExtraInfo icbuMessageExtraInfo = HermesAtmUtils.getExtraInfo(mMessage);
        // A positive biz type in the message extra info wins; otherwise it is derived from the
        // card type.
        if (icbuMessageExtraInfo != null && icbuMessageExtraInfo.getBasicMessageInfo().getBizType() > 0) {
            return icbuMessageExtraInfo.getBasicMessageInfo().getBizType();
        } else {
            return MessageBizType.cardType2BizType(mCardType);
        }
    }

    public void setCardUrl(String cardUrl) {
        mCardUrl = cardUrl;
        // The URL determines the card type, overriding the one taken from the message in the
        // constructor.
        mCardType = BusinessCardUtil.getBusinessCardType(mCardUrl);
        // Writes the derived type back to the message only when it is positive, the element has no
        // type yet (0) and the element is an AtmMessageElement.
        if (mCardType > 0 && mMessage.getMessageElement().getCardType() == 0 && mMessage.getMessageElement() instanceof AtmMessageElement) {
            ((AtmMessageElement) mMessage.getMessageElement()).setCardType(mCardType);
            if (ImLog.debug()) {
                ImLog.eMsg("CardSystemItem", "setCardUrl cardType=" + mCardType + ",cardUrl=" + mCardUrl);
            }
        }
        DynamicBizCardSize previewSize = DynamicCardHelper.getPreviewSize(mCardType);
        // A preview size is accepted only if both dimensions are positive.
        if (previewSize != null && previewSize.width > 0 && previewSize.height > 0) {
            mPreviewSize = previewSize;
        } else {
            mPreviewSize = DynamicCardHelper.defaultPreviewFillSize();
        }

        mCardParams = DynamicCardTraceUtil.buildCardParamsWithMessage(mMessage, mPresenterChat, mCardUrl, "DynamicCardSystemChatItem");
    }

    private final FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {

        @Override
        public void onCardClick(FbEventData fbEventData, FreeBlockCardView cardView) {
            String actionName = null, actionType = null;
            JSONObject data = null;

            ImMessage message = cardView.getMessage();
            // The click payload is read only when the first data element is a JSONObject;
            // otherwise actionName, actionType and data stay null and the factory receives nulls.
            if (fbEventData != null && fbEventData.data != null && fbEventData.data.length > 0 && fbEventData.data[0] instanceof JSONObject) {
                JSONObject param = (JSONObject) fbEventData.data[0];
                actionName = param.getString("actionName");
                data = param.getJSONObject("actionParams");
                if (data != null) {
                    actionType = data.getString("type");
                }
            }

            // Tracing and business dispatch need event data, but the click tracking at the end
            // runs even when fbEventData is null.
            if (fbEventData != null) {

                DynamicCardTraceUtil.traceClick(fbEventData, message, mPageTrackInfo, getCardTrackScene());

                DxCardBusinessEventFactory.IDxCardBusinessEvent event = DxCardBusinessEventFactory.createInstance(actionName, actionType);
                event.attachWrapperAndCardView(mWrapper, cardView);
                event.send(mInputViewAction, message, fbEventData, mPresenterChat);

                // Biz type 10 is the same value that gates markInquiryCardRead.
                if (getMessageBizType() == 10L) {
                    trackInquiryDispatcherCard();
                }
            }
            trackMCDynamicCardClick(mWrapper, fbEventData, actionName, data);
        }
    };

    private void loadByCacheOrRequestNew() {
        // Results not served from memory and any error are ignored here; mWrapper is only updated
        // from memory hits.
        DynamicCardManager.getInstance().parseOrUpdateCard(mCardParams, (cardResult, e) -> {
            if (cardResult != null && cardResult.isFromMemory()) {
                mWrapper = BusinessCardUtil.convertFbCardWrapper(cardResult.bizCard);
            }
        });
    }

    private void showErrorRetry(FreeBlockCardView freeBlockCardView) {
        // Clears any card content and calls finish before adding the retry icon.
        freeBlockCardView.removeAllViews();
        freeBlockCardView.finish();
        freeBlockCardView.addView(createRetryView(freeBlockCardView));
    }

    private View createRetryView(final FreeBlockCardView freeBlockCardView) {
        ImageView retryIcon = new ImageView(mContext);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        retryIcon.setLayoutParams(layoutParams);

        retryIcon.setImageResource(R.drawable.ic_hermes_card_error_retry);
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh passes no callback, so this item gets the new card only through
                // loadByCacheOrRequestNew on a later bind.
                freeBlockCardView.removeAllViews();
                freeBlockCardView.start();
                DynamicCardManager.getInstance().refreshCard(mCardParams, null);
                // Falls back to the message id when there is no card URL.
                TrackMap retryTrack = new TrackMap("url", mCardUrl != null ? mCardUrl : mMessage.getId()).addMap("type", mCardType);
                getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "dynamicCardRetry", retryTrack);
            }
        });

        return retryIcon;
    }

    @Nullable
    private static String getEncryTradeId(String cardUrl) {

        String encryTradeId = null;
        try {
            // A parse failure is printed and returns null, as does a URL without the parameter.
            Uri uri = Uri.parse(cardUrl);
            encryTradeId = uri.getQueryParameter("encryTradeId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encryTradeId;
    }

    private void markInquiryCardRead() {
        if (mMessage == null || mMessage.getMessageElement() == null) {
            return;
        }
        if (mHasMarkRead) {
            return;
        }

        // Set before the async call so repeated binds while the request is in flight do not send
        // it again.
        mHasMarkRead = true;

        // Only cards of biz type 10 whose URL mentions encryTradeId are marked read.
        if (getMessageBizType() == 10L && mCardUrl != null && mCardUrl.contains("encryTradeId")) {
            final String encryTradeId = getEncryTradeId(mCardUrl);
            // An empty id returns with the flag still set, so this item never tries again.
            if (TextUtils.isEmpty(encryTradeId)) {
                return;
            }

            if (ImLog.debug()) {
                ImLog.dMsg("DynamicCard", "markInquirySystemCardRead cardType=" + mCardType + ",encryTradeId=" + encryTradeId);
            }

            // The mark-read request and its monitor event run on a network thread; only the error
            // handler touches the flag again.
            Async.on(() -> {
                BizChat.getInstance().markInquiryCardRead(mPresenterChat.getSelfAliId(), encryTradeId);

                ImUtils.monitorUT("markInquiryCardReadMonitor", new TrackMap("selfId", mPresenterChat.getSelfAliId())
                        .addMap("cardType", mCardType)
                        .addMap("msgId", mMessage.getId()));
                return null;
            }).error(v -> {
                mHasMarkRead = false;
            }).fireNetworkAsync();
        }
    }

    private void recordP4pInfoWhenExposed() {
        // Skipped for history chats. Otherwise it is recorded at most once per item, on the first
        // bind that has a wrapper.
        if (isChatHistory()) {
            return;
        }

        if (mHasMarkP4pRecord || mWrapper == null) {
            return;
        }

        mHasMarkP4pRecord = true;
        DynamicCardTraceUtil.p4pExposeInfoRecord(mWrapper, mMessage.getId());
    }

    private int getErrorViewHeight() {
        // Falls back to the default fill size if setCardUrl has not run yet.
        if (mPreviewSize == null) {
            mPreviewSize = DynamicCardHelper.defaultPreviewFillSize();
        }

        // Preview height scaled by density, e.g. 100 at density 3.0 gives 300 px.
        return (int) (mDensity * mPreviewSize.height);
    }

    @Override
    public void onCardRefreshData(FreeBlockCardView cardView) {
        // Refresh asked for by the card view reuses the same params and callback-less refresh as
        // the retry icon.
        DynamicCardManager.getInstance().refreshCard(mCardParams, null);
    }

    @Override
    public void onCardEventChainHandled(FbEventChainData eventChainData, FreeBlockCardView cardView) {
        // Event chain tracking uses the wrapper loaded at bind time, which may still be null.
        trackMCDynamicCardEventChain(mWrapper, eventChainData, null);
    }

    /**
     * 询盘分流卡片点击事件上报
     */
    private void trackInquiryDispatcherCard() {
        // A page named "AssignChatHistory" is reported as history "1".
        boolean isChatHistory = mPageTrackInfo != null && "AssignChatHistory".equals(mPageTrackInfo.getPageName());
        TrackMap trackMap = new TrackMap("history", isChatHistory ? "1" : "0")
                .addMap("newseller", isNewSeller(mCardType) ? "1" : "0");
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "InquiryAssignCard", trackMap);
    }

    private boolean isNewSeller(int cardType) {
        // Card types 16 and 18 are reported as newseller "1"; all others as "0".
        return (cardType == 16) || (cardType == 18);
    }
}
