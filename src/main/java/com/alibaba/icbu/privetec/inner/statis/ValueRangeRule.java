/*
 * Requires an event argument to be present and, when it is an unsigned digit string, to lie within
 * mMin..mMax inclusive; any bound not given stays at the long extreme.
 */
package com.alibaba.icbu.privetec.inner.statis;

import android.text.TextUtils;

import java.util.Map;

public class ValueRangeRule extends ExistRule {
    private long mMin = Long.MIN_VALUE;
    private long mMax = Long.MAX_VALUE;

    public ValueRangeRule(String key, long min) {
        super(key);
        mMin = min;
    }

    public ValueRangeRule(String key, long min, long max) {
        super(key);
        mMin = min;
        mMax = max;
    }

    public ValueRangeRule(String key) {
        super(key);
    }

    @Override
    public boolean check(Map<String, String> args) {
        String value = args.get(mKey);
        if (value == null) {
            return false;
        }
        // A value such as "-5" or "1.5" is not digits only, so the range is not applied and the
        // parent check decides.
        if (!TextUtils.isDigitsOnly(value)) {
            return super.check(args);
        }
        long val;
        try {
            val = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // With min 100 and max 500, "250" passes and "600" fails.
        return val >= mMin && val <= mMax;
    }

    @Override
    public String toString() {
        return "ValueRangeRule{" +
                "mMin=" + mMin +
                ", mMax=" + mMax +
                '}';
    }
}
