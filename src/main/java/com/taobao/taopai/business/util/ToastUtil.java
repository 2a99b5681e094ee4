package com.taobao.taopai.business.util;

public class ToastUtil {
    public static void toastShow(Object p0, String p1) {
    }
}
