/*
 * Renders a sent message produced by input translation: the translated text, optionally the
 * pre-translation source text under a divider line, and a label from TranslateUtil naming the
 * translation model. onBindView colors and fills the ViewHolder that TextSendTranslateChatType
 * built, then registers this item's click and long-click listeners. A click posts a TAP message to
 * a Handler on the main looper, created on the first click. Its callback keeps the last tap time
 * and view, and opens the message content full screen on a quick second tap. A long click builds a
 * context menu from the item's capabilities and the source-display setting, then dispatches the
 * chosen entry.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.alibaba.hermes.im.FullTextActivity;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.hermes.im.view.EmojiTextView;

public class TextSendTranslateChatItem extends ContactsChattingItem implements View.OnLongClickListener {
    /**
     * Created lazily in the click listener and bound to the main looper, so the tap-tracking state
     * in mCallback is read and written on the main thread.
     */
    private Handler mHandler;

    public TextSendTranslateChatItem(Context context, ImMessage message, int position,
                                     PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean sendFlag) {
        super(context, message, position, presenterChat, pageTrackInfo, sendFlag);
    }

    /**
     * Message code for a tap; the callback returns false for any other what value, leaving such
     * messages unhandled.
     */
    private static final int TAP = 3;
    /**
     * Read once when the class loads; taps closer together than this many milliseconds count as a
     * double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Clicks are not handled here directly; each is forwarded as a message so that the callback
     * can compare it with the previous tap.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper(), mCallback);
            }

            // The tapped view travels as msg.obj so the callback can require that both taps hit
            // the same view.
            mHandler.obtainMessage(TAP, v).sendToTarget();
        }
    };

    // Two taps on the same view within the double-tap timeout open the full text page
    private final Handler.Callback mCallback = new Handler.Callback() {
        // Starts at 0, so the first tap's delta is the whole epoch time and never passes the
        // timeout. With a 300 ms timeout, taps at t and t+200 give a delta of 200 and open the
        // full text.
        long mLatestTapTime = 0;
        View mView = null;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != TAP) {
                return false;
            }
            if (msg.obj instanceof View) {
                View view = (View) msg.obj;
                long currentTapTime = System.currentTimeMillis();
                long deltaTime = currentTapTime - mLatestTapTime;
                // A double tap does not update mLatestTapTime, so a later tap is still measured
                // from the first one. Taps at 0, 200 and 250 ms with a 300 ms timeout open the
                // full text twice.
                if (deltaTime < DOUBLE_TAP_TIMEOUT && view == mView) {
                    showFullText(mMessage.getMessageElement().content());
                    return true;
                } else {
                    mLatestTapTime = currentTapTime;
                    mView = view;
                }
            }
            // A message whose obj is not a View is still reported as handled.
            return true;
        }
    };

    /**
     * Uses one color, chosen by isSend, for both text views, their link colors, the state label
     * and its icon tint; the divider line takes a separate white or tertiary color resource.
     */
    private void setItemAppearance(TextSendTranslateChatType.ViewHolder holder, boolean isSend) {
        int textColorSend = getSendTextColor();
        int textColorReceive = getReceiveTextColor();
        holder.text.setTextColor(isSend ? textColorSend : textColorReceive);
        holder.text.setLinkTextColor(isSend ? textColorSend : textColorReceive);
        holder.sourceText.setTextColor(isSend ? textColorSend : textColorReceive);
        holder.sourceText.setLinkTextColor(isSend ? textColorSend : textColorReceive);
        holder.state.setTextColor(isSend ? textColorSend : textColorReceive);

        // Tints the state label's compound drawables so its icon matches the label text color.
        TextViewCompat.setCompoundDrawableTintList(holder.state, ColorStateList.valueOf(
                isSend ? textColorSend : textColorReceive));

        int colorRes = isSend ? ContextCompat.getColor(getContext(), R.color.text_chat_item_white) :
                ContextCompat.getColor(getContext(), R.color.text_chat_item_tertiary);
        holder.sourceLine.setBackgroundColor(colorRes);

    }

    @Override
    public void onBindView(View view, ImMessage message, boolean sendFlag) {
        // Requires the tag set by TextSendTranslateChatType.onCreateView; any other tag type makes
        // this cast throw ClassCastException.
        TextSendTranslateChatType.ViewHolder holder = (TextSendTranslateChatType.ViewHolder) view.getTag();
        // Background and both listeners are set on every bind, so the view always points at the
        // item currently bound to it.
        view.setBackgroundResource(getContentBg(sendFlag));
        view.setOnClickListener(mOnClickListener);
        view.setOnLongClickListener(this);
        setItemAppearance(holder, sendFlag);
        // The displayed body is the message content, which holds the translated text; newline
        // codes are replaced before emoji spans are applied.
        String target = HermesUtils.replaceNewLineCode(message.getMessageElement().content());
        holder.text.setText(EmojiTextView.getSmilySpan(mContext, target));

        String sourceText = TranslateUtil.getInputTranslateItemExtText(message);
        // The source text is shown only when the message carries non-empty extension text and the
        // show-source setting is on.
        boolean showSourceText = !TextUtils.isEmpty(sourceText) && TranslateUtil.inputTranslateShowSourceOpen();

        if (showSourceText) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);
            String source = HermesUtils.replaceNewLineCode(sourceText);
            // Paragraph tags are stripped from the source text before emoji spans are built.
            CharSequence charSequence = HtmlUtil.removePTag(source);
            charSequence = EmojiTextView.getSmilySpan(mContext, charSequence);
            holder.sourceText.setText(charSequence);
        } else {
            // Both branches set visibility explicitly, so the result does not depend on the view's
            // previous state.
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }

        // The label text comes from TranslateUtil and names the translation model used for this
        // message.
        holder.state.setText(TranslateUtil.getTranslateModelName(mContext, message));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed when no message is bound.
        if (mMessage == null) {
            return false;
        }
        // Entry order is copy, then optional forward, reply and recall, then one translation
        // toggle, optional delete and debug entries. The click handler indexes this same list by
        // position, so the list must match the dialog's order.
        final List<ChatMessageMenuItem> menuItems = new ArrayList<>();
        menuItems.add(ChatMessageMenuItem.COPY);
        if (supportForward()) {
            menuItems.add(ChatMessageMenuItem.FORWARD);
        }

        if (isChatNormal()) {
            menuItems.add(ChatMessageMenuItem.REPLY);
        }
        if (supportRecall()) {
            menuItems.add(ChatMessageMenuItem.RECALL);
        }

        // Exactly one of four toggle entries is added. For example, with the setting on and the
        // source content displayed, TRANSLATE_RESULT_HIDE is added; with the setting off and the
        // translation displayed, TRANSLATE_ORI_SHOW is added.
        final boolean isOriTextDisplayed = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage);
        boolean sourceOpen = TranslateUtil.inputTranslateShowSourceOpen();
        if (sourceOpen) {
            menuItems.add(isOriTextDisplayed ? ChatMessageMenuItem.TRANSLATE_RESULT_HIDE : ChatMessageMenuItem.TRANSLATE_ORI_HIDE);
        } else {
            menuItems.add(isOriTextDisplayed ? ChatMessageMenuItem.TRANSLATE_RESULT_SHOW : ChatMessageMenuItem.TRANSLATE_ORI_SHOW);
        }

        if (supportDelete()) {
            menuItems.add(ChatMessageMenuItem.DELETE);
        }

        if (mDebugOrHook) {
            menuItems.addAll(getDebugMenus());
        }

        ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, menuItems);
        dialog.setOnItemClickListener((parent, itemView, position, id) -> {
            // The dialog position maps directly to an index in menuItems.
            ChatMessageMenuItem item = menuItems.get(position);
            if (ChatMessageMenuItem.COPY == item) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == item) {
                ForwardMessage forwardMessage;
                forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.REPLY == item) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", "text_translate_input"));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_HIDE == item
                    || ChatMessageMenuItem.TRANSLATE_ORI_HIDE == item) {
                // Without a translate presenter nothing is toggled, but the tracking event below
                // is still sent.
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(false);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageHideOriginal");
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_SHOW == item
                    || ChatMessageMenuItem.TRANSLATE_ORI_SHOW == item) {
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(true);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageShowOriginal");
            } else if (ChatMessageMenuItem.DELETE == item) {
                deleteMessage();
            } else {
                // Any entry not matched above, such as a debug menu entry, goes to the debug
                // handler.
                handleDialogMenusForDebug(item);
            }
        });
        dialog.show();
        // The long-click tracking event fires after the dialog is shown; returning true consumes
        // the long click.
        trackMessageLongClick();
        return true;
    }

    /**
     * Called from the tap callback with the message content and opens it in FullTextActivity.
     */
    private void showFullText(CharSequence text) {
        FullTextActivity.start(getContext(), text, false);
    }
}
