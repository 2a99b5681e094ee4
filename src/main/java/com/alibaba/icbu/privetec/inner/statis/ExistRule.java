/*
 * A UtCheckRule that needs one key of a recorded event's args to hold text.
 */
package com.alibaba.icbu.privetec.inner.statis;

import android.text.TextUtils;

import java.util.Map;

/**
 * 检查是否存在一个键，且值不为空
 */
public class ExistRule extends UtCheckRule {
    protected String mKey;

    public ExistRule(String key) {
        mKey = key;
    }

    @Override
    public boolean check(Map<String, String> args) {
        // null args, a missing key and an empty value all fail.
        return args != null && !TextUtils.isEmpty(args.get(mKey));
    }

    @Override
    public String toString() {
        return "ExistRule:" + mKey;
    }
}
