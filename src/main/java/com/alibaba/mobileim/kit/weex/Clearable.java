package com.alibaba.mobileim.kit.weex;

public class Clearable {
    public void onClear() {}
}
