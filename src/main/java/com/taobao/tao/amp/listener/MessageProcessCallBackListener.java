package com.taobao.tao.amp.listener;

public interface MessageProcessCallBackListener {
}
