package com.alibaba.mobileim.vchat.ui;

public class VideoChatActivity {
}
