package com.taobao.taopai.tracking;

public class Mission {
    public Mission(Object p0, int p1) {
    }
}
