/*
 * Shows a reply message with a file card that also carries an input translation. The long-press
 * menu always has copy and one translate toggle, and adds forward, reply and recall when allowed.
 * Each pick goes to the presenter, the translate presenter or debug handling, with a click track.
 * Binding shows the source text and its divider only when that text exists and the source switch
 * is on. It also makes the file name open CloudFileDetailActivity when both ids in the card
 * parameters are digits only.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.HtmlUtil;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.alibaba.hermes.im.view.EmojiTextView;

public class FileWithReplyInputTranslateChattingItem extends ReplyChattingItem {
    private static final String TAG = "FileWithReplyInputTranslateChattingItem";

    public FileWithReplyInputTranslateChattingItem(Context context, ImMessage msg, int type, PresenterChat chat, PageTrackInfo pageTrackInfo, boolean isLeft) {
        super(context, msg, type, chat, pageTrackInfo, isLeft);
        // Sets the inherited translate type to file_translate_input.
        mTranslateType = "file_translate_input";
    }

    /**
     * Same lookup as in the plain file reply item: null is passed on, and the map is logged only
     * with debug logging on.
     */
    private Map<String, String> getCardParams(ImMessage message) {
        Map<String, String> paramsObj = ReplyUtils.getReplayCardParams(message);
        if(paramsObj != null && ImLog.debug()){
            ImLog.dMsg(TAG, "getCardParams. paramsObj=" + paramsObj);
        }

        return paramsObj;
    }

    /**
     * Replaces the parent menu. There is no empty check, because COPY and one translate entry are
     * always added, so the menu has at least two entries.
     */
    @Override
    public void displayActionMenu() {
        if (mMessage == null) {
            return;
        }

        final List<ChatMessageMenuItem> list = new ArrayList();
        list.add(ChatMessageMenuItem.COPY);

        if (supportForward()) {
            list.add(ChatMessageMenuItem.FORWARD);
        }

        // Reply is offered whenever the chat is normal, without a supportReply check.
        if(isChatNormal()) {
            list.add(ChatMessageMenuItem.REPLY);
        }

        if (supportRecall()) {
            list.add(ChatMessageMenuItem.RECALL);
        }

        // Picks one of four entries. With the source switch on, isShowResult true gives
        // TRANSLATE_RESULT_HIDE and false gives TRANSLATE_ORI_HIDE; with it off, they give
        // TRANSLATE_RESULT_SHOW and TRANSLATE_ORI_SHOW.
        boolean isShowResult = TranslateUtil.isSendTranslateItemUseSourceContent(mMessage);
        boolean showSourceOpen = TranslateUtil.inputTranslateShowSourceOpen();
        if(showSourceOpen){
            //消息体展示的是原文
            list.add(isShowResult ? ChatMessageMenuItem.TRANSLATE_RESULT_HIDE : ChatMessageMenuItem.TRANSLATE_ORI_HIDE);
        }else{
            list.add(isShowResult ? ChatMessageMenuItem.TRANSLATE_RESULT_SHOW : ChatMessageMenuItem.TRANSLATE_ORI_SHOW);
        }

        if (mDebugOrHook) {
            list.addAll(getDebugMenus());
        }

        final ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, list);

        dialog.setOnItemClickListener((parent, view, position, id) -> {

            ChatMessageMenuItem item = list.get(position);

            // Copies the message text and tracks it as a translated-message copy.
            if (ChatMessageMenuItem.COPY == item) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(
                    mPageTrackInfo,
                    "TranslatedMessageCopy");
            } else if (ChatMessageMenuItem.FORWARD == item) {
                // Builds the forward request here from the message id, conversation id and current
                // user's id, then tracks a translated-message forward.
                ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(),
                    mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);

                BusinessTrackInterface.getInstance().onClickEvent(
                    mPageTrackInfo,
                    "TranslatedMessageForward");
            } else if (ChatMessageMenuItem.REPLY == item) {
                mPresenterChat.replyMessage(mMessage, false);

                BusinessTrackInterface.getInstance().onClickEvent(
                        mPageTrackInfo,
                        "ReplyWithType",
                        new TrackMap("replyType", getReplyType()));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            } else if (ChatMessageMenuItem.TRANSLATE_RESULT_HIDE == item
                || ChatMessageMenuItem.TRANSLATE_ORI_HIDE == item) {

                // Both HIDE entries call toggleSource(false) and both SHOW entries call
                // toggleSource(true); with no translate presenter, only the click is tracked.
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(false);
                }

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                    "TranslatedMessageHideOriginal");
            } else if(ChatMessageMenuItem.TRANSLATE_RESULT_SHOW == item
                || ChatMessageMenuItem.TRANSLATE_ORI_SHOW == item) {
                if (mPresenterTranslate != null) {
                    mPresenterTranslate.toggleSource(true);
                }

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo,
                    "TranslatedMessageShowOriginal");
            } else {
                // Remaining entries come from getDebugMenus.
                handleDialogMenusForDebug(item);
            }
        });
        dialog.show();
        trackMessageLongClick();
    }

    @Override
    public void onBindView(View view, ImMessage msg, boolean isLeft) {
        super.onBindView(view, msg, isLeft);
        FileWithReplyInputTranslateChattingType.Holder holder = (FileWithReplyInputTranslateChattingType.Holder) view.getTag();

        // The background resource depends on the side.
        view.setBackgroundResource(getContentBg(isLeft));

        holder.sourceText.setTextColor(AbstractChattingItem.colorGrey);
        holder.sourceText.setLinkTextColor(AbstractChattingItem.colorGrey);

        String sourceContent = TranslateUtil.getInputTranslateItemExtText(msg);
        // The source shows only when its text is non-empty and the source switch is on; with text
        // present but the switch off, the divider and text are both hidden.
        boolean showSource = !TextUtils.isEmpty(sourceContent) && TranslateUtil.inputTranslateShowSourceOpen();

        if (showSource) {
            holder.sourceLine.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);

            // New-line codes are replaced and p tags removed before the emoji span is built from
            // the text.
            sourceContent = HermesUtils.replaceNewLineCode(sourceContent);

            sourceContent = String.valueOf(HtmlUtil.removePTag(sourceContent));
            holder.sourceText.setText(EmojiTextView.getSmilySpan(mContext, sourceContent));
        } else {
            holder.sourceLine.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
        }

        Map<String, String> cardParamsMap = ReplyUtils.getReplayCardParams(mMessage);
        if(cardParamsMap != null) {
            System.out.println("originalData:" + cardParamsMap);
        }

        String fileName = ReplyUtils.getCardParamsName(mMessage, mContext);
        // The file name uses color F1_4 and opens the file detail screen when tapped.
        holder.fileName.setTextColor(mContext.getResources().getColor(R.color.F1_4));
        holder.fileName.setText(fileName);
        holder.fileName.setOnClickListener((view1) -> previewFile());
    }

    /**
     * Same flow as the plain file reply item, except the name extra is added only after the id
     * check passes.
     */
    private void previewFile(){
        if(mContext instanceof Activity){
            Activity activity = (Activity) getContext();
            Map<String, String> paramsObj = getCardParams(mMessage);
            if (paramsObj == null) {
                ToastUtil.showToastLong(activity, R.string.common_failed);
                return;
            }

            Intent intent = new Intent(activity, CloudFileDetailActivity.class);
            String fileId = paramsObj.get("id");
            String parentId = paramsObj.get("parentId");
            // Both ids must be digits only for Long.parseLong: id "7" with parentId "3" starts the
            // activity, while a parentId of "x1" gives the failure toast.
            if(ImUtils.isDigitsOnly(fileId) && ImUtils.isDigitsOnly(parentId)){
                intent.putExtra("intent_extra_file_url_name", paramsObj.get("name"));
                intent.putExtra("id", Long.parseLong(fileId));
                intent.putExtra("parentId", Long.parseLong(parentId));
                intent.putExtra("authType", "company");
                intent.putExtra("msgId", mMessage.getId());
                intent.putExtra("selfAliId", mPresenterChat.getSelfAliId());
                intent.putExtra("selfLoginId", mPresenterChat.getSelfLoginId());
                intent.putExtra("conversationId", mPresenterChat.getConversationId());
                activity.startActivity(intent);

                TrackMap trackMap = new TrackMap("fileFormat", paramsObj.get("extensionType"));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
                trackMCMessageClick();
            }else{
                ToastUtil.showToastLong(activity, R.string.common_failed);
            }
        }
    }
}
