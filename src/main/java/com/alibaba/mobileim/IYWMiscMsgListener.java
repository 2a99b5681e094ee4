package com.alibaba.mobileim;

public interface IYWMiscMsgListener {
}
