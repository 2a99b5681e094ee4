package com.taobao.tao.amp.monitor;

public interface ErrorListener {
}
