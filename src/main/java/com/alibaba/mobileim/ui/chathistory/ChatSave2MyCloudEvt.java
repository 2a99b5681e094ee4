package com.alibaba.mobileim.ui.chathistory;

public class ChatSave2MyCloudEvt {
}
