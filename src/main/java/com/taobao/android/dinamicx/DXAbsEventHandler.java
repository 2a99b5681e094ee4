package com.taobao.android.dinamicx;

public class DXAbsEventHandler {
    public void prepareBindEventWithArgs(Object[] p0, DXRuntimeContext p1) {
    }
}
