package com.taobao.tao.amp.db;

public class AMPKVDao {
}
