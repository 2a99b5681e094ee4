package com.alibaba.wxlib.util;

public class SimpleKVStore {
}
