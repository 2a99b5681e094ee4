/*
 * Builds the list row for a reply-to-file message in the input-translation layout. onCreateView
 * inflates the layout, gathers its child views into a Holder and stores that holder as the view's
 * tag. convertDataToItemView wraps each message in a FileWithReplyInputTranslateChattingItem,
 * which later binds data into that holder, and getSchema returns a fixed schema string for this
 * type.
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

public class FileWithReplyInputTranslateChattingType extends ReplyChattingType {

  /**
   * Adds the source line, the source text and the file name to the inherited file-reply holder
   * fields.
   */
  public static class Holder extends FileWithReplyChattingType.Holder {
    public View sourceLine;
    public TextView fileName;
    public TextView sourceText;
  }

  @Override
  public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_hermes_chatting_type_file_reply_translate_input, parent, false);
    Holder holder = new Holder();
    holder.sourceLine = view.findViewById(R.id.chat_source_line);
    holder.sourceText = (TextView) view.findViewById(R.id.chat_file_source);
    holder.mContainerView = view.findViewById(R.id.chat_file_reply_source_content);
    holder.mNameText = view.findViewById(R.id.id_layout_reply_name_in_chat_view);
    // The file name is bound to the same reply-content id that the translate type uses for its
    // file name.
    holder.fileName = (TextView) view.findViewById(R.id.id_layout_reply_content_in_chat_view);
    holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
    holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
    holder.mContent = (StructMessageView) view.findViewById(R.id.id_chatting_type_text_reply_struct);
    // The tag lets the bind step get the holder back with getTag instead of calling findViewById
    // again.
    view.setTag(holder);
    return view;
  }

  @Override
  public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean selfMessage, PageTrackInfo pageTrackInfo) {

    // type is the inherited field, passed through so the item matches this row type.
    return new FileWithReplyInputTranslateChattingItem(context, message, type, presenterChat, pageTrackInfo, selfMessage);
  }

  @Override
  public String getSchema() {
    return "_default_schema_file_reply_translate_input";
  }
}
