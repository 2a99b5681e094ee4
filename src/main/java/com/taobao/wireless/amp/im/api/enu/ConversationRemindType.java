package com.taobao.wireless.amp.im.api.enu;

public class ConversationRemindType {
}
