package com.alibaba.dingpaas.aim;

public interface AIMMsgGetLocalMsgListener {
}
