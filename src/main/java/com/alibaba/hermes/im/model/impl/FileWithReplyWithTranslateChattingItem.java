/*
 * Binds a reply-to-file chat message that can show a translation in a second bubble below the
 * original. onBindView styles both bubbles and makes the file name open previewFile. It then reads
 * the message's TranslateInfo state to choose the translated text and the status label. The two
 * fields set during binding, mTranslatedContent and mIsTranslatedTextShow, are read later by the
 * long-press menu. That menu uses them to offer translate or untranslate and to copy or forward
 * the translated text. The view passed in must carry a
 * FileWithReplyWithTranslateChattingType.Holder as its tag.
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
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateInfo;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Map;
import com.alibaba.hermes.im.view.EmojiTextView;

public class FileWithReplyWithTranslateChattingItem extends ReplyChattingItem {
  private static final String TAG = "FileWithReplyWithTranslateChattingItem";
  /**
   * True only when the last bind produced non-empty translated text; the long-press menu uses it
   * to pick the untranslate or translate entry.
   */
  private boolean mIsTranslatedTextShow;
  /**
   * Reset to null on every bind; it is the text copied or forwarded when the long press comes from
   * the translated bubble.
   */
  private String mTranslatedContent = null;

  public FileWithReplyWithTranslateChattingItem(Context context, ImMessage msg, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean selfMessage) {
    super(context, msg, type, presenterChat, pageTrackInfo, selfMessage);
    // Sets the inherited translate type key for this item kind.
    mTranslateType = "file_reply_translate";
  }

  /**
   * Returns the reply card parameters from ReplyUtils, which may be null, and logs them only when
   * they are present and debug logging is on.
   */
  private Map<String, String> getCardParams(final ImMessage message) {
    Map<String, String> params = ReplyUtils.getReplayCardParams(message);
    if (params != null && ImLog.debug()) {
      ImLog.dMsg(TAG, "getCardParams. paramsObj=" + params);
    }
    return params;
  }

  /**
   * Does nothing unless the context is an Activity, because the detail screen is started from that
   * activity.
   */
  private void previewFile() {
    if (mContext instanceof Activity) {
      Activity activity = (Activity) getContext();
      Map<String, String> params = getCardParams(mMessage);
      // Missing card parameters show a failure toast and start nothing.
      if (params == null) {
        ToastUtil.showToastLong(activity, R.string.common_failed);
        return;
      }
      Intent intent = new Intent(activity, CloudFileDetailActivity.class);
      String fileId = params.get("id");
      String fileParentId = params.get("parentId");
      // Both ids must pass the digits-only check before Long.parseLong; for example "123" goes
      // through, while "12a" shows the failure toast and returns.
      if (!ImUtils.isDigitsOnly(fileId) || !ImUtils.isDigitsOnly(fileParentId)) {
        ToastUtil.showToastLong(activity, R.string.common_failed);
        return;
      }
      intent.putExtra("intent_extra_file_url_name", params.get("name"));
      intent.putExtra("id", Long.parseLong(fileId));
      intent.putExtra("parentId", Long.parseLong(fileParentId));
      intent.putExtra("authType", "company");
      intent.putExtra("msgId", mMessage.getId());
      intent.putExtra("selfAliId", mPresenterChat.getSelfAliId());
      intent.putExtra("selfLoginId", mPresenterChat.getSelfLoginId());
      intent.putExtra("conversationId", mPresenterChat.getConversationId());
      activity.startActivity(intent);
      // Tracking runs only after the activity has been started, and it tags the event with the
      // file's extension type.
      TrackMap trackMap = new TrackMap("fileFormat", params.get("extensionType"));
      BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
      trackMCMessageClick();
    }
  }

  /**
   * Changes the existing LinearLayout params in place, so the view must sit in a LinearLayout for
   * the cast to work. Self messages align to the end and received messages align to the start.
   */
  private void setMsgContentGravity(boolean selfMessage, View contentView) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
    params.gravity = selfMessage ? Gravity.END : Gravity.START;
  }

  /**
   * One colour, chosen by message direction, is applied to the translated text, its links, the
   * state label and the tint of the label's icon, so they all match the bubble.
   */
  private void setTranslatedContentStyle(FileWithReplyWithTranslateChattingType.Holder holder, boolean selfMessage) {
    int color = selfMessage ? getSendTextColor() : getReceiveTextColor();
    holder.translatedText.setTextColor(color);
    holder.translatedText.setLinkTextColor(color);

    holder.stateText.setTextColor(color);
    TextViewCompat.setCompoundDrawableTintList(holder.stateText, ColorStateList.valueOf(color));
  }

  @Override
  public void onBindView(View view, ImMessage data, boolean selfMessage) {
    // The base reply binding runs first, and only then is the translate-specific holder taken from
    // the tag.
    super.onBindView(view, data, selfMessage);
    FileWithReplyWithTranslateChattingType.Holder holder = (FileWithReplyWithTranslateChattingType.Holder) view.getTag();
    // The row itself is made transparent; each bubble gets its own background so the source and
    // the translation look like separate messages.
    view.setBackgroundResource(R.drawable.transparent_background);

    holder.sourceContentView.setBackgroundResource(getContentBg(selfMessage));
    setMsgContentGravity(selfMessage, holder.sourceContentView);
    setMsgContentGravity(selfMessage, holder.translatedContentView);
    holder.translatedContentView.setBackgroundResource(getContentBg(selfMessage));
    setTranslatedContentStyle(holder, selfMessage);

    // Both bubbles share one listener, which uses the id of the pressed view to tell them apart.
    holder.sourceContentView.setOnLongClickListener(mOnLongClickListener);
    holder.translatedContentView.setOnLongClickListener(mOnLongClickListener);

    String name = ReplyUtils.getCardParamsName(mMessage, mContext);
    holder.fileName.setText(name);
    holder.fileName.setTextColor(mContext.getResources().getColor(R.color.F1_4));
    holder.fileName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        previewFile();
      }
    });

    // With no translate presenter, the method returns here, and the translated bubble's visibility
    // and the state label keep whatever they had before.
    if (mPresenterTranslate == null) {
      return;
    }

    // This per-message flag decides whether text is shown in the translated bubble when the
    // translation failed or matches the original.
    boolean showTranslatedMessageWhenFailed = mPresenterTranslate.shouldShowTranslatedMessageWhenFailed(data.getId());
    String stateFlag = null;
    int state = 0;
    // Cleared so that translated text from an earlier bind of a recycled view cannot carry over.
    mTranslatedContent = null;
    String sourceContent = data.getMessageElement().content();
    // If no TranslateInfo is returned, state stays 0, the default branch leaves the content null,
    // and the bubble is hidden with an empty label.
    final TranslateInfo translatedInfo = TranslateUtil.getTranslateInfoCompatResultBySend(mSelfAliId, data, mSelfMessage);

    if (translatedInfo != null) {
      state = translatedInfo.getState();
    }

    switch (state) {
      // translated
      case 2:
        mTranslatedContent = translatedInfo.getContent();
        // A translation identical to the source, for example "hello" becoming "hello", is blanked
        // unless the flag is set, so no duplicate bubble appears.
        if (TextUtils.equals(mTranslatedContent, sourceContent) && !showTranslatedMessageWhenFailed) {
          mTranslatedContent = "";
        }
        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_translate_small, 0, 0, 0);
        stateFlag = TranslateUtil.getTranslateStateFlag(mContext, data, translatedInfo);
        break;

      // failed or original shown
      case 3:
      case 4:
        // For states 3 and 4, the translated bubble shows the source text only when the flag is
        // set; the label shows the translation model name.
        mTranslatedContent = !showTranslatedMessageWhenFailed ? "" : sourceContent;
        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_translate_small, 0, 0, 0);
        stateFlag = TranslateUtil.getTranslateModelName(mContext, data);
        break;

      // translating
      case 1:
        // The translated content stays null here, so only the label, with its translating text, is
        // visible.
        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_translate_small, 0, 0, 0);
        stateFlag = mContext.getString(R.string.im_translation_message_translating);
        break;

      default:
        break;
    }

    // Null and empty strings both hide the translated bubble.
    if (TextUtils.isEmpty(mTranslatedContent)) {
      mIsTranslatedTextShow = false;
    } else {
      mIsTranslatedTextShow = true;
      // Smiley codes in the translated text are turned into emoji spans before display.
      holder.translatedText.setText(EmojiTextView.getSmilySpan(mContext, mTranslatedContent));
    }
    holder.translatedContentView.setVisibility(mIsTranslatedTextShow ? View.VISIBLE : View.GONE);
    holder.stateText.setText(stateFlag);
  }

  /**
   * Builds the context menu fresh on every long press, because which entries appear depends on the
   * pressed bubble, the current translation state and what the item supports.
   */
  private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

    @Override
    public boolean onLongClick(View v) {
      if (mMessage == null) {
        return false;
      }

      // Any view other than the source bubble, in practice the translated bubble, is treated as
      // the translation.
      final boolean isSourceContent = v.getId() == R.id.chat_file_reply_source_content;

      final ArrayList<String> list = new ArrayList<String>();
      list.add(mContext.getString(R.string.common_copy));
      if (supportForward()) {
        list.add(mContext.getString(R.string.alicloud_driver_preview_image_forward));
      }
      if (mIsTranslatedTextShow) {
        list.add(mContext.getString(R.string.messenger_toolbar_untranslate));
      } else {
        list.add(mContext.getString(R.string.messenger_toolbar_translate));
      }
      // Reply is offered only on the source bubble.
      if (isSourceContent && supportReply()) {
        list.add(mContext.getString(R.string.atm_chat_action_reply));
      }
      // The reply exposure event is tracked each time the menu opens, whatever entries it ends up
      // with.
      TrackMap trackMap = new TrackMap("replyType", getReplyType());
      BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyExp", trackMap);
      if (supportRecall()) {
        list.add(mContext.getString(R.string.atm_chat_action_recall));
      }
      final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
      dialog.setMenuArray(list);
      dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          String actionStr = dialog.getItem(position);
          // Actions are matched by their localized label, not by position, because the menu's
          // length and order vary.
          if (actionStr.equals(mContext.getString(R.string.common_copy))) {
            if (isSourceContent) {
              HermesUtils.copyMsgText(getContext(), mMessage);
            } else {
              // From the translated bubble, the text copied is the translation from the last bind,
              // not the message.
              HermesUtils.copyText(mContext, mTranslatedContent);
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageCopy");
          } else if (actionStr.equals(mContext.getString(R.string.alicloud_driver_preview_image_forward))) {
            ForwardMessage forwardMessage;
            if (isSourceContent) {
              forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
            } else {
              // A forward from the translated bubble is built from the translated text alone, not
              // from the message id.
              forwardMessage = new ForwardMessage(mTranslatedContent);
            }
            forwardMessage.selfAliId = mSelfAliId;
            mPresenterChat.forwardCheckUser(forwardMessage);
            TrackMap trackMap = new TrackMap("replyType", getReplyType());
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageForward", trackMap);
          } else if (actionStr.equals(mContext.getString(R.string.messenger_toolbar_untranslate))) {
            // Untranslate clears the per-message failure-display flag before resetting the
            // translation, so a later bind does not show the source text again.
            if (mPresenterTranslate != null) {
              mPresenterTranslate.removeShowTranslatedMessageWhenFailed(mMessage.getId());
              mPresenterTranslate.resetTranslate(mMessage);
            }
            TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
            if (isSourceContent) {
              BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleUndoTranslate", trackMap);
            } else {
              BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "TranslatedMessageUndoTranslate", trackMap);
            }
          } else if (actionStr.equals(mContext.getString(R.string.messenger_toolbar_translate))) {
            translateMessage();
          } else if (actionStr.equals(mContext.getString(R.string.atm_chat_action_reply))) {
            mPresenterChat.replyMessage(mMessage, false);
            TrackMap trackMap = new TrackMap("replyType", getReplyType());
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType", trackMap);
          } else if (actionStr.equals(mContext.getString(R.string.atm_chat_action_recall))) {
            recall();
          }
        }
      });
      dialog.show();
      trackMessageLongClick();
      // Returning true consumes the long press so that no other click handling runs.
      return true;
    }
  };

  /**
   * Passes this item to the inherited supportReply overload.
   */
  private boolean supportReply() {
    return supportReply(this);
  }
}
