/*
 * Renders a dynamic card message in the chat list inside a FreeBlockCardView and picks one of
 * three states on each bind: error with a retry button, loading placeholder, or the rendered card.
 * The constructor reads any cached card for the message's cache id and takes the card URL from the
 * message content. If no card was found, bindToView checks the cache again; if it is still empty,
 * it asks PresenterBusinessCard to request the card, so a later bind can show it once the cache is
 * filled. Rendered FreeBlockView templates are cached per cache id in the shared
 * PresenterBusinessCard. Card clicks are parsed into an action name and type and dispatched
 * through DxCardBusinessEventFactory.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * 简版动态卡片消息
 */
public class DynamicCardMiddleChatItem extends AbsIcbuChattingItem implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Shared instance from PresenterBusinessCard.getInstance(); it holds the card data, error
     * state and rendered-view caches, all keyed by the message cache id.
     */
    private final PresenterBusinessCard mPresenterBusinessCard;

    private final String mCardUrl;
    private final int mCardType;

    /**
     * Null until the card data is found in the cache; bindToView fills it lazily, and once set it
     * is reused for every later bind.
     */
    private FbCardWrapper mWrapper;

    /**
     * Device width minus 92dp, e.g. 1080 px at density 3 gives 1080 - 276 = 804 px; used as the
     * fill width, as the cap for fixed widths and as the placeholder width.
     */
    private final int mSendMaxWidth;
    private final float mDensity;
    private final int mPreviewHeight;

    /**
     * Decides whether the loading placeholder calls start() or finish() on the card view.
     */
    private final boolean mHighDevice;

    public DynamicCardMiddleChatItem(Context context,
                                     ImMessage message,
                                     int type, PresenterChat presenterChat,
                                     PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);

        mPresenterBusinessCard = PresenterBusinessCard.getInstance();
        // 转换缓存的卡片
        mWrapper = BusinessCardUtil.convertFbCardWrapper(mPresenterBusinessCard.getFbBizCardCache(message.getCacheId()));
        mCardUrl = message.getMessageElement().content();
        mCardType = BusinessCardUtil.getBusinessCardType(mCardUrl);

        // Both screen calls cast the context to Activity, so the item must be built with an
        // Activity context or the cast throws.
        mDensity = ScreenSizeUtil.getDeivceDensity((Activity) context);
        mSendMaxWidth = (int) (ScreenSizeUtil.getDeviceWidth((Activity) context) - mDensity * 92);
        // 运营位 125dp高度
        mPreviewHeight = (int) (mDensity * 125);

        // 是否是高端机
        mHighDevice = NirvanaDevice.isHighLevelDevice();
    }

    @Override
    public void bindToView(View view) {
        // The tag is the DynamicCardViewHolder set by DynamicCardMiddleChatType.newItemView; a
        // view without it is left untouched.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        DynamicCardViewHolder holder = (DynamicCardViewHolder) tag;

        ViewGroup.LayoutParams layoutParams = holder.mFreeBlockCardView.getLayoutParams();

        String cacheId = mMessage.getCacheId();

        // An error entry in the cache wins over any card data: the view gets the placeholder size
        // and a retry button instead of content.
        if (mPresenterBusinessCard.hasErrorBizCardCache(cacheId)) {
            layoutParams.width = mSendMaxWidth;
            layoutParams.height = mPreviewHeight;
            showErrorRetry(holder.mFreeBlockCardView);
            return;
        }

        // 新卡片
        if (mWrapper == null) {
            // 尝试获取一次
            FbBizCard card = mPresenterBusinessCard.getFbBizCardCache(cacheId);
            if (card != null) {
                mWrapper = BusinessCardUtil.convertFbCardWrapper(card);
            } else {
                // Nothing is rendered from this request here; the item shows the placeholder below
                // and picks the card up from the cache on a later bind.
                mPresenterBusinessCard.requestDynamicBizCard(mMessage, "dynamicCardMidItem");
            }
        }

        if (mWrapper != null) {
            // The card type parsed from the URL is written onto the wrapper on every bind, before
            // the wrapper is handed to the card view.
            mWrapper.cardType = mCardType;
            FbBizCard card = mWrapper.bizCard;

            // 设置布局
            if (card.layout.fill()) {
                layoutParams.width = mSendMaxWidth;
            } else if (card.layout.fixWidth()) {
                layoutParams.width = Math.min((int) (mDensity * card.layout.width), mSendMaxWidth);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            holder.mFreeBlockCardView.setMessage(mMessage);

            // Reusing a cached FreeBlockView avoids building the template again for the same cache
            // id; a freshly built one is cached only when setTemplate returns non-null.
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
            layoutParams.width = mSendMaxWidth;
            layoutParams.height = mPreviewHeight;
            // Clears content left from a recycled view before the placeholder is shown.
            holder.mFreeBlockCardView.removeAllViews();
            if (mHighDevice)
                holder.mFreeBlockCardView.start();
            else
                holder.mFreeBlockCardView.finish();
        }

        // Reached by the rendered and loading paths but not the error path, which returns early,
        // so mWrapper may be null here.
        trackMCDynamicCardShow(view, mWrapper);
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
        // Retry clears the view, calls start(), requests the card again under the retry source tag
        // and logs a dynamicCardRetry click carrying the card URL and type.
        imageView.setOnClickListener(v -> {
            cardView.removeAllViews();
            cardView.start();
            mPresenterBusinessCard.requestDynamicBizCard(mMessage, "dynamicCardMidItemRetry");
            // 埋点👋
            TrackMap trackMap = new TrackMap("url", mCardUrl);
            trackMap.addMap("type", mCardType);
            getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "dynamicCardRetry", trackMap);
        });
        return imageView;
    }

    /**
     * Null click data is ignored entirely, with no trace, event or tracking. Otherwise only the
     * first entry of data.data is read, and only if it is a JSONObject: actionName comes from it
     * and type from its actionParams. Missing pieces stay null and are still passed to the event
     * factory.
     */
    private FreeBlockCardView.OnCardClickListener mOnCardClickListener = (data, view) -> {
        if (data == null)
            return;
        ImMessage message = view.getMessage();

        // 解析卡片点击事件
        String actionName = null;
        String actionType = null;
        JSONObject actionParams = null;
        if (data.data != null && data.data.length > 0 && data.data[0] instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data.data[0];
            actionName = jsonObject.getString("actionName");
            actionParams = jsonObject.getJSONObject("actionParams");
            if (actionParams != null)
                actionType = actionParams.getString("type");
        }

        // trace click callback event params.
        DynamicCardTraceUtil.traceClick(data, message, mPageTrackInfo, getCardTrackScene());

        // send event
        DxCardBusinessEventFactory.IDxCardBusinessEvent event = DxCardBusinessEventFactory.createInstance(actionName, actionType);
        // The event gets the chat presenter as its context before send, which also receives the
        // input-view action, the message and the raw click data.
        event.setBaseContext(mPresenterChat);
        event.send(mInputViewAction, message, data);

        trackMCDynamicCardClick(mWrapper, data, actionName, actionParams);
    };

    /**
     * Empty click handlers: taps on the item itself do nothing, and long clicks are reported as
     * not consumed.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

}
