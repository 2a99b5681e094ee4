package com.taobao.message.kit.util;

public class MD5Util {
}
