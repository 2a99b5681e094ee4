package com.alibaba.android.powermsgbridge;

import java.util.Map;

/**
 * A pushed message as the business code reads it: its name and its data (null when it carries
 * none).
 */
public class IcbuMsgWrapper {
    public String name;
    public Map<String, Object> msg;

    public IcbuMsgWrapper(String name, Map<String, Object> msg) {
        this.name = name;
        this.msg = msg;
    }
}
