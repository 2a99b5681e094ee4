/*
 * Drives the quote panel above the chat input, which shows either a quoted chat message as sender
 * name and text or a preview card fetched for a business card. The panel is inflated from a
 * ViewStub on first use; reply and the card path share its name, text and card views, each showing
 * its own and hiding the other's. reset hides everything, forgets the quoted message, restores the
 * input hint and tells the listeners. The host, or the older input-view action, supplies the self
 * login id, the Activity and the tracking page. The msg-info cache passes a prebuilt reply extra
 * to the sending code, keyed by message id.
 */
package android.alibaba.hermes.im.control.reply;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.util.HtmlUtil;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;

public class ReplyControl {
    private ViewStub mViewStub;
    /**
     * Stays null, with the child views, until the first reply or card preview inflates the stub.
     */
    private View mView;
    private TextView mReplyNameText;
    private TextView mReplyContentText;
    /**
     * The message being quoted, set by reply and cleared by reset.
     */
    private ImMessage mImMessage;
    private OnReplyResetListener mResetListener;
    private IInputPluginView.OnChildInputViewAction mInputViewAction;
    private FreeBlockCardView mFloatCardView;
    /**
     * Text of the latest card preview; null until a preview with a message arrives, and
     * hasFloatCard requires it.
     */
    private String mCardMessage;
    private int mCardType;
    private String mCardId;
    private String mSelfLoginId;
    private OnReplyChangedListener mChangedListener;
    private InputPluginViewHost mHost;
    /**
     * Reply extras built ahead of sending, keyed by the quoted message's id; entries stay until
     * clearImMsgCache.
     */
    private final Map<String, ImMsgInfo> mImMsgInfoCache = new HashMap<>();

    public ReplyControl(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    /**
     * Older setup path; reset, getActivity and getPageInfo try this input-view action before the
     * host.
     */
    public void setBaseInfo(String selfLoginId, IInputPluginView.OnChildInputViewAction inputViewAction){
        mSelfLoginId = selfLoginId;
        mInputViewAction = inputViewAction;
    }

    public void setBaseInfo(InputPluginViewHost host) {
        mSelfLoginId = host.getSelfLoginId();
        mHost = host;
    }

    /**
     * Shows the quote and tells the changed listener. With prefetch, the msg info carrying the reply
     * extra is built now and cached under the quoted message's id for the send to use.
     */
    public void reply(final ImMessage imMessage, String selfAliId, boolean prefetch) {
        reply(imMessage);
        if (prefetch) {
            // Replying again to the same message replaces its cached entry.
            mImMsgInfoCache.put(imMessage.getId(), new ImMsgInfo().setExtra(ReplyUtils.buildNewReplyMessageExtra(selfAliId, imMessage, null)));
        }
        if (mChangedListener != null) {
            mChangedListener.onReplyChanged(true);
        }
    }

    public ImMsgInfo getImMsgInfo(String messageId) {
        return mImMsgInfoCache.get(messageId);
    }

    public void clearImMsgCache() {
        mImMsgInfoCache.clear();
    }

    public void reply(final ImMessage imMessage){

        // First use inflates the stub; later uses show again a panel that reset may have hidden.
        if(mView == null){
            initView();
        } else{
            mView.setVisibility(View.VISIBLE);
        }

        // Switches the panel to text mode, hiding any card left by asyncPreviewDynamicCard.
        mFloatCardView.setVisibility(View.GONE);
        mReplyContentText.setVisibility(View.VISIBLE);
        mReplyNameText.setVisibility(View.VISIBLE);

        String userName = ReplyUtils.getDisplayName(imMessage);
        mReplyNameText.setText(userName);
        // Example: quoting a message by Ann puts Ann: on the name line.
        mReplyNameText.append(":");

        // getReplyContent picks a card title or an old reply's last part before newline codes are
        // replaced; onepage messages then pass through the HTML handler and all text gets emoji
        // spans.
        String content = HermesUtils.replaceNewLineCode(ReplyUtils.getReplyContent(imMessage));
        CharSequence displayContent = content;
        if (HermesUtils.isOnePageMessage(imMessage)) {
            displayContent = HtmlUtil.handleHtml(mReplyContentText, content, null);
        }
        mReplyContentText.setText(EmojiTextView.getSmilySpan(getActivity(),displayContent));
        // Stored after the views are filled, so getImMessage reports the quote only once it is
        // shown.
        mImMessage = imMessage;

        // The exposure is recorded only for a message with an element, the same guard the close
        // and send tracking use.
        if(imMessage.getMessageElement() != null){
            TrackMap trackMap = new TrackMap("messageId", imMessage.getId());
            trackMap.addMap("messageType", getMessageBizType(imMessage));
            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_InputBoxQuoteCard_Show", "600", trackMap);
        }
    }

    private void initView() {
        // ViewStub.inflate replaces the stub in its parent and can't run twice, which is why
        // callers check mView or mFloatCardView first.
        mView = mViewStub.inflate();
        mReplyNameText = (TextView) mView.findViewById(R.id.id_layout_reply_name_in_input_view);
        mReplyContentText = (TextView) mView.findViewById(R.id.id_layout_reply_content_in_input_view);
        mFloatCardView = (FreeBlockCardView) mView.findViewById(R.id.id_layout_reply_content_free_block_view);
        ImageView closeView = (ImageView) mView.findViewById(R.id.id_layout_reply_close_in_input_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button clears the quote first and then records the close.
                reset();
                trackReplyClose("2020MC_InputBoxQuoteCard_Close");
            }
        });
    }

    public void reset(){
        // Captured before mImMessage is cleared below, so the changed listener hears only of a
        // quote that existed.
        boolean wasReplying = mImMessage != null;
        // Hiding a visible panel is recorded as a sent quote; a second reset finds it hidden and
        // records nothing, though the listeners are still called.
        if(mView != null && mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
            trackReplySend();
        }

        if(mFloatCardView != null && mFloatCardView.getVisibility() != View.GONE){
            mFloatCardView.setVisibility(View.GONE);
        }
        mImMessage = null;
        if(mResetListener != null) {
            mResetListener.onReset();
        }
        // The hint is reset through the input-view action when set, else through the host.
        if(mInputViewAction != null){
            mInputViewAction.setHint(true, "");
        } else if(mHost != null){
            mHost.setHint(true, "");
        }
        // The changed listener hears only the end of a reply that was showing.
        if(wasReplying && mChangedListener != null){
            mChangedListener.onReplyChanged(false);
        }
    }

    public ImMessage getImMessage() {
        return mImMessage;
    }

    public void setResetListener(OnReplyResetListener resetListener) {
        mResetListener = resetListener;
    }

    /**
     * This overload stores the changed listener that reply and reset notify; Java picks it by the
     * argument's type.
     */
    public void setResetListener(OnReplyChangedListener changedListener) {
        mChangedListener = changedListener;
    }

    public void asyncPreviewDynamicCard(int cardType, final String cardId, final String receiverLoginId){
        // The id and type are kept for the close and send tracking, and the old card text is
        // dropped so hasFloatCard stays false until the new preview arrives.
        mCardType = cardType;
        mCardId = cardId;
        mCardMessage = null;
        final String queryParamMap = queryStringMap(cardType, cardId, receiverLoginId);
        // The preview request runs as a network task; its text is stored there and the wrapper
        // reaches updateCardUI in the success step.
        Async.on(getActivity(), () -> {
            DynamicBizCardPreview dynamicBizCardPreview = BizBusinessCard.getInstance().previewDynamicCardMessages(cardType, queryParamMap);
            if(dynamicBizCardPreview != null && !TextUtils.isEmpty(dynamicBizCardPreview.message)){
                mCardMessage = dynamicBizCardPreview.message;
            }
            return  AtmFileUtils.convertDxCardWrapper(dynamicBizCardPreview);
        }).success(fbCardWrapper -> {
            updateCardUI(fbCardWrapper);
            // A null wrapper shows nothing and records no exposure.
            if(fbCardWrapper != null){
                TrackMap trackMap = new TrackMap("bizId", cardId);
                trackMap.addMap("cardType", cardType);
                BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_InputBoxQuoteCard_Show", "600", trackMap);
            }
        }).fireNetworkAsync();
    }

    /**
     * Builds the preview query with values appended as given. Example: type 9, id A1, self s and
     * receiver r give from=s&to=r&id=A1&orderId=A1&showType=refer_layer; other types omit orderId.
     */
    private String queryStringMap(int cardType, String cardId, String receiverLoginId) {
        StringBuilder queryString = new StringBuilder();
        queryString.append("from=");
        queryString.append(mSelfLoginId);
        queryString.append("&to=");
        queryString.append(receiverLoginId);
        queryString.append("&id=");
        queryString.append(cardId);

        if(cardType == 9){
            queryString.append("&orderId=");
            queryString.append(cardId);
        }
        queryString.append("&showType=refer_layer");
        return queryString.toString();
    }

    private void updateCardUI(FbCardWrapper wrapper){
        // With no card the panel is left as it was.
        if(wrapper == null){
            return;
        }

        // initView sets mFloatCardView with the other views, so null here means the stub hasn't
        // been inflated yet.
        if(mFloatCardView == null){
            initView();
        } else{
            mView.setVisibility(View.VISIBLE);
        }

        mFloatCardView.setVisibility(View.VISIBLE);
        mReplyContentText.setVisibility(View.GONE);
        mReplyNameText.setVisibility(View.GONE);
        // 引用面板不需要限制宽高
        wrapper.useDefaultWidthHeightSpec = true;
        FreeBlockEngine dxEngine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getActivity());
        // 只是预览动态卡，点击事件传空
        mFloatCardView.setTemplate(dxEngine, wrapper, null);
    }

    /**
     * Tries the stub's context, then the input-view action's, then the host's; null when none is
     * an Activity.
     */
    private Activity getActivity(){
        if(mViewStub != null && mViewStub.getContext() instanceof Activity){
            return (Activity)mViewStub.getContext();
        }else if(mInputViewAction != null && mInputViewAction.getContext() instanceof  Activity){
            return (Activity)mInputViewAction.getContext();
        }else if(mHost != null && mHost.getContext() instanceof Activity){
            return (Activity)mHost.getContext();
        }
        return null;
    }

    private PageTrackInfo getPageInfo(){
        if(mInputViewAction != null){
            return mInputViewAction.getPageInfo();
        }else if(mHost != null){
            return mHost.getPageInfo();
        }else{
            // Without either source, events are filed under a Chat page.
            return new PageTrackInfo("Chat");
        }
    }

    public boolean hasFloatCard(){
        // True only while a card preview is on screen and has text; a text quote hides the card
        // and so makes this false.
        return mFloatCardView != null && mFloatCardView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mCardMessage);
    }

    public String getCardMessage() {
        return mCardMessage;
    }

    /**
     * 当引用气泡消息时的事件
     * 当消息是ImMessage文本、图片类型时，多了业务属性
     *
     * @param state        事件id
     */
    private void trackReplyMsg(String state) {
        // Callers must check mImMessage and its element first, since both are read here.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), state, new TrackMap("messageId", mImMessage.getId()).addMap("messageType", getMessageBizType(mImMessage)));
    }

    /**
     * 取消引用按钮事件
     *
     * @param state 事件id
     */
    private void trackReplyClose(String state) {
        // Without a message quote, the event carries the last previewed card's id and type.
        if (mImMessage != null && mImMessage.getMessageElement() != null) {
            trackReplyMsg(state);
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), state, new TrackMap("bizId", mCardId).addMap("cardType", mCardType));
        }
    }

    /**
     * 引用的消息发送
     */
    private void trackReplySend() {
        if (mImMessage != null && mImMessage.getMessageElement() != null) {
            //发送引用气泡消息
            trackReplyMsg("2020MC_InputBoxQuoteCard_Send");
        } else {
            //发送引用点位商品
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InputBoxQuoteCard_Send", new TrackMap("bizId", mCardId).addMap("cardType", mCardType));
        }
    }

    /**
     * Maps a message to its tracking type: card categories 12, 13 and 14 give 61, 60 and 62, the
     * cloud file, image and video types in ReplyUtils; other business cards use their chat-event
     * bizType; plain text, or a card without that data, gives 1, image 2, video 5, anything else
     * 0. The message must have an element.
     */
    private int getMessageBizType(ImMessage message) {
        ImMessageElement.MessageType type = message.getMessageElement().getType();
        if (type == ImMessageElement.MessageType._TYPE_TEXT) {
            int category = BusinessCardUtil.getBusinessCardType(message.getMessageElement().content());
            if (category == 12) {
                return 61;
            } else if (category == 13) {
                return 60;
            } else if (category == 14) {
                return 62;
            } else if (category != 0 && BusinessCardUtil.isBusinessCard(message)) {
                // 其他业务卡片取chatEvent的bizType
                IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(message);
                if (icbuExtData != null && icbuExtData.chatEvent != null) {
                    return icbuExtData.chatEvent.bizType;
                }
            }
            return 1;
        }
        if (type == ImMessageElement.MessageType._TYPE_IMAGE) {
            return 2;
        }
        if (type == ImMessageElement.MessageType._TYPE_VIDEO) {
            return 5;
        }
        return 0;
    }

    public interface OnReplyResetListener{
        void onReset();
    }

    public interface OnReplyChangedListener{
        void onReplyChanged(boolean hasImMessage);
    }
}
