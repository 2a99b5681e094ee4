package com.alibaba.hermes.im.conversationlist.biz;

public class BizConversationTag {

}
