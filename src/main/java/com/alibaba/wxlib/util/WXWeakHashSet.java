package com.alibaba.wxlib.util;

public class WXWeakHashSet {
}
