package com.taobao.taobao.message.monitor.store;

public class FullLinkLogStore {
}
