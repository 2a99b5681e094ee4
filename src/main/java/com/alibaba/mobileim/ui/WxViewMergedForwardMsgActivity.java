package com.alibaba.mobileim.ui;

public class WxViewMergedForwardMsgActivity extends androidx.appcompat.app.AppCompatActivity {
}
