package com.alibaba.tcms;

public class PushTypeMessageListenerManager {
}
