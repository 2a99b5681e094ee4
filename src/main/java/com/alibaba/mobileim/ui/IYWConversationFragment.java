package com.alibaba.mobileim.ui;

public interface IYWConversationFragment {
    com.alibaba.mobileim.YWIMKit getIMKit();
}
