/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.norm): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.norm;

import java.util.List;

/** Whether pop-ups may show over the table page, and on which devices not. */
public class ITableAdapter {
    public boolean isTableEnable() {
        return false;
    }

    /** Boards on which table pop-ups stay off; null for none. */
    public List<String> getTableBlackBrands() {
        return null;
    }

    /** Models on which table pop-ups stay off; null for none. */
    public List<String> getTableBlackModels() {
        return null;
    }
}
