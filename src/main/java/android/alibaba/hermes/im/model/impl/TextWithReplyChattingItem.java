/*
 * Renders a chat message that quotes an earlier message, with the quoted sender name and text
 * above the new text, and handles taps and long presses on it. onBindView fills the Holder built
 * by TextWithReplyChattingType and keeps the shown text in mContent. onItemClick tells single taps
 * from double taps through a main-looper Handler and mCallback: a single tap toggles the time
 * after a delay, and a double tap opens mContent full screen. A long press opens a context menu
 * whose chosen label picks copy, forward, translate or reply.
 */
package android.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.FullTextActivity;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.HtmlUtil;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class TextWithReplyChattingItem extends ContactsChattingItem {

    /**
     * System double-tap window in milliseconds; a second tap sooner than this after the previous
     * one counts as a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Message codes sent to mHandler and dispatched by mCallback.
     */
    private static final int SINGLE_TAP = 1;
    private static final int DOUBLE_TAP = 2;

    private final String mDisplayName;
    /**
     * Colors for the quoted name and quoted text: mSelfColor on the isLastMessage branch of
     * onBindView, mTargetColor otherwise.
     */
    private final int mSelfColor = ContextCompat.getColor(mContext, R.color.color_standard_N1_2);
    private final int mTargetColor = ContextCompat.getColor(mContext, R.color.color_standard_B2_8);

    /**
     * Time of the last tap that could open a double tap; 0 means none, so the next tap's
     * difference is always far above the window.
     */
    private long mCurTapTime = 0L;
    /**
     * Created on the first click, bound to the main looper so delayed taps run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Text shown in mContentText at the last bind; null until onBindView has run, and passed to
     * FullTextActivity on a double tap.
     */
    private CharSequence mContent;

    public TextWithReplyChattingItem(Context context, ImMessage imMessage, int itemType,
                                     PresenterChat presenterChat, PageTrackInfo pageTrackInfo,
                                     boolean isLast) {
        super(context, imMessage, itemType, presenterChat, pageTrackInfo, isLast);
        // Computed once per item from the message, then reused on every bind.
        mDisplayName = ReplyUtils.getDisplayName(imMessage);
    }

    @Override
    public void onBindView(View view, ImMessage msg, boolean isLastMessage) {
        // The tag must be the Holder set in TextWithReplyChattingType.onCreateView, or the cast
        // fails.
        TextWithReplyChattingType.Holder mHolder = (TextWithReplyChattingType.Holder)(view.getTag());
        // isLastMessage picks white main text, mSelfColor quote and the plain reply background;
        // otherwise grey text, mTargetColor quote and the friend background.
        if (isLastMessage) {
            mHolder.mContentText.setTextColor(colorWhite);
            mHolder.mContentText.setLinkTextColor(colorWhite);
            mHolder.mNameText.setTextColor(mSelfColor);
            mHolder.mReplyContentText.setTextColor(mSelfColor);
            mHolder.mReplyContentText.setLinkTextColor(mSelfColor);
            mHolder.mContainerView.setBackgroundResource(R.drawable.shape_bg_chatting_reply_content);
        } else {
            mHolder.mContentText.setTextColor(colorGrey);
            mHolder.mContentText.setLinkTextColor(colorGrey);
            mHolder.mNameText.setTextColor(mTargetColor);
            mHolder.mReplyContentText.setTextColor(mTargetColor);
            mHolder.mReplyContentText.setLinkTextColor(mTargetColor);
            mHolder.mContainerView.setBackgroundResource(R.drawable.shape_bg_chatting_reply_content_friend);
        }
        mHolder.mNameText.setText(mDisplayName);
        // The colon is appended after setText, so the name view reads "name:".
        mHolder.mNameText.append(":");
        String replyInfo = ReplyUtils.getReplyInfo(mMessage);
        if(!TextUtils.isEmpty(replyInfo)) {
            String showText = HermesUtils.replaceNewLineCode(replyInfo);
            // Newline codes are replaced first; only one-page messages go through HtmlUtil before
            // emoji spans are applied.
            CharSequence tempContent = HermesUtils.isOnePageMessage(msg) ? HtmlUtil.handleHtml(mHolder.mReplyContentText, showText, null) : showText;
            mHolder.mReplyContentText.setText(EmojiTextView.getSmilySpan(mContext, tempContent));
        }
        String messageContent = ReplyUtils.getReplyContent(mMessage);
        if (!TextUtils.isEmpty(messageContent)) {
            String showText = HermesUtils.replaceNewLineCode(messageContent);
            mHolder.mContentText.setText(EmojiTextView.getSmilySpan(mContext, showText));
        }
        // Read back from the view, so it holds the emoji-spanned text just set.
        mContent = mHolder.mContentText.getText();
    }

    private void showFullText() {
        FullTextActivity.start(getContext(), mContent, false);
    }

    /**
     * Runs on the main looper: SINGLE_TAP toggles the time, DOUBLE_TAP opens the full text;
     * unknown codes return false.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_TAP:
                    toggleTime();
                    return true;
                case DOUBLE_TAP:
                    showFullText();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected boolean canTapShowTime() {
        return true;
    }

    @Override
    public void onItemClick(View sender, int position) {
        super.onItemClick(sender, position);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
        }

        // With a 300 ms window: a tap at 1000 sends SINGLE_TAP for 1310; a tap at 1200 differs by
        // 200, so the pending SINGLE_TAP is removed and DOUBLE_TAP sent instead, and the time
        // never toggles.
        long prevTapTime = mCurTapTime;
        mCurTapTime = System.currentTimeMillis();
        if (mCurTapTime - prevTapTime < DOUBLE_TAP_TIMEOUT) {
            // Resetting to 0 makes a third quick tap start a new pair instead of forming a second
            // double tap.
            mCurTapTime = 0;
            mHandler.removeMessages(SINGLE_TAP);
            mHandler.sendEmptyMessage(DOUBLE_TAP);
        } else {
            // The extra 10 ms keeps the single tap pending until the double-tap window has fully
            // passed, so a second tap inside the window can still cancel it.
            mHandler.sendEmptyMessageDelayed(SINGLE_TAP, DOUBLE_TAP_TIMEOUT + 10);
        }
    }

    @Override
    public void onItemLongClick(View sender, int position) {
        super.onItemLongClick(sender, position);

        displayActionMenu();
    }

    private void displayActionMenu() {
        if (mMessage == null) {
            return;
        }
        // Translate is offered only for messages this side did not send; the other three entries
        // always appear.
        final ArrayList<String> actionItems = new ArrayList<String>();
        actionItems.add(mContext.getString(R.string.common_copy));
        actionItems.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
        if(!isSentMessage()) {
            actionItems.add(mContext.getString(R.string.messenger_toolbar_translate));
        }
        actionItems.add(mContext.getString(R.string.atm_chat_action_reply));
        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        dialog.setMenuArray(actionItems);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen by comparing label strings, so the four resource strings
                // must differ from one another.
                final String actionItem = dialog.getItem(position);
                if(actionItem.equals(mContext.getString(R.string.common_copy))){
                    ImEngine.with().getImMessageService().copyMessage(mMessage.getId(), mMessage.getConversationId());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                }else if(actionItem.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))){
                    mPresenterChat.forwardCheckUser(new ForwardMessage(mMessage.getId(),mMessage.getConversationId()));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
                }else if(actionItem.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                    translateMessage();
                    // Tracks the message id and the target language code with the translate click.
                    TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                    trackMap.addMap("dstLang", mPresenterTranslate.getTargetLangCode());
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate",
                            trackMap);
                }else if (actionItem.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                    mPresenterChat.replyMessage(mMessage);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Reply");
                }
            }
        });
        dialog.show();
    }

    private void translateMessage() {
        // The message id is flagged on mPresenterTranslate before the message is posted for
        // translation with the page tracking info.
        mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
        mPresenterTranslate.post(mMessage, mPageTrackInfo);
    }

}
