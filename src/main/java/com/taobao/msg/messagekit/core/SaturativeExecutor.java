package com.taobao.msg.messagekit.core;

public class SaturativeExecutor {
}
