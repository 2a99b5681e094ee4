package com.alibaba.hermes.im.conversationlist.adapter;

public class ConversationListNewAdapter {

}
