/*
 * Renders a dynamic FreeBlock/DX business card for one chat message, sized within a side margin,
 * and handles its clicks, retries, refreshes and tracking. The constructor fixes geometry once
 * from screen density and width and works out a preview height. bindToView then asks
 * DynamicCardManager for card data and picks one of three states: a retry icon when an error is
 * cached for the message's cacheId, the templated card when mWrapper is set, or a placeholder.
 * Built templates are cached per cacheId in PresenterBusinessCard so later binds reuse them, and
 * reloadCard clears both that cache and mWrapper.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardUtil;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.LegalInfoUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * 动态卡片
 */
public class DynamicCardMiddleChatItem extends AbsIcbuChattingItem implements View.OnClickListener,
        FreeBlockCardView.OnCardViewActionChainListener {

    /**
     * 卡片类型
     */
    private final int mCardType;
    /**
     * 卡片包裹对象
     */
    private FbCardWrapper mWrapper;
    /**
     * 屏幕密度
     */
    private final float mDensity;
    /**
     * 预览卡片的高度
     */
    private final int mPreviewHeight;
    /**
     * 预览卡片的宽度
     */
    private final int mMaxWidth;

    /**
     * Built once from the message and reused by loading, retry and refresh, so each of them
     * addresses the same card.
     */
    private FetchCardParams mCardParams;
    /**
     * 是否高端机
     */
    private final boolean mHighDevice;
    /**
     * Side margin of 28dp in pixels, applied on both sides of the card.
     */
    private final int mMargin;

    /**
     * Set after the first p4p exposure record, so binding the same item again doesn't record it
     * twice.
     */
    private boolean mHasMarkP4pRecord = false;


    public DynamicCardMiddleChatItem(Context context, ImMessage message, int type, @NonNull PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);

        // 消息内容
        String content = message.getMessageElement().content();
        // The card type decides preview sizing and tracking, and is copied onto the wrapper before
        // rendering.
        mCardType = BusinessCardUtil.getBusinessCardType(message);
        mCardParams = DynamicCardTraceUtil.buildCardParamsWithMessage(message, presenterChat, "DynamicCardMiddleChatItem");

        // 密度
        mDensity = ScreenSizeUtil.getDeivceDensity((Activity) context);
        // For example, a density of 3.0 gives 84px.
        mMargin = (int) (mDensity * 28);
        // Usable card width is the screen width minus both margins, e.g. 1080 - 2 * 84 = 912px.
        // History views take a default preview size for this width, while live chats size the
        // preview from the message.
        mMaxWidth = ScreenSizeUtil.getDeviceWidth((Activity) context) - mMargin * 2;
        /**
         * 端上预渲染 渲染区域的高度
         */
        mPreviewHeight = (isChatHistory() ? DynamicCardUtil.getDefaultPreviewCardSize(mCardType, mMaxWidth, mDensity) : DynamicCardUtil.getPreviewCardSize(message, mCardType, mMaxWidth, mDensity)).getHeight();

        mHighDevice = NirvanaDevice.isHighLevelDevice();

        // A card type of zero or below causes the message id and its raw content to be traced.
        if (mCardType == 0 || mCardType < 0) {
            DynamicCardTraceUtil.trackDynamicCardType(message.getId(), content);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 生成一个error view， view 点击后，重试请求
     */
    private View createRetryView(final FreeBlockCardView fbCardView) {
        Context context = mContext;
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.ic_hermes_card_error_retry);
        // Retry clears the icon, restarts the loading state and asks for a refresh. No callback is
        // passed, so nothing here is told of the result.
        imageView.setOnClickListener(v -> {

            fbCardView.removeAllViews();
            fbCardView.start();
            DynamicCardManager.getInstance().refreshCard(mCardParams, null);

            TrackMap trackMap = new TrackMap("type", mCardType);
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "dynamicCardRetry", trackMap);
        });
        return imageView;
    }

    /**
     * 曝光，记录p4p 信息，去重复记录
     */
    private void recordP4pInfoWhenExposed() {
        // History views never record p4p exposure.
        if (isChatHistory()) {
            return;
        }
        // Without card data there is nothing to record, and the flag stops a second record.
        if (mHasMarkP4pRecord || mWrapper == null) {
            return;
        }
        mHasMarkP4pRecord = true;
        DynamicCardTraceUtil.p4pExposeInfoRecord(mWrapper, mMessage.getId());
    }

    /**
     * 出错异常时，显示 retry
     */
    private void showErrorRetry(FreeBlockCardView cardView) {

        // Existing content is cleared and the loading state is stopped before the centered retry
        // icon is added.
        cardView.removeAllViews();
        cardView.finish();
        cardView.addView(createRetryView(cardView));
    }


    @Override
    public void bindToView(View view) {
        Object tag = view.getTag();
        // A view with no tag carries no holder, so there is nothing to bind.
        if (null == tag){
            return;
        }
        ImLog.dd("CardDefaultItem", ()->"middleChat_onBindView:" + mMessage.getId());

        PresenterBusinessCard presenter = PresenterBusinessCard.getInstance();
        DynamicCardViewHolder viewHolder = (DynamicCardViewHolder) tag;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.mFreeBlockCardView.getLayoutParams();

        // Margins are applied on every bind, because a recycled view may carry layout params from
        // another state.
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = mMargin;

        String cacheId = mMessage.getCacheId();
        boolean hasError = DynamicCardManager.getInstance().hasErrorBizCardCache(cacheId);
        // A cached error takes priority: the card keeps max width and preview height, the same
        // size as the loading placeholder, and shows the retry icon.
        if (hasError) {

            marginLayoutParams.width = mMaxWidth;
            marginLayoutParams.height = mPreviewHeight;
            showErrorRetry(viewHolder.mFreeBlockCardView);
            return;

        } else {
            //先来拉数据。
            loadByCacheOrRequestNew();
            //拿到数据，展示到 bizcard 上
            if (null != mWrapper) {

                mWrapper.cardType = mCardType;
                FbBizCard bizCard = mWrapper.bizCard;
                // Width follows the card's layout mode. Fill spans mMaxWidth. A fixed width is
                // converted from dp and capped, e.g. 400dp at density 3.0 gives 1200px, capped to
                // 912. Any other mode wraps content, and height always wraps.
                if (bizCard.layout.fill()) {
                    int width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mMaxWidth, DXWidgetNode.DXMeasureSpec.EXACTLY);
                    marginLayoutParams.width = width;
                } else if (bizCard.layout.fixWidth()) {
                    int real_width = (int) (bizCard.layout.width * mDensity);
                    marginLayoutParams.width = Math.min(real_width, mMaxWidth);
                } else {
                    marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


                viewHolder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
                // A successful template load updates the chat performance tracker's last-change
                // time.
                viewHolder.mFreeBlockCardView.setFreeBlockCallback(new FreeBlockCallback() {
                    @Override
                    public void onSuccess(@NonNull String url, @NonNull FreeBlockView template) {
                        ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onFailed(@NonNull String url, @NonNull FreeBlockException e) {

                    }

                });

                viewHolder.mFreeBlockCardView.setOnCardViewAttachedListener(mOnCardViewAttachedListener);
                viewHolder.mFreeBlockCardView.setMessage(mMessage);
                viewHolder.mFreeBlockCardView.setNewStyle(isNewStyle());
                // This item also receives the card's event-chain and refresh-data callbacks.
                viewHolder.mFreeBlockCardView.setOnCardViewActionChainListener(this);
                // A cached template for this cacheId is already laid out, so it is handed over
                // directly instead of being built again from the engine.
                FreeBlockView fbBizCardViewCache = presenter.getFbBizCardViewCache(cacheId);
                //先从缓存中找
                if (fbBizCardViewCache != null) {
                    //直接给 已经布局完成的 FreeBlockView （代表DX 卡片模版 的单例对象）
                    viewHolder.mFreeBlockCardView.setTemplate(fbBizCardViewCache, this.mWrapper);
                } else {

                    // The engine builds a new template. It is cached only when non-null, so a
                    // failed build is attempted again on the next bind.
                    FreeBlockView freeBlockView = viewHolder.mFreeBlockCardView.setTemplate(presenter.getFreeBlockEngine(mContext), this.mWrapper);
                    if (null != freeBlockView) {
                        presenter.addFbBizCardViewCache(cacheId, freeBlockView);
                    }
                }
            } else {

                // No data yet: the card reserves max width and preview height and clears old
                // content left in the recycled view. High-level devices then show a loading
                // placeholder, while other devices show none.
                marginLayoutParams.width = mMaxWidth;
                marginLayoutParams.height = mPreviewHeight;
                viewHolder.mFreeBlockCardView.removeAllViews();

                //判断是否高配机
                if (mHighDevice) {
                    //直接展示一个loading 的占位图
                    viewHolder.mFreeBlockCardView.start();
                } else {
                    //低配机不展示loading
                    viewHolder.mFreeBlockCardView.finish();
                }
            }
            // Show tracking runs for both loaded and placeholder states. recordP4pInfoWhenExposed
            // returns early until mWrapper exists.
            trackMCDynamicCardShow(view, mWrapper);
            recordP4pInfoWhenExposed();
        }
        // Reached only from the non-error branch, since the error branch returns first; mWrapper
        // may still be null here.
        LegalInfoUtil.checkAndShowLegalIconOfCardMsg(viewHolder, mMessage, mWrapper);
    }

    /**
     * 事件: 卡片点击
     */
    private final FreeBlockCardView.OnCardClickListener mOnCardClickListener = (eventData, cardView) -> {
        // The first element of eventData.data, when it is a JSONObject, supplies actionName and
        // actionParams.type. Otherwise both stay null and are passed to the factory as null.
        if (eventData == null) {
            return;
        }
        ImMessage message = cardView.getMessage();
        String actionName = null;
        String actionType = null;
        DxCardBusinessEventFactory.IDxCardBusinessEvent instance;
        JSONObject actionParams = null;
        if (eventData.data != null && eventData.data.length > 0) {
            final Object o = eventData.data[0];
            if (o instanceof JSONObject) {
                final JSONObject data = (JSONObject) o;
                actionName = data.getString("actionName");
                actionParams = data.getJSONObject("actionParams");
                if (actionParams != null) {
                    actionType = actionParams.getString("type");
                }
            }
        }
        // 卡片UT
        DynamicCardTraceUtil.traceClick(eventData, message, mPageTrackInfo, getCardTrackScene());

        // The factory picks a handler from the action name and type. The handler is given the
        // wrapper and card view before send.
        instance = DxCardBusinessEventFactory.createInstance(actionName, actionType);
        instance.attachWrapperAndCardView(mWrapper, cardView);
        instance.send(mInputViewAction, message, eventData, mPresenterChat);
        // 【卡片点击】
        trackMCDynamicCardClick(mWrapper, eventData, actionName, actionParams);
    };


    @Override
    public void reloadCard() {
        // 置空
        mWrapper = null;
        // Clears the cached card entries for this cacheId, so the next bind cannot reuse the old
        // template.
        PresenterBusinessCard.getInstance().clearFbBizCardCache(mMessage.getCacheId(), null);
    }

    /**
     * 解析或更新卡片数据；结果来自本地缓存时，
     * 将其转换为 mWrapper 用于渲染。
     */
    private void loadByCacheOrRequestNew() {

        // 业务卡片数据
        DynamicCardManager.getInstance().parseOrUpdateCard(mCardParams, (result, error) -> {

            // 是本地缓存
            if (null != result && result.isFromMemory()) {
                // Only results served from memory update mWrapper. A null result, an error, or
                // data from elsewhere leaves it as it was, so the caller may still see null
                // afterwards.
                mWrapper = BusinessCardUtil.convertFbCardWrapper(result.bizCard);
            }
        });
    }

    private final FreeBlockCardView.OnCardViewAttachedListener mOnCardViewAttachedListener = (eventData, cardView, view) -> {
        // Sub-view exposure is tracked only when both the event data and the attached view are
        // present.
        if (eventData != null && view != null) {
            trackMCDynamicCardSubViewShow(view, mWrapper, eventData);
        }
    };

    @Override
    public void onCardEventChainHandled(FbEventChainData data, FreeBlockCardView cardView) {
        // 【卡片事件链点击】 no card type is passed.
        trackMCDynamicCardEventChain(mWrapper, data, null);
    }

    @Override
    public void onCardRefreshData(FreeBlockCardView cardView) {
        // The card asks for its data to be refreshed with the same params as loading. A null
        // callback means mWrapper isn't updated by this call.
        DynamicCardManager.getInstance().refreshCard(mCardParams, null);
    }
}
