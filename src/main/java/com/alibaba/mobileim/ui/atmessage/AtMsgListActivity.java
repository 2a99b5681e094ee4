package com.alibaba.mobileim.ui.atmessage;

public class AtMsgListActivity extends androidx.appcompat.app.AppCompatActivity {
    public int getRoundRadius() { return 0; }
}
