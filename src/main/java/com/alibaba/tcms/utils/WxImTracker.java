package com.alibaba.tcms.utils;

public interface WxImTracker {
}
