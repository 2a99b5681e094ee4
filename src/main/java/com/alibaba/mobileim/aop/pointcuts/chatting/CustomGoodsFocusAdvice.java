package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomGoodsFocusAdvice {
    /** Whether goods links in the chat get a view of the seller's own. */
    default boolean enableCustomFocusAdvice() { return false; }
    default android.view.View getCustomGoodsFocusView(java.util.List<com.alibaba.mobileim.conversation.YWMessage> conversationMessages, int itemIndex, android.widget.BaseAdapter messageAdapter) { return null; }
    default void startGetGoodsInfo(String uri, android.widget.BaseAdapter messageAdapter) { }
    default android.view.View getCustomGoodsFoucusView(String uri, android.widget.BaseAdapter messageAdapter) { return null; }
}
