/*
 * Renders a server-defined FreeBlock/DX card inside a chat message and forwards its clicks. The
 * constructor looks up the cached FbBizCard for the message's cache id, reads the card type from
 * the message content, and derives sizes from the screen density. On each bind, an error-cached
 * card shows a retry icon; a missing card is taken from the presenter cache or requested, and a
 * placeholder is shown meanwhile. A present card is sized and bound to a FreeBlockView that is
 * reused through a per-cacheId cache. Card clicks go to an external click service when one is
 * registered, otherwise to an event built by DxCardBusinessEventFactory.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterChatImpl;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.hermes.im.util.MessageBizType;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class DynamicCardDefaultChatItem extends ContactsChattingItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Light grey (238,238,238) card background, used for every card type except 2003.
     */
    protected static final int COLOR_EE = Color.rgb(238, 238, 238);

    private final int mCardType;
    private final IcbuExtData mExtData;
    private final boolean mHighDevice;

    private final int mPreviewHeight;

    private final int mSendMaxWidth;
    private final float mDensity;

    /**
     * Null until card data is found in the presenter cache; it is filled in the constructor or in
     * loadByCacheOrRequest, and reset to null by the debug long press to force a reload.
     */
    private FbCardWrapper mWrapper;
    private final PresenterBusinessCard mPresenterBusinessCard = PresenterBusinessCard.getInstance();
    private final String mCardUrl;

    public DynamicCardDefaultChatItem(Context context, ImMessage data, int type, PresenterChat presenterChat, PageTrackInfo trackInfo, boolean imageMirrorSetting) {
        super(context, data, type, presenterChat, trackInfo, imageMirrorSetting);
        FbBizCard mBizCard = mPresenterBusinessCard.getFbBizCardCache(data.getCacheId());
        mWrapper = BusinessCardUtil.convertFbCardWrapper(mBizCard);

        mCardUrl = data.getMessageElement().content();
        mCardType = BusinessCardUtil.getBusinessCardType(mCardUrl);

        // Assumes the context is an Activity; any other Context fails with a ClassCastException
        // here.
        final Activity activity = (Activity) context;
        mDensity = ScreenSizeUtil.getDeivceDensity(activity);

        // Maximum card width is the screen width minus 92dp. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 276 = 804px.
        mSendMaxWidth = (int) (ScreenSizeUtil.getDeviceWidth(activity) - mDensity * 92);
        // Placeholder height is 300dp for type 2018 and 125dp otherwise; at density 3 that is
        // 900px or 375px.
        mPreviewHeight = (int) (mDensity * (assistantCard() ? 300 : 125));

        // Read once per item; it decides whether the placeholder animates or is shown finished.
        mHighDevice = NirvanaDevice.isHighLevelDevice();
        mExtData = HermesAtmUtils.parseIcbuData(data);
    }

    @Override
    public void onBindView(View convertView, ImMessage data, boolean imageMirrorSetting) {
        Object tag = convertView.getTag();
        // A view without a holder tag is left untouched.
        if (tag == null) {
            return;
        }

        final DynamicCardViewHolder holder = (DynamicCardViewHolder) tag;
        final ViewGroup.LayoutParams lp = holder.mFreeBlockCardView.getLayoutParams();

        if (mCardType == 2003) {
            // The imageMirrorSetting flag picks between the send-side colour and white, and it is
            // also copied into mWrapper.sendMsg below.
            if (imageMirrorSetting) {
                holder.mFreeBlockCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.bg_msg_rich_text_send));
            } else {
                holder.mFreeBlockCardView.setCardBackgroundColor(colorWhite);
            }
        } else {
            holder.mFreeBlockCardView.setCardBackgroundColor(COLOR_EE);
        }

        final String cacheId = data.getCacheId();
        // The error state is checked before any load, so a failed card shows the retry icon at
        // placeholder size and is not requested again on every bind.
        if (mPresenterBusinessCard.hasErrorBizCardCache(cacheId)) {
            lp.width = mSendMaxWidth;
            lp.height = mPreviewHeight;
            showErrorRetry(holder.mFreeBlockCardView);
            return;
        }

        if (mWrapper == null) {
            loadByCacheOrRequest(cacheId);
        } else {
            // An existing card is reloaded only when the presenter has marked this cacheId for
            // refresh. The mark is cleared before loading, so only this one bind consumes it.
            if (currentMarkRefresh(cacheId)) {
                PresenterBusinessCard.getInstance().markCurrentRefreshDynamicBizCard(null);
                loadByCacheOrRequest(cacheId);
            }
        }

        // If the cache lookup above succeeded, the card renders in this same bind; otherwise the
        // placeholder branch runs.
        if (mWrapper != null) {
            mWrapper.sendMsg = imageMirrorSetting;
            mWrapper.cardType = mCardType;
            mWrapper.debugOrHook = mDebugOrHook;

            final FbBizCard bizCard = mWrapper.bizCard;
            // Width rules: fill uses the maximum width; fixWidth converts the card's dp width and
            // caps it, so 300dp at density 3 gives min(900, 804) = 804px; anything else wraps its
            // content. The height always wraps.
            if (bizCard.layout.fill()) {
                lp.width = mSendMaxWidth;
            } else if (bizCard.layout.fixWidth()) {
                lp.width = Math.min((int) (bizCard.layout.width * mDensity), mSendMaxWidth);
                if (BusinessCardUtil.isDxCard(bizCard.template.templateName)) {
                    mWrapper.useDefaultWidthHeightSpec = true;
                }
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // card click
            holder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            holder.mFreeBlockCardView.setMessage(data);

            // Reuses the FreeBlockView built earlier for this cacheId. Otherwise it builds one
            // with the shared engine and caches it only when setTemplate returned a view.
            final FreeBlockView blockView = mPresenterBusinessCard.getFbBizCardViewCache(cacheId);
            if (blockView != null) {
                holder.mFreeBlockCardView.setTemplate(blockView, mWrapper);
            } else {
                final FreeBlockView blockViewTemp = holder.mFreeBlockCardView.setTemplate(
                        mPresenterBusinessCard.getFreeBlockEngine(mContext), mWrapper);
                if (blockViewTemp != null) {
                    mPresenterBusinessCard.addFbBizCardViewCache(cacheId, blockViewTemp);
                }
            }
        } else {
            lp.width = mSendMaxWidth;
            lp.height = mPreviewHeight;
            // Placeholder path: the card is given the error-state size and emptied, then shown as
            // loading on high-level devices or finished on others.
            holder.mFreeBlockCardView.removeAllViews();
            if (mHighDevice) {
                if (PresenterChatImpl.mRobotLoadingMessageIdSet != null &&
                        PresenterChatImpl.mRobotLoadingMessageIdSet.contains(getData().getId())) {
                    holder.mFreeBlockCardView.start(true);
                    PresenterChatImpl.mRobotLoadingMessageIdSet.remove(getData().getId());
                } else {
                    holder.mFreeBlockCardView.start(false);
                }
            } else {
                holder.mFreeBlockCardView.finish();
            }
        }
        // Runs on every bind that gets past the error check, even when mWrapper is still null.
        trackMCDynamicCardShow(convertView, mWrapper);
    }

    /**
     * Either fills mWrapper from the cache or starts a request; the request result does not set
     * mWrapper here, so a later bind has to pick it up from the cache.
     */
    private void loadByCacheOrRequest(String cacheId) {
        final FbBizCard bizCard = mPresenterBusinessCard.getFbBizCardCache(cacheId);
        if (bizCard != null) {
            mWrapper = BusinessCardUtil.convertFbCardWrapper(bizCard);
        } else {
            mPresenterBusinessCard.requestDynamicBizCard(mMessage, "dynamicCardDefaultItem");
        }
    }

    private void showErrorRetry(FreeBlockCardView view) {
        view.removeAllViews();
        view.finish();
        view.addView(createRetryView(view));
    }

    /**
     * A centred retry icon. Tapping it clears the card, restarts the loading state, requests the
     * card again with a retry source tag, and tracks the retry with the card URL and type.
     */
    private View createRetryView(FreeBlockCardView view) {
        final ImageView retryView = new ImageView(mContext);
        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        retryView.setLayoutParams(flp);
        retryView.setImageResource(R.drawable.ic_hermes_card_error_retry);
        retryView.setOnClickListener(v -> {
            view.removeAllViews();
            view.start();

            mPresenterBusinessCard.requestDynamicBizCard(mMessage, "dynamicCardDefaultItemRetry");

            TrackMap map = new TrackMap("url", mCardUrl);
            map.addMap("type", mCardType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "dynamicCardRetry", map);
        });
        return retryView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so the long click is not consumed here.
        return false;
    }

    @Override
    public void onItemClick(View v, int index) {
        super.onItemClick(v, index);
        // Only type 2003 is tracked on the item click; other click tracking happens in the card's
        // click listener.
        if (mCardType == 2003) {
            trackMCDynamicCardClick(mWrapper, null, null, null);
        }
    }

    private final FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {
        @Override
        public void onCardClick(FbEventData eventData, FreeBlockCardView cardParent) {
            ImMessage message = cardParent.getMessage();
            // Android IM 前台 此处选择走外部重写点击处理的能力
            if( ImBizProvider.getInstance().getDynamicCardClickService() != null ){
                ImBizProvider.getInstance().getDynamicCardClickService().onCardClick(eventData, message, Long.parseLong(mPresenterChat.getSelfAliId()), mPresenterChat.getSelfLoginId());
                return;
            }

            String actionName = null, actionType = null;
            JSONObject actionParams = null;

            // The action name and params are taken only from a JSONObject in the first data slot;
            // in every other case they stay null and are still passed to the factory.
            if (eventData != null && eventData.data != null && eventData.data.length > 0 &&
                    eventData.data[0] instanceof JSONObject) {
                final JSONObject json = (JSONObject) eventData.data[0];
                actionName = json.getString("actionName");
                actionParams = json.getJSONObject("actionParams");
                if (actionParams != null) {
                    actionType = actionParams.getString("type");
                }
            }

            // The trace and the business event need eventData, while the read mark and the click
            // tracking below still run without it.
            if (eventData != null) {
                DynamicCardTraceUtil.traceClick(eventData, message, mPageTrackInfo, getCardTrackScene());

                // 处理 fb card 的事件响应委托到这里
                final DxCardBusinessEventFactory.IDxCardBusinessEvent event = DxCardBusinessEventFactory.createInstance(actionName, actionType);
                event.setBaseContext(mPresenterChat);
                event.send(mInputViewAction, message, eventData);
            }

            // 点击后清一下气泡红点
            if(null != message){
                markMsgReadStatus(message);
            }

            trackMCDynamicCardClick(mWrapper, eventData, actionName, actionParams);
        }

        @Override
        public void onCardLongClick(FbEventData eventData, FreeBlockCardView cardParent) {
            // Only in debug or hook mode: clearing mWrapper makes the next bind go through
            // loadByCacheOrRequest again.
            if (mDebugOrHook) {
                showClearFbBizCardCacheActionForDebug(new AFunc() {
                    @Override
                    public void call() {
                        mWrapper = null;
                    }
                });
            }
        }
    };

    /**
     * Null-safe check of whether the presenter's pending refresh id equals the given cache id.
     */
    private boolean currentMarkRefresh(String data) {
        String id = PresenterBusinessCard.getInstance().getCurrentRefreshDynamicBizCardMessageId();
        return id != null && id.equals(data);
    }

    @Override
    protected int getMessageBizType() {
        // A positive bizType from the message's chat event takes priority; otherwise the value is
        // mapped from the card type.
        if (mExtData != null && mExtData.chatEvent != null && mExtData.chatEvent.bizType > 0) {
            return mExtData.chatEvent.bizType;
        }
        return MessageBizType.cardType2BizType(mCardType);
    }

    private boolean assistantCard() {
        return mCardType == 2018;
    }

    @Override
    protected int getContentBg(boolean sendMsg) {
        return Color.WHITE;
    }
}
