package com.taobao.taopai.social.viewbinding;

public class RecordBinding_Factory {
    public static class Provider<T> {
    }
}
