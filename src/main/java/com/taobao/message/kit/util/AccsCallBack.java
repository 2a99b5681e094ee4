package com.taobao.message.kit.util;

public class AccsCallBack {
    public void onConnectChange(Object arg0) {}
}
