package com.taobao.msg.messagekit.eventbus;

public class SubscriberMethod {
    public Object methodKey;
}
