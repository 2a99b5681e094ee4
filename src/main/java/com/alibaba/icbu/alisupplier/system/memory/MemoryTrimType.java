/*
 * Describes one trim request built by MemoryTrimManager: whether the app was still visible at that
 * level, and the suggested fraction to release, from 0.1 to 1.0.
 */
package com.alibaba.icbu.alisupplier.system.memory;

public class MemoryTrimType {

    /* 是否可见 */
    boolean visible;
    /* 建议裁剪比例 */
    float suggestTrimRatio;


    public float getSuggestTrimRatio() {
        return suggestTrimRatio;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "[TrimType]"
                + " visible - " + visible
                + " ratio - " + suggestTrimRatio;
    }
}
