/*
 * Chat item for image-reply messages that shows a machine translation in its own bubble beside the
 * source bubble. onBindView styles both bubbles and attaches one shared long-click listener to the
 * source bubble, the translated bubble and the reply image. When a translate presenter exists, it
 * then reads the translation state and sets mTranslatedContent and mIsTranslatedTextShown. The
 * long-click menu reads those two fields, so its Copy, Forward and Translate/Untranslate entries
 * follow the latest bind. displayActionMenu does nothing; the menu comes only from the long-click
 * listener.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import com.alibaba.hermes.im.view.EmojiTextView;

/**
 * image with reply item
 */
public class ImageWithReplyWithTranslateChattingItem extends ImageWithReplyChattingItem {

    /**
     * The translation text for this message, set in onBindView and used by the menu to copy or
     * forward the translation.
     */
    private String mTranslatedContent = null;
    /**
     * Starts true and is reset on each bind that reaches the translate state; it decides whether
     * the menu offers Untranslate or Translate.
     */
    private boolean mIsTranslatedTextShown = true;

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View view) {
            if (null == mMessage) {
                return false;
            }
            // A long-click on the source bubble or the reply image counts as the source side, and
            // one on the translated bubble does not. This decides what Copy and Forward act on and
            // whether Reply is offered.
            final boolean isSourceText = (view.getId() == R.id.chat_image_reply_source_content || view.getId() == R.id.id_layout_reply_content_in_chat_view_img);
            final ArrayList<String> menus = new ArrayList<String>();
            // This dialog is matched by menu text, not by an enum list, so the click handler
            // compares strings.
            final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
            menus.add(mContext.getString(R.string.common_copy));
            if (supportForward()) {
                menus.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
            }
            // Only one of the two is added: Untranslate while a translation is shown, Translate
            // otherwise.
            if (mIsTranslatedTextShown) {
                menus.add(mContext.getString(R.string.messenger_toolbar_untranslate));
            } else {
                menus.add(mContext.getString(R.string.messenger_toolbar_translate));
            }

            // Reply is offered only from the source side and only when checkSupportReply allows
            // it.
            if (isSourceText) {
                if (checkSupportReply()) {
                    menus.add(mContext.getString(R.string.atm_chat_action_reply));
                }
            }
            // ReplyExp is tracked on every long-click, even when no Reply entry was added.
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyExp",
                    new TrackMap("replyType", getReplyType()));

            if (supportRecall()) {
                menus.add(mContext.getString(R.string.atm_chat_action_recall));
            }
            dialog.setMenuArray(menus);

            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    // The clicked row's text is compared with each resource string, so two menu
                    // entries with the same text would take the first matching branch.
                    final String action = dialog.getItem(which);
                    if (action.equals(mContext.getString(R.string.common_copy))) {
                        if (isSourceText) {
                            HermesUtils.copyMsgText(getContext(), mMessage);
                        } else {
                            // On the translated side the stored translation text is copied, not
                            // the message.
                            HermesUtils.copyText(mContext, mTranslatedContent);
                        }

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                    } else if (action.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                        final ForwardMessage forwardMessage;
                        if (isSourceText) {
                            forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                        } else {
                            // On the translated side, the forward is built from the translation
                            // text alone instead of the message id and conversation.
                            forwardMessage = new ForwardMessage(mTranslatedContent);
                        }
                        forwardMessage.selfAliId = mSelfAliId;
                        mPresenterChat.forwardCheckUser(forwardMessage);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward",
                                new TrackMap("replyType", getReplyType()));

                    } else if (action.equals(mContext.getString(R.string.messenger_toolbar_untranslate))) {
                        if (null != mPresenterTranslate) {
                            // The failed-show flag is cleared before the reset, so a later bind no
                            // longer forces the original text into the translated bubble.
                            mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
                            mPresenterTranslate.resetTranslate(mMessage);
                        }
                        // Same tracking map either way; only the event name differs by side.
                        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                        if (isSourceText) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
                        } else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
                        }
                    } else if (action.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                        translateMessage();
                    } else if (action.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                        mPresenterChat.replyMessage(mMessage, false);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType",
                                new TrackMap("replyType", getReplyType()));
                    } else if (action.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                        recall();
                    }
                }
            });

            dialog.show();
            trackMessageLongClick();
            // Returning true consumes the long-click.
            return true;
        }
    };

    public ImageWithReplyWithTranslateChattingItem(Context context, ImMessage message, int chattingType,
                                                   PresenterChat imPresenterChat,
                                                   PageTrackInfo pageTrackInfo,
                                                   boolean isSelfMessage) {
        super(context, message, chattingType, imPresenterChat, pageTrackInfo, isSelfMessage);
        mTranslateType = "translate";
    }


    /**
     * One color, chosen by side, is applied to the translated text, its links, the state text and
     * the tint of the state icon.
     */
    private void setTranslatedContentStyle(ImageWithReplyWithTranslateChattingType.Holder holder,
                                           boolean isSelfMessage) {
        int targetColor = isSelfMessage ? getSendTextColor() : getReceiveTextColor();
        holder.translatedText.setTextColor(targetColor);
        holder.translatedText.setLinkTextColor(targetColor);
        holder.stateText.setTextColor(targetColor);
        TextViewCompat.setCompoundDrawableTintList(holder.stateText, ColorStateList.valueOf(targetColor));
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, meaning the view sits in a
     * LinearLayout, or the cast throws. Sent messages align to END and received ones to START.
     */
    private void setMsgContentGravity(boolean isSelfMessage, View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = isSelfMessage ? Gravity.END : Gravity.START;
    }

    /**
     * update chat ui with model changed
     */
    @Override
    public void onBindView(View view, ImMessage imMessage, boolean isSelfMessage) {
        super.onBindView(view, imMessage, isSelfMessage);
        ImageWithReplyWithTranslateChattingType.Holder holder = (ImageWithReplyWithTranslateChattingType.Holder) view.getTag();

        // The outer row is transparent, and each bubble gets the side-specific background instead.
        view.setBackgroundResource(R.drawable.transparent_background);

        holder.sourceContentView.setBackgroundResource(getContentBg(isSelfMessage));

        setMsgContentGravity(isSelfMessage, holder.sourceContentView);
        setMsgContentGravity(isSelfMessage, holder.translatedContentView);

        holder.translatedContentView.setBackgroundResource(getContentBg(isSelfMessage));
        setTranslatedContentStyle(holder, isSelfMessage);
        // Listeners are attached before the presenter check, so long-click works even when there
        // is no translate presenter.
        holder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
        holder.translatedContentView.setOnLongClickListener(mOnLongClickListener);
        holder.mReplyContentImg.setOnLongClickListener(mOnLongClickListener);

        // Without a presenter, the translation fields, bubble visibility and state text keep
        // whatever values they already had.
        if (null == mPresenterTranslate) {
            return;
        }

        // When true, the translated bubble shows text even if it matches the original or the
        // translation failed.
        boolean needShowTranslatedMessageWhenBindView = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(imMessage.getId());

        String stateText = null;
        mTranslatedContent = null;
        TranslateInfo translateInfo = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId,
                imMessage, mSelfMessage);
        // A missing TranslateInfo is treated as state 0, which falls to the default case: no
        // content and no state text.
        int state = null != translateInfo ? translateInfo.getState() : 0;
        String original = imMessage.getMessageElement().content();
        // 1: translating, 2: translated, 3/4: failed or skipped
        switch (state) {
            case 1:
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = mContext.getString(R.string.im_translation_message_translating);
                break;
            case 2:
                mTranslatedContent = translateInfo.getContent();
                // Example: a translation equal to the original gives "" unless the flag is set,
                // and "" hides the bubble below.
                if (TextUtils.equals(mTranslatedContent, original) && !needShowTranslatedMessageWhenBindView) {
                    mTranslatedContent = "";
                }
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = TranslateUtil.getTranslateStateFlag(mContext,imMessage,translateInfo);
                break;
            case 3:
            case 4:
                // Failed or skipped shows the original text only when the flag is set, otherwise
                // nothing.
                mTranslatedContent = needShowTranslatedMessageWhenBindView ? original : "";
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = TranslateUtil.getTranslateModelName(mContext, imMessage);
                break;
            default:
                break;
        }
        // TextUtils.isEmpty treats null and "" alike, so states 0 and 1 both hide the translated
        // bubble.
        if (TextUtils.isEmpty(mTranslatedContent)) {
            mIsTranslatedTextShown = false;
        } else {
            mIsTranslatedTextShown = true;
            holder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(mTranslatedContent)));
        }
        holder.translatedContentView.setVisibility(mIsTranslatedTextShown ? View.VISIBLE : View.GONE);
        // A null stateText clears the label left by an earlier bind.
        holder.stateText.setText(stateText);
    }

    private boolean checkSupportReply() {
        // Passes this item to supportReply to decide whether Reply is offered.
        return supportReply(this);
    }

    /**
     * The menu is opened by the long-click listener set on the content views in onBindView.
     */
    @Override
    public void displayActionMenu() {

    }
}
