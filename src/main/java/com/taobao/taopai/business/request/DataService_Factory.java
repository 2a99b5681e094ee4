package com.taobao.taopai.business.request;

public class DataService_Factory {
    public static Object create() {
        return null;
    }
}
