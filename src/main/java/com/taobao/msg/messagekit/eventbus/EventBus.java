package com.taobao.msg.messagekit.eventbus;

public class EventBus {
}
