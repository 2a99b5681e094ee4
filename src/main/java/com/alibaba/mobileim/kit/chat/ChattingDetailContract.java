package com.alibaba.mobileim.kit.chat;

public class ChattingDetailContract {
}
