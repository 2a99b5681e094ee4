/*
 * Builds the list row for a reply-to-file message with a translation bubble. onCreateView inflates
 * the layout, fills a Holder with its views and stores it as the view's tag. convertDataToItemView
 * creates a FileWithReplyWithTranslateChattingItem, whose onBindView reads this Holder through
 * getTag, so the views captured here are exactly the ones it styles and fills. getSchema returns a
 * fixed schema string for this type.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.view.StructMessageView;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class FileWithReplyWithTranslateChattingType extends ReplyChattingType {

  /**
   * The source and the translation are separate views so that each can have its own background,
   * gravity and long-press handling.
   */
  public static class Holder extends FileWithReplyChattingType.Holder {
    public View sourceContentView;
    public View translatedContentView;

    // 翻译内容
    public TextView translatedText;
    /**
     * Shows the translation status text with a small icon drawn to its left.
     */
    public TextView stateText;
    public TextView fileName;
    public View replyTransLeftLine;
  }

  @Override
  public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_hermes_chatting_type_file_reply_translate, parent, false);
    Holder holder = new Holder();
    // The item's long-press listener compares the pressed view's id against this one to decide
    // whether the source or the translation was pressed.
    holder.sourceContentView = view.findViewById(R.id.chat_file_reply_source_content);
    holder.translatedContentView = view.findViewById(R.id.chat_file_reply_translate_content);
    holder.translatedText = (TextView) view.findViewById(R.id.file_textview_translated);
    holder.stateText = (TextView) view.findViewById(R.id.chat_file_text_translate_state);
    holder.fileName = (TextView) view.findViewById(R.id.id_layout_reply_content_in_chat_view);
    holder.mNameText = view.findViewById(R.id.id_layout_reply_name_in_chat_view);
    holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
    holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
    holder.replyTransLeftLine = view.findViewById(R.id.tv_reply_trans_left_line);
    holder.mContent = (StructMessageView) view.findViewById(R.id.id_chatting_type_text_reply_struct);
    // The tag is how the bind step finds this holder again for each reuse of the view.
    view.setTag(holder);
    return view;
  }

  @Override
  public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean selfMessage, PageTrackInfo pageTrackInfo) {

    // type is the inherited field, passed through so the item matches this row type.
    return new FileWithReplyWithTranslateChattingItem(context, message, type, presenterChat, pageTrackInfo, selfMessage);
  }

  @Override
  public String getSchema() {
    return "_default_schema_file_reply_translate";
  }
}
