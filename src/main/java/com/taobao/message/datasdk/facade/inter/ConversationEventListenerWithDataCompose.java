package com.taobao.message.datasdk.facade.inter;

public interface ConversationEventListenerWithDataCompose {
}
