package com.taobao.taopai.social.viewbinding;

public class RecordBusinessBinding_Factory {
    public static class Provider<T> {
    }
}
