package com.taobao.msg.messagekit.util;

public class MD5Util {
}
