package com.taobao.tao.amp.listener.group;

public interface MessageGroupOperationListener {
}
