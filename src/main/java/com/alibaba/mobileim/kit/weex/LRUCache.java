package com.alibaba.mobileim.kit.weex;

public class LRUCache {
}
