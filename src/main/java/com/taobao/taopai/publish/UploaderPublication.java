package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.MutablePublication;

public class UploaderPublication {
    public UploaderPublication(String p0, MutablePublication p1) {
    }

    public Object getBizScene() {
        return null;
    }
}
