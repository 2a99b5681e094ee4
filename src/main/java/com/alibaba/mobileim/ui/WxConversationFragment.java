package com.alibaba.mobileim.ui;

public class WxConversationFragment {
}
