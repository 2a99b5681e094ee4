/*
 * A rule for an event's argument map that requires an exact value under mKey; when no value is
 * given, it defers to ExistRule's check.
 */
package com.alibaba.icbu.privetec.inner.statis;

import java.util.Map;

/**
 * 检查是否存在一个键值对
 */
public class KeyValueRule extends ExistRule {
    private String mValue;
    public KeyValueRule(String key, String value) {
        super(key);
        mValue = value;
    }
    public KeyValueRule(String key) {
        super(key);
    }

    @Override
    public boolean check(Map<String, String> args) {
        if(mValue == null) {
            return super.check(args);
        }
        // An absent key gives null, so the check fails.
        return mValue.equals(args.get(mKey));
    }
    @Override
    public String toString() {
        return "KeyValueRule:" + mKey + " : " + mValue;
    }
}
