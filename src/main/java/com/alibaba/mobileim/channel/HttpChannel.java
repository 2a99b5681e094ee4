package com.alibaba.mobileim.channel;

public class HttpChannel {
}
