/*
 * Contract that the chat message list adapter offers its row views. It covers view holders, the
 * hosting fragment and conversation, smiley rendering, the width limit, checks on message
 * ownership and URLs, and real-time translation requests, whose in-progress state is tracked in a
 * shared set of strings.
 */
package com.alibaba.mobileim.kit.chat;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

import java.util.HashSet;

public interface IChattingDetailAdapter extends IWwAsyncBaseAdapter{
  ChattingDetailAdapter.SimpleViewHolder getViewHolder(int position);
  AspectChattingFragment getFragment();
  CharSequence getSmilySpan(String text);
  int getMaxWidth();
  boolean isSelfMessage(YWMessage message);
  boolean containUrlMessage(YWMessage mMessage);
  HashSet<String> getTransaltingCache();
  void requestReceiveRealTranslate(String message, long msgId, String sourceLang, boolean bReceivedMsg, CustomRealTranslateAdvice.RequestTransListener requestTransListener);
  YWConversation getConversation();
  void notifyDataSetChanged();
  void onTranslateNotify();
}
