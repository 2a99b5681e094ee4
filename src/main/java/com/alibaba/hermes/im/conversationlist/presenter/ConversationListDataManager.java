package com.alibaba.hermes.im.conversationlist.presenter;

public class ConversationListDataManager {

}
