package com.alibaba.hermes.im.conversationlist.view.seller;

public class ConversationListTitleViewSeller {

}
