package com.taobao.tao.amp.datasource.msgprocess;

public interface IMsgProcessor {
}
