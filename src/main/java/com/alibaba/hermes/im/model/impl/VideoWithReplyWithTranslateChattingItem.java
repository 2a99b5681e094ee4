/*
 * Binds a video reply message row that can show a translated copy under its source content, and
 * offers a long-press menu to copy, forward, translate or undo translation, reply and recall.
 * onBindView reads the translation state from TranslateUtil, decides the translated text and
 * whether it is shown, and stores both in fields. The long-click listener later reads those fields
 * to label the translate entry and to choose what copy and forward act on. The bound view must
 * come from VideoWithReplyWithTranslateChattingType, whose Holder the binding casts the tag to.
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

public class VideoWithReplyWithTranslateChattingItem extends VideoWithReplyChattingItem {

    /**
     * Translated text from the latest onBindView; null or empty means nothing translated is shown,
     * and copy or forward on the translated bubble use this value.
     */
    private String mTranslatedContent = null;
    //是否显示翻译文本内容
    private boolean mIsTranslatedTextShown = true;

    /**
     * Shared by the source bubble, translated bubble and preview image; the menu is built at press
     * time, so its entries follow the state of the latest bind.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            ImMessage message = mMessage;
            if (null == message) {
                return false;
            }
            // The source bubble and the video preview count as source; a press on the translated
            // bubble gives false, which makes copy and forward use mTranslatedContent and leaves
            // out the reply entry.
            final boolean isSourceText = view.getId() == R.id.chat_video_reply_source_content || (view.getId() == R.id.id_layout_reply_content_in_chat_view_vid_img);

            // Entries go in a fixed order: copy, optional forward, translate toggle, optional
            // reply, optional recall; with forward off and reply on for a source press, reply sits
            // at position 2.
            ArrayList<String> dataList = new ArrayList<>();

            dataList.add(mContext.getString(R.string.common_copy));

            if (supportForward()) {
                dataList.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
            }

            // mIsTranslatedTextShown starts true and is only recomputed when onBindView gets past
            // its null check of mPresenterTranslate, so without a translate presenter this offers
            // the undo entry.
            if (mIsTranslatedTextShown) {
                dataList.add(mContext.getString(R.string.messenger_toolbar_untranslate));
            } else {
                dataList.add(mContext.getString(R.string.messenger_toolbar_translate));
            }


            if (isSourceText && checkSupportReply()) {
                dataList.add(mContext.getString(R.string.atm_chat_action_reply));
            }

            // This exposure event is sent on each long press, whether or not the reply entry was
            // added.
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyExp", new TrackMap("replyType", getReplyType()));


            if (supportRecall()) {
                dataList.add(mContext.getString(R.string.atm_chat_action_recall));
            }

            final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
            dialog.setMenuArray(dataList);

            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked label is matched by its text rather than its position, because
                    // the optional entries shift positions.
                    String str = dialog.getItem(position);
                    if (str.equals(mContext.getString(R.string.common_copy))) {
                        if (isSourceText) {
                            HermesUtils.copyMsgText(getContext(), mMessage);
                        } else {
                            // On the translated bubble, the displayed translation string is copied
                            // instead of the message.
                            HermesUtils.copyText(mContext, mTranslatedContent);
                        }

                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
                    } else if (str.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
                        ForwardMessage msg = null;
                        if (isSourceText) {
                            // A source forward refers to the stored message by id and
                            // conversation; a translated forward carries only the text.
                            msg = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                        } else {
                            msg = new ForwardMessage(mTranslatedContent);
                        }


                        // selfAliId is filled in before forwardCheckUser receives the message.
                        msg.selfAliId = mSelfAliId;
                        mPresenterChat.forwardCheckUser(msg);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward", new TrackMap("replyType", getReplyType()));
                    } else if (str.equals(mContext.getString(R.string.messenger_toolbar_untranslate))) {
                        // Undo clears the keep-shown-on-failure flag for this message and resets
                        // its translation; with no translate presenter, only the tracking event
                        // below fires.
                        if (mPresenterTranslate != null) {
                            mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
                            mPresenterTranslate.resetTranslate(mMessage);
                        }
                        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
                        if (isSourceText) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
                        } else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
                        }
                    } else if (str.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
                        translateMessage();
                    } else if (str.equals(mContext.getString(R.string.atm_chat_action_reply))) {
                        mPresenterChat.replyMessage(mMessage, false);
                        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", getReplyType()));
                    } else if (str.equals(mContext.getString(R.string.atm_chat_action_recall))) {
                        recall();
                    }
                }

            });

            dialog.show();

            // Returning true consumes the long press, so no click follows it.
            VideoWithReplyWithTranslateChattingItem.this.trackMessageLongClick();
            return true;
        }
    };

    private boolean checkSupportReply() {
        return supportReply(this);
    }

    public VideoWithReplyWithTranslateChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo trackInfo, boolean isMySend) {
        super(context, message, type, presenterChat, trackInfo, isMySend);
        mTranslateType = "translate";
    }

    private void setMsgContentGravity(boolean isMySend, View contentView) {
        // The cast requires the content view's parent to be a LinearLayout; sent messages align to
        // the end and received ones to the start.
        LinearLayout.LayoutParams sourceContentLayoutParams =
                (LinearLayout.LayoutParams) contentView.getLayoutParams();
        sourceContentLayoutParams.gravity = isMySend ? Gravity.END : Gravity.START;
    }

    private void setTranslatedContentStyle(VideoWithReplyWithTranslateChattingType.Holder holder, boolean isMySend) {
        // One colour, chosen by direction, goes to the translated text, its links, the state label
        // and the state icon tint, so the icon matches the text.
        int textColor = isMySend ? getSendTextColor() : getReceiveTextColor();

        holder.translatedText.setTextColor(textColor);
        holder.translatedText.setLinkTextColor(textColor);

        holder.stateText.setTextColor(textColor);

        TextViewCompat.setCompoundDrawableTintList(holder.stateText,
                ColorStateList.valueOf(textColor));
    }

    @Override
    public void onBindView(View convertView, ImMessage message, boolean isMySend) {
        // super binds the inherited reply and video views first; this method then replaces the row
        // background with a transparent one and gives each bubble its own background.
        super.onBindView(convertView, message, isMySend);
        // The cast fails unless the view was built by
        // VideoWithReplyWithTranslateChattingType.onCreateView.
        VideoWithReplyWithTranslateChattingType.Holder holder = (VideoWithReplyWithTranslateChattingType.Holder) convertView.getTag();
        convertView.setBackgroundResource(R.drawable.transparent_background);

        holder.sourceContentView.setBackgroundResource(getContentBg(isMySend));
        setMsgContentGravity(isMySend, holder.sourceContentView);

        setMsgContentGravity(isMySend, holder.translatedContentView);
        holder.translatedContentView.setBackgroundResource(getContentBg(isMySend));
        setTranslatedContentStyle(holder, isMySend);

        // Listeners are attached before the presenter check, so the long-press menu works even
        // without a translate presenter.
        holder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
        holder.translatedContentView.setOnLongClickListener(mOnLongClickListener);
        holder.mPreviewImageView.setOnLongClickListener(mOnLongClickListener);


        // Without a translate presenter, the translated bubble's visibility and state label keep
        // their previous values.
        if (mPresenterTranslate == null) {
            return;
        }


        // When true, a failed or unchanged translation still shows text instead of hiding the
        // bubble.
        boolean isShowTranslatedWhenFail = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(message.getId());

        // Reset on each bind because views are reused; states 0 and 1 leave it null, which hides
        // the bubble.
        mTranslatedContent = null;
        String stateText = null;
        TranslateInfo translateInfo = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId, message, mSelfMessage);
        // 0 means there is no translate info; it matches no case, so the state label is set to
        // null.
        int translateState = 0;
        if (translateInfo != null) {
            translateState = translateInfo.getState();
        }
        String sourceContent = message.getMessageElement().content();
        // 1: translating, 2: success, 3 and 4: failed
        switch (translateState) {
            case 2:
                //响应信息里有正文时，先设置为翻译内容
                mTranslatedContent = translateInfo.getContent();
                // A translation equal to the source is blanked unless the flag is set: source "Hi"
                // translated as "Hi" with the flag off gives "", which hides the bubble and offers
                // Translate in the menu.
                if (TextUtils.equals(mTranslatedContent, sourceContent) && !isShowTranslatedWhenFail) {
                    mTranslatedContent = "";
                }
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = TranslateUtil.getTranslateStateFlag(mContext, message, translateInfo);
                break;
            case 3:
            case 4:
                // On failure the bubble either hides or, with the flag set, repeats the source
                // text, labelled with the translate model name.
                if (!isShowTranslatedWhenFail) {
                    mTranslatedContent = "";
                } else {
                    mTranslatedContent = sourceContent;
                }

                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = TranslateUtil.getTranslateModelName(mContext, message);
                break;
            case 1:
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_translate_small, 0, 0, 0);
                stateText = mContext.getString(R.string.im_translation_message_translating);
                break;
        }

        // Null or empty text hides the bubble; otherwise the p tags are removed and emoji spans
        // applied before display.
        if (TextUtils.isEmpty(mTranslatedContent)) {
            mIsTranslatedTextShown = false;
        } else {
            mIsTranslatedTextShown = true;
            holder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(mTranslatedContent)));
        }

        holder.translatedContentView.setVisibility(mIsTranslatedTextShown ? View.VISIBLE : View.GONE);
        holder.stateText.setText(stateText);
    }

    @Override
    public void displayActionMenu() {
        // Left empty, so this item shows no menu through this call; its actions come from the
        // long-click listener.
        return;
    }
}
