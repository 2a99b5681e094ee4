package com.taobao.message.kit.util;

public class FileMD5Util {
}
