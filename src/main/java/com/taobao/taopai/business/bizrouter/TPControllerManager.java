package com.taobao.taopai.business.bizrouter;

import com.taobao.taopai.business.ICheckParamsAvailable;

public class TPControllerManager {
    public Object getInstance(Object p0) {
        return null;
    }

    public static boolean isDestroyed() {
        return false;
    }

    public static Object getInstance(ICheckParamsAvailable p0) {
        return null;
    }
}
