package com.alibaba.mobileim.kit.chat;

public class ChattingDetailAdapter {

    public static class SimpleViewHolder {
    }
}
