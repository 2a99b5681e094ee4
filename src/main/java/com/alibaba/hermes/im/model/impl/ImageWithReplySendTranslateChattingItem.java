/*
 * Chat item for a sent image-reply message that was translated on input. onBindView first lets the
 * parent bind the reply, then shows or hides the pre-translation source text and its divider line.
 * The source text shows only when it is stored on the message and the show-source switch is on.
 * displayActionMenu builds a list of menu items from what the message supports. Its click handler
 * looks the clicked index up in that same list, so the order of the list is the order of the
 * dialog rows.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.hermes.im.view.EmojiTextView;

public class ImageWithReplySendTranslateChattingItem extends ImageWithReplyChattingItem {

    public ImageWithReplySendTranslateChattingItem(Context context, ImMessage message, int chattingType,
                                                   PresenterChat imPresenterChat,
                                                   PageTrackInfo pageTrackInfo,
                                                   boolean isSelfMessage) {
        super(context, message, chattingType, imPresenterChat, pageTrackInfo, isSelfMessage);
        // Marks this item as the input-translation variant; the with-translate item sets
        // "translate" instead.
        mTranslateType = "translate_input";
    }


    @Override
    public void onBindView(View view, ImMessage imMessage, boolean isSelfMessage) {


        super.onBindView(view, imMessage, isSelfMessage);
        // The cast only succeeds for a view made by
        // ImageWithReplySendTranslateChattingType.onCreateView, whose Holder carries sourceText
        // and sourceLine.
        ImageWithReplySendTranslateChattingType.Holder holder = (ImageWithReplySendTranslateChattingType.Holder) view.getTag();
        // The background is picked per side by getContentBg, so sent and received rows differ.
        view.setBackgroundResource(getContentBg(isSelfMessage));
        // Both plain text and link text use colorGrey.
        holder.sourceText.setTextColor(colorGrey);
        holder.sourceText.setLinkTextColor(colorGrey);
        String sourceText = TranslateUtil.getInputTranslateItemExtText(imMessage);
        // Both conditions are required: an empty source text stays hidden even with the switch on,
        // and a stored source text stays hidden with the switch off.
        boolean isSourceTextVisible = !TextUtils.isEmpty(sourceText) && TranslateUtil.inputTranslateShowSourceOpen();
        if (isSourceTextVisible) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);
            // Newline codes are replaced first, then p tags are stripped, and emoji spans are
            // built from the resulting string.
            sourceText = HermesUtils.replaceNewLineCode(sourceText);
            holder.sourceText.setText(EmojiTextView.getSmilySpan(mContext, HtmlUtil.removePTag(sourceText).toString()));
        } else {
            // Line and text are hidden explicitly in this branch, so the result does not depend on
            // the visibility the views had before this bind.
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayActionMenu() {
        // With no message there is nothing to act on, so no menu opens.
        if (mMessage == null) {
            return;
        }

        // COPY is always added first, so dialog row 0 is always Copy.
        final List<ChatMessageMenuItem> dialogMenuItems = new ArrayList<ChatMessageMenuItem>();
        dialogMenuItems.add(ChatMessageMenuItem.COPY);
        if (supportForward()) {
            dialogMenuItems.add(ChatMessageMenuItem.FORWARD);
        }

        if (isChatNormal()) {
            dialogMenuItems.add(ChatMessageMenuItem.REPLY);
        }
        // 撤回
        if (supportRecall()) {
            dialogMenuItems.add(ChatMessageMenuItem.RECALL);
        }

        // The flag picks the RESULT or ORI variant of the label, and the show-source switch picks
        // HIDE or SHOW. For example, switch on with the flag true gives TRANSLATE_RESULT_HIDE, and
        // switch off with the flag false gives TRANSLATE_ORI_SHOW.
        boolean isTranslateResultShow = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage);
        if (TranslateUtil.inputTranslateShowSourceOpen()) {
            dialogMenuItems.add(isTranslateResultShow ? ChatMessageMenuItem.TRANSLATE_RESULT_HIDE : ChatMessageMenuItem.TRANSLATE_ORI_HIDE);
        } else {
            dialogMenuItems.add(isTranslateResultShow ? ChatMessageMenuItem.TRANSLATE_RESULT_SHOW : ChatMessageMenuItem.TRANSLATE_ORI_SHOW);
        }

        // Debug items are appended last, and the final else branch of the click handler routes
        // them.
        if (mDebugOrHook) {
            dialogMenuItems.addAll(getDebugMenus());
        }
        final ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, dialogMenuItems);
        // which is a dialog row index, mapped back through the captured dialogMenuItems list.
        dialog.setOnItemClickListener((arg0, arg1, which, arg3) -> {
            ChatMessageMenuItem dialogMenuItem = dialogMenuItems.get(which);
            if (ChatMessageMenuItem.COPY == dialogMenuItem) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == dialogMenuItem) {
                final ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.REPLY == dialogMenuItem) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", new TrackMap("replyType", getReplyType()));
            } else if (ChatMessageMenuItem.RECALL == dialogMenuItem) {
                recall();
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_HIDE == dialogMenuItem || ChatMessageMenuItem.TRANSLATE_ORI_HIDE == dialogMenuItem) {
                // Without a translate presenter the source visibility is not toggled, but the
                // click is still tracked.
                if (null != mPresenterTranslate) {
                    mPresenterTranslate.toggleSource(false);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageHideOriginal");
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_SHOW == dialogMenuItem || ChatMessageMenuItem.TRANSLATE_ORI_SHOW == dialogMenuItem) {
                if (null != mPresenterTranslate) {
                    mPresenterTranslate.toggleSource(true);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageShowOriginal");
            } else {
                // Any item not matched above, such as the appended debug items, goes to
                // handleDialogMenusForDebug.
                handleDialogMenusForDebug(dialogMenuItem);
            }
        });
        dialog.show();
        // The long-click event is tracked once the dialog is shown, whether or not an item is
        // picked.
        trackMessageLongClick();
    }
}
