package com.alibaba.tcms;

public interface PushTypeMessageListener {
}
