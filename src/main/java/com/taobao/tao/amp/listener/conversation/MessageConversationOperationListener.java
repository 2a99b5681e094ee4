package com.taobao.tao.amp.listener.conversation;

public interface MessageConversationOperationListener {
}
