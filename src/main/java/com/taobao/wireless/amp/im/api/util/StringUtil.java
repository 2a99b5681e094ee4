package com.taobao.wireless.amp.im.api.util;

public class StringUtil {
}
