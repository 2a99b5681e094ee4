package com.taobao.android.dinamicx;

public class DXAbsEventHandler {
    public Object getClass() {
        return null;
    }

    public void prepareBindEventWithArgs(Object[] p0, DXRuntimeContext p1) {
    }
}
