/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.layermanager.table): a plain replacement that lets the
 * program's code run; written from what its callers use. Holds the layers of the table page.
 */
package com.alibaba.poplayer.layermanager.table;

import com.alibaba.poplayer.layermanager.LayerInfoOrderList;

public class TablePageCVMHolder {
    private final LayerInfoOrderList tableLayerInfoOrderList = new LayerInfoOrderList();

    public LayerInfoOrderList getTableLayerInfoOrderList() {
        return tableLayerInfoOrderList;
    }
}
