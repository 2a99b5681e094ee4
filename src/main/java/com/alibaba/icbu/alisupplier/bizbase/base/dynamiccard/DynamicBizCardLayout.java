/*
 * Holds a preview layout's type ids, mode string and optional size.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

public class DynamicBizCardLayout {

    public int[] types;
    public String layoutMode;
    public DynamicBizCardSize layout;

    /**
     * True only when a size is set with both width and height above zero.
     */
    public boolean hasSize() {
        if (layout != null && layout.width > 0 && layout.height > 0) {
            return true;
        }
        return false;
    }
}
