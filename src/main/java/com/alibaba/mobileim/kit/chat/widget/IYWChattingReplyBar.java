package com.alibaba.mobileim.kit.chat.widget;

public interface IYWChattingReplyBar {
}
