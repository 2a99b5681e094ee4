package com.taobao.android.dinamicx;

public class DinamicXEngineRouter {
    public Object getEngine() {
        return null;
    }
}
