package com.alibaba.wxlib.util;

public class Base64Util {
}
