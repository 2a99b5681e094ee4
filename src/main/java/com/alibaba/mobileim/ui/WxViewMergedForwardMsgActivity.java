package com.alibaba.mobileim.ui;

public class WxViewMergedForwardMsgActivity {
}
