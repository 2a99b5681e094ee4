/*
 * Renders a system dynamic card message in a FreeBlockCardView with the same error, loading and
 * rendered states as the middle card item. It differs in sizing: widths are measured against
 * device width minus 24dp, and the preview height depends on the card type. The card URL is not
 * read from the message, so setCardUrl must run before bindToView, since it sets the URL, card
 * type and preview size that the error and loading paths read. Card data and rendered views come
 * from and go to the shared PresenterBusinessCard caches keyed by the message cache id. Clicks are
 * dispatched as business events, with extra tracking for one chat-event biz type.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import android.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.MessageBizType;
import android.alibaba.im.common.card.DynamicCardHelper;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * 动态卡片消息Item
 */
public class DynamicCardSystemChatItem extends AbsIcbuChattingItem {
    /**
     * Set only by setCardUrl; a null or empty value sends bindToView straight to the error-retry
     * state.
     */
    private String mCardUrl;
    private int mCardType;
    /**
     * Preview size in dp from setCardUrl; its height times density sizes both the error and the
     * loading state.
     */
    private DynamicBizCardSize mPreviewSize;
    private FbCardWrapper mWrapper;
    private final int mSendMaxWidth;
    private final float mDensity;
    private final PresenterBusinessCard mPresenterBusinessCard;

    private final boolean mHighDevice;

    public DynamicCardSystemChatItem(Context context, ImMessage imMessage, int type,
                                     PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessage, type, presenterChat, pageTrackInfo);
        mDensity = ScreenSizeUtil.getDeivceDensity((Activity) context);
        // For example, 720 px at density 2 gives 720 - 48 = 672 px, and this value is used only
        // for fill layouts. Both screen calls cast the context to Activity.
        mSendMaxWidth = (int) (ScreenSizeUtil.getDeviceWidth((Activity) context) - mDensity * 24);
        mPresenterBusinessCard = PresenterBusinessCard.getInstance();
        // 尝试读取缓存
        mWrapper = BusinessCardUtil.convertFbCardWrapper(mPresenterBusinessCard.getFbBizCardCache(imMessage.getCacheId()));

        // 是否是高端机
        mHighDevice = NirvanaDevice.isHighLevelDevice();
    }

    @Override
    public void bindToView(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        DynamicCardViewHolder holder = (DynamicCardViewHolder) tag;

        ViewGroup.LayoutParams layoutParams = holder.mFreeBlockCardView.getLayoutParams();

        String cacheId = mMessage.getCacheId();

        // The error and loading states both stretch to the parent width and use the preview
        // height, e.g. a preview height of 100dp at density 3 gives 300 px.
        if (mPresenterBusinessCard.hasErrorBizCardCache(cacheId) || TextUtils.isEmpty(mCardUrl)) {
            // 卡片加载失败
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (mDensity * mPreviewSize.height);

            // 展示错误
            showErrorRetry(holder.mFreeBlockCardView);
            return;
        }

        if (mWrapper == null) {
            // 尝试获取一次
            FbBizCard card = mPresenterBusinessCard.getFbBizCardCache(cacheId);
            if (card != null) {
                mWrapper = BusinessCardUtil.convertFbCardWrapper(card);
            } else {
                // 走请求
                mPresenterBusinessCard.requestDynamicBizCard(mCardUrl, cacheId, null);
            }
        }

        if (mWrapper != null) {
            mWrapper.cardType = mCardType;
            FbBizCard card = mWrapper.bizCard;

            // 固定宽度
            if (card.layout.fixWidth()) {
                layoutParams.width = (int) (mDensity * card.layout.width);
            } else if (card.layout.fill()) {
                layoutParams.width = mSendMaxWidth;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            holder.mFreeBlockCardView.setMessage(mMessage);
            // 尝试获取缓存view
            FreeBlockView fbBizCardViewCache = mPresenterBusinessCard.getFbBizCardViewCache(cacheId);
            if (fbBizCardViewCache != null) {
                holder.mFreeBlockCardView.setTemplate(fbBizCardViewCache, mWrapper);
            } else {
                FreeBlockView template = holder.mFreeBlockCardView.setTemplate(mPresenterBusinessCard.getFreeBlockEngine(mContext),
                        mWrapper);
                if (template != null) {
                    // 缓存
                    mPresenterBusinessCard.addFbBizCardViewCache(cacheId, template);
                }
            }
        } else {
            // 卡片加载中
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (mDensity * mPreviewSize.height);
            holder.mFreeBlockCardView.removeAllViews();

            // After recycled content is cleared, the placeholder starts the card view on
            // high-level devices and finishes it on others.
            if (mHighDevice)
                holder.mFreeBlockCardView.start();
            else
                holder.mFreeBlockCardView.finish();
        }

        trackMCDynamicCardShow(view, mWrapper);
    }

    /**
     * Unlike the middle item, null click data still reaches trackMCDynamicCardClick, with null
     * action fields. The trace, business event and inquiry tracking run only for non-null data.
     * The action name and type come from the first data entry when it is a JSONObject.
     */
    private FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {
        @Override
        public void onCardClick(FbEventData data, FreeBlockCardView view) {
            ImMessage message = view.getMessage();

            // 解析卡片点击事件
            String actionName = null;
            String actionType = null;
            JSONObject actionParams = null;
            if (data != null && data.data != null && data.data.length > 0 && data.data[0] instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data.data[0];
                actionName = jsonObject.getString("actionName");
                actionParams = jsonObject.getJSONObject("actionParams");
                if (actionParams != null)
                    actionType = actionParams.getString("type");
            }

            if (data != null) {
                // trace click callback event params.
                DynamicCardTraceUtil.traceClick(data, message, mPageTrackInfo, getCardTrackScene());

                DxCardBusinessEventFactory.IDxCardBusinessEvent event = DxCardBusinessEventFactory.createInstance(actionName, actionType);
                event.setBaseContext(DynamicCardSystemChatItem.this.mPresenterChat);
                event.send(mInputViewAction, message, data);

                // The inquiry dispatcher click is logged only when the chat event's bizType is
                // exactly 10.
                IcbuExtData icbuExtData = getIcbuExtData();
                if (icbuExtData != null && icbuExtData.chatEvent != null &&
                        icbuExtData.chatEvent.bizType == 10) {
                    trackInquiryDispatcherCard();
                }
            }

            trackMCDynamicCardClick(mWrapper, data, actionName, actionParams);
        }
    };

    /**
     * 设置卡片链接
     *
     * @param cardUrl
     */
    public void setCardUrl(String cardUrl) {
        mCardUrl = cardUrl;
        mCardType = BusinessCardUtil.getBusinessCardType(cardUrl);
        // Falls back to the default fill preview size when the type has no size or either
        // dimension is zero or negative, so such a size is never kept.
        DynamicBizCardSize size = DynamicCardHelper.getPreviewSize(mCardType);
        if (size == null || size.width <= 0 || size.height <= 0) {
            size = DynamicCardHelper.defaultPreviewFillSize();
        }
        mPreviewSize = size;
    }


    /**
     * Clears the view, calls finish() on it and adds a centred retry image.
     */
    private void showErrorRetry(FreeBlockCardView view) {
        view.removeAllViews();
        view.finish();
        view.addView(createRetryView(view));
    }

    private View createRetryView(FreeBlockCardView cardView) {
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.ic_hermes_card_error_retry);
        // Retry clears the view, starts it again, re-requests the card by URL and cache id, and
        // logs a dynamicCardRetry click with the URL and type.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.removeAllViews();
                cardView.start();

                mPresenterBusinessCard.requestDynamicBizCard(mCardUrl, mMessage.getCacheId(), null);

                // 埋点👋
                TrackMap trackMap = new TrackMap("url", mCardUrl);
                trackMap.addMap("type", mCardType);
                getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "dynamicCardRetry", trackMap);
            }
        });
        return imageView;
    }

    @Override
    protected int getMessageBizType() {
        // 优先使用chatEvent中的bizType, 否则按卡片类型转换
        IcbuExtData icbuExtData = getIcbuExtData();
        // A positive bizType from the chat event overrides the one derived from the card type; a
        // zero or negative value, or no chat event, falls back to MessageBizType.cardType2BizType.
        if (icbuExtData != null && icbuExtData.chatEvent != null && icbuExtData.chatEvent.bizType > 0)
            return icbuExtData.chatEvent.bizType;
        return MessageBizType.cardType2BizType(mCardType);
    }

    private void trackInquiryDispatcherCard() {
        String pageName = mPageTrackInfo != null ? mPageTrackInfo.getPageName() : null;
        // History is flagged only on the AssignChatHistory page; a null page info or page name
        // counts as not history.
        boolean isChatHistory = pageName != null && "AssignChatHistory".equals(pageName);

        TrackMap trackMap = new TrackMap("history", isChatHistory ? "1" : "0");
        // isNewSeller is true only for card types 16 and 18, and the result is reported as "1" or
        // "0".
        trackMap.addMap("newseller", isNewSeller(mCardType) ? "1" : "0");
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "InquiryAssignCard", trackMap);
    }

    private boolean isNewSeller(int cardType) {
        return cardType == 16 || cardType == 18;
    }

}
