/*
 * Renders a chat message whose content is a URL as a dynamic card, built from card data cached in
 * the shared PresenterBusinessCard by the message's cache id. The constructor reads any cached
 * card data. Each bind then does one of three things: it shows the raw URL as text when the cache
 * has an error entry for the id, it shows a sized placeholder while the card is requested, or it
 * lays out the card and renders its template. A rendered template view is cached per id and reused
 * on later binds. Card clicks route to the card's action and log tracking events; long clicks on
 * the URL text open a copy, forward, translate, reply and recall menu.
 */
package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;

public class DynamicUrlCardChatItem extends ContactsChattingItem implements View.OnClickListener, View.OnLongClickListener {

    private final float mDensity;
    private final String mCardUrl;
    /**
     * Width limit in pixels for the card: screen width minus 92 dp. For example, a 1080 px screen
     * at density 3 gives 1080 - 276 = 804.
     */
    private final int mSendMaxWidth;
    /**
     * True when the URL contains "product". This only chooses the taller placeholder height while
     * the card is not yet loaded.
     */
    private boolean mIsProductUrl;
    private final boolean mHighDevice;
    /**
     * Cached result of getUlrCardType. It stays null until the card data yields a value.
     */
    private String mUrlCardType;

    /**
     * Attached to the card view on each bind that has card data, so it only fires for rendered
     * cards.
     */
    private FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {

        @Override
        public void onCardClick(FbEventData fbEventData, FreeBlockCardView cardView) {
            // Routes only when the card event carries a non-empty action. Tracking below still
            // runs when there is no action.
            if (!TextUtils.isEmpty(fbEventData.action)) {
                // 小卡路由跳转
                Router.getInstance().getRouteApi().jumpPage(getContext(), fbEventData.action);
            }
            String actionName = null;
            JSONObject actionParams = null;
            ImMessage imMessage = cardView.getMessage();
            // Only the first event data element is read, and only if it is a JSONObject. Otherwise
            // actionName and actionParams stay null.
            if (fbEventData.data != null && fbEventData.data.length > 0
                    && fbEventData.data[0] instanceof JSONObject) {
                JSONObject data = (JSONObject)fbEventData.data[0];
                actionName = data.getString("actionName");
                actionParams = data.getJSONObject("actionParams");
            }
            // The message is the one attached to the card view during onBindView. If none is
            // attached, the read mark and the "dynamicCardClick" event are skipped, but the call
            // after this block still runs.
            if (imMessage != null) {
                markMsgReadStatus(imMessage);
                String originUrl = imMessage.getMessageElement().content();
                TrackMap trackMap = new TrackMap(fbEventData.extraInfo);
                trackMap.addMap("url", originUrl);
                String type = getUlrCardType();
                trackMap.addMap("type", type);
                String orderId = getUlrCardOrderId();
                if(orderId != null) {
                    // Only added when the card data has an order_id; a missing wrapper or data
                    // gives null here.
                    trackMap.addMap("cardID", orderId);
                }
                trackMap.addMap("isUrlCard", true);
                trackMap.addMap("scene", getCardTrackScene());
                if(!TextUtils.isEmpty(actionName)) {
                    trackMap.addMap("actionName",actionName);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "dynamicCardClick", trackMap);
            }

            // Runs for every click, even with a null message, action name or params.
            trackMCDynamicCardClick(mWrapper, fbEventData, actionName, actionParams, getUlrCardType());
        }

        @Override
        public void onCardLongClick(FbEventData fbEventData, FreeBlockCardView cardView) {
            // Long clicks do nothing unless the debug/hook flag is set. Clearing mWrapper makes
            // the next bind look up the cache again or request the card.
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
     * Null until card data is available. It is set in the constructor or in onBindView, and can be
     * cleared by the debug action.
     */
    private FbCardWrapper mWrapper;
    private final PresenterBusinessCard mPresenterBusinessCard = PresenterBusinessCard.getInstance();

    public DynamicUrlCardChatItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat,
                                  final PageTrackInfo trackInfo, boolean isReceivingMessage) {
        super(context, imMessage, type, presenterChat, trackInfo, isReceivingMessage);
        // The card may not be cached yet; onBindView checks mWrapper for null before using it.
        mWrapper = BusinessCardUtil.convertFbCardWrapper(mPresenterBusinessCard
                .getFbBizCardCache(imMessage.getCacheId()));
        // The cast requires the item to be built with an Activity context; any other Context
        // throws ClassCastException.
        Activity activity = (Activity)context;
        mDensity = ScreenSizeUtil.getDeivceDensity(activity);
        mSendMaxWidth = (int)(ScreenSizeUtil.getDeviceWidth(activity) - 92 * mDensity);
        mCardUrl = imMessage.getMessageElement().content();
        mIsProductUrl = (null != mCardUrl) && mCardUrl.contains("product");
        mHighDevice = NirvanaDevice.isHighLevelDevice();
    }

    /**
     * Returns -1 whether or not the message is the user's own.
     */
    @Override
    protected int getContentBg(boolean self) {
        return -1;
    }

    @Override
    public void onBindView(View view, ImMessage contentObj, boolean isReceivingMessage) {
        // The tag is the ViewHolder set by DynamicUrlCardChatType.onCreateView. A view without it
        // is left untouched.
        Object holder = view.getTag();
        if (holder == null) {
            return;
        }

        String cacheId = contentObj.getCacheId();
        final DynamicUrlCardChatType.ViewHolder vh = (DynamicUrlCardChatType.ViewHolder)holder;
        // An error entry takes priority over any loaded wrapper: the bubble falls back to the
        // plain URL text.
        if (mPresenterBusinessCard.hasErrorBizCardCache(cacheId)) {
            showOriginUrlText(vh, isReceivingMessage);
            return;
        }

        // Retries the cache on each bind while no wrapper is held. On a miss the card is requested
        // by URL and this bind shows the placeholder. A later bind picks up the cached result.
        if (mWrapper == null) {
            FbBizCard fbBizCard = mPresenterBusinessCard.getFbBizCardCache(cacheId);
            if (fbBizCard != null) {
                mWrapper = BusinessCardUtil.convertFbCardWrapper(fbBizCard);
            } else {
                String originUrl = mMessage.getMessageElement().content();
                mPresenterBusinessCard.requestUrlCard(originUrl, cacheId);
            }
        }

        ViewGroup.LayoutParams lp = vh.mFreeBlockCardView.getLayoutParams();
        vh.mFreeBlockCardView.setVisibility(View.VISIBLE);
        vh.mText.setVisibility(View.GONE);

        if (mWrapper != null) {
            mWrapper.debugOrHook = mDebugOrHook;
            FbBizCard bizCard = mWrapper.bizCard;
            // Width rules: "fill" takes the full limit, and "fixWidth" scales the layout width
            // from dp and caps it at the limit. For example, width 300 at density 3 gives 900,
            // capped to 804 on a 1080 px screen. Any other layout wraps its content.
            if (bizCard.layout.fill()) {
                lp.width = mSendMaxWidth;
            } else if (bizCard.layout.fixWidth()) {
                lp.width = Math.min((int)(bizCard.layout.width * mDensity), mSendMaxWidth);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            vh.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            vh.mFreeBlockCardView.setMessage(contentObj);

            // Reuses the template view already rendered for this cache id. Otherwise it renders
            // with the shared engine and stores the new view for later binds.
            FreeBlockView freeBlockView = mPresenterBusinessCard.getFbBizCardViewCache(cacheId);
            if (freeBlockView != null) {
                vh.mFreeBlockCardView.setTemplate(freeBlockView, mWrapper);
            } else {
                FreeBlockView templeteView = vh.mFreeBlockCardView.setTemplate(mPresenterBusinessCard.getFreeBlockEngine(mContext), mWrapper);
                if (templeteView != null) {
                    mPresenterBusinessCard.addFbBizCardViewCache(cacheId, templeteView);
                }
            }
        } else {
            // Placeholder size while the card loads: full width limit, and 276 dp high for product
            // URLs or 170 dp otherwise. At density 3 that is 828 px or 510 px.
            lp.width = mSendMaxWidth;
            lp.height = (int)(mIsProductUrl ? 276 * mDensity : 170 * mDensity);
            vh.mFreeBlockCardView.removeAllViews();
            // High-level devices call start() on the empty card view; other devices call finish().
            if (mHighDevice) {
                vh.mFreeBlockCardView.start();
            } else {
                vh.mFreeBlockCardView.finish();
            }
        }

        // Runs on both branches, so the wrapper passed here may be null.
        trackMCDynamicCardShow(view,mWrapper, getUlrCardType());
    }

    /**
     * Fallback view: hides the card and shows the raw URL. The bubble drawable and colors follow
     * the receiving flag, blue with white text or grey with grey text.
     */
    private void showOriginUrlText(final DynamicUrlCardChatType.ViewHolder holder, boolean receivingMessage) {
        holder.mFreeBlockCardView.finish();
        holder.mFreeBlockCardView.setVisibility(View.GONE);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(mCardUrl);
        // Long press on the text opens the action menu through onLongClick.
        holder.mText.setOnLongClickListener(this);
        if (receivingMessage) {
            holder.mText.setBackgroundResource(R.drawable.chat_content_blue);
            holder.mText.setTextColor(colorWhite);
            holder.mText.setLinkTextColor(colorWhite);
        } else {
            holder.mText.setBackgroundResource(R.drawable.chat_content_grey);
            holder.mText.setTextColor(colorGrey);
            holder.mText.setLinkTextColor(colorGrey);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        displayActionMenu();
        return true;
    }

    /**
     * Items are matched back by their label text, so each label string must be distinct for the
     * dispatch below to work.
     */
    private void displayActionMenu() {
        if (mMessage == null) {
            return;
        }

        ArrayList<String> actions = new ArrayList<>();
        actions.add(mContext.getString(R.string.common_copy));
        actions.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
        // Translate is offered only for messages not sent by the user.
        if (!mSelfMessage) {
            actions.add(mContext.getString(R.string.messenger_toolbar_translate));
        }
        //回复
        if (mHermesModuleOptions.isEnableReply()) {
            actions.add(mContext.getString(R.string.atm_chat_action_reply));
        }
        // 撤回
        if (supportRecall()) {
            actions.add(mContext.getString(R.string.atm_chat_action_recall));
        }

        final ContextMenuDialog contextMenuDialog = new ContextMenuDialog(mContext);
        contextMenuDialog.setMenuArray(actions);
        contextMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                String action = contextMenuDialog.getItem(which);
                // Compares the tapped label against the same resource strings used to build the
                // list.
                if (action.equals(mContext.getString(R.string.common_copy))) {
                    ImEngine.with().getImMessageService().copyMessage(mMessage.getId(),
                            mMessage.getConversationId());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                            "TranslatedMessageCopy");
                } else if (action.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                    mPresenterChat.forwardCheckUser(new ForwardMessage(mMessage.getId(), mMessage
                            .getConversationId()));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                            "TranslatedMessageForward");
                } else if (action.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                    translateMessage();
                    TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                    trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                            "SingleTranslate", trackMap);
                } else if (action.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                    mPresenterChat.replyMessage(mMessage);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                            "Reply");
                } else if (action.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                    recall();
                }
            }
        });
        contextMenuDialog.show();
    }

    private void translateMessage() {
        // With no translate presenter the translate action does nothing, yet the "SingleTranslate"
        // event below is still logged and dereferences mPresenterTranslate.
        if (mPresenterTranslate != null) {
            // 发起翻译
            mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
            mPresenterTranslate.post(mMessage, mPageTrackInfo);
        }
    }

    /**
     * The first non-null result is kept. The "" fallback is not kept, so the type is read again
     * once the card loads. The catch also covers a null wrapper, bizCard or data.
     */
    private String getUlrCardType() {
        if(mUrlCardType != null){
            return mUrlCardType;
        }
        try {
            mUrlCardType = mWrapper.bizCard.data.getString("pctype");
        }catch (Exception e){

        }
        if(mUrlCardType == null){
            return "";
        }
        return mUrlCardType;
    }

    // order id
    private String getUlrCardOrderId() {
        // Any exception, such as a null wrapper, bizCard or data, yields null. The click handler
        // then omits the cardID entry.
        try {
            return mWrapper.bizCard.data.getString("order_id");
        }catch (Exception e){
            return null;
        }
    }

}
