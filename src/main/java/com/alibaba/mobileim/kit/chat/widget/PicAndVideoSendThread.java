package com.alibaba.mobileim.kit.chat.widget;

public class PicAndVideoSendThread {
}
