package com.taobao.message.db;

public interface DatabaseChangeListener {
}
