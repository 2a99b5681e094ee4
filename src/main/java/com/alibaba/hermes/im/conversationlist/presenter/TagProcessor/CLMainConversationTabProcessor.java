package com.alibaba.hermes.im.conversationlist.presenter.TagProcessor;

public class CLMainConversationTabProcessor {

}
