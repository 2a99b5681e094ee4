package com.taobao.tao.amp.db;

public interface DatabaseChangeListener {
}
