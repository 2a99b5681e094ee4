package com.alibaba.hermes.im.conversationlist.view;

public class ConversationSnackView {

}
