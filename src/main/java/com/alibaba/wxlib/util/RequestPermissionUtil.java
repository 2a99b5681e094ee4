package com.alibaba.wxlib.util;

public class RequestPermissionUtil {
}
