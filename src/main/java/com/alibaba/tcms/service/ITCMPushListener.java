package com.alibaba.tcms.service;

public interface ITCMPushListener {
}
