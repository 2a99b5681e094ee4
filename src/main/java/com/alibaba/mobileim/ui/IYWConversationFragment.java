package com.alibaba.mobileim.ui;

public interface IYWConversationFragment {
    Object getIMKit();
}
