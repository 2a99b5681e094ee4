package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface OnBuyGoodsClickAdvice {
    /** True when the click on a buy link was handled. */
    default boolean onBuyGoodsClick(androidx.fragment.app.Fragment fragment, String url, com.alibaba.mobileim.conversation.YWConversation conversation) { return false; }
}
