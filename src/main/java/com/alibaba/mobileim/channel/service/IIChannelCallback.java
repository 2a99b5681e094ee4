package com.alibaba.mobileim.channel.service;

public class IIChannelCallback extends com.alibaba.mobileim.channel.service.WXIMAsycCallbackWrapper {
}
