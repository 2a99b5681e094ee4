/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.layermanager.table): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.layermanager.table;

public class TablePageCVMHolder {
    public Object getTableLayerInfoOrderList() {
        return null;
    }
}
