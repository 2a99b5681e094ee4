package com.alibaba.mobileim.ui.atmessage;

public class AtMsgListActivity {
    public int getRoundRadius() { return 0; }
}
