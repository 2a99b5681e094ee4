package com.alibaba.tcms;

public interface PushListener {
}
