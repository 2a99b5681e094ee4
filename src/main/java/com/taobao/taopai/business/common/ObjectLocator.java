package com.taobao.taopai.business.common;

import com.taobao.tixel.api.stage.compat.CompositionClient;

public interface ObjectLocator<T> {
    default CompositionClient locate(Object p0, Class p1) {
        return null;
    }
}
