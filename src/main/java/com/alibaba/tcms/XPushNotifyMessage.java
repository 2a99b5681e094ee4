package com.alibaba.tcms;

public class XPushNotifyMessage {
}
