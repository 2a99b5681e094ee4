/*
 * Widget factory that the bundle registers with WidgetService: it turns a workbench item into a
 * concrete block, chosen by the item's type and value string. Only type 2 items are handled. The
 * value picks one of eight block classes, and anything else yields null.
 */
package com.taobao.qianniu.icbu.module;

import android.os.Build;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.IWidget;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.icbu.ui.home.widget.BlockCommonWith3Grids;
import com.taobao.daldafen.icbu.ui.home.widget.BlockInquiry;
import com.taobao.daldafen.icbu.ui.home.widget.BlockLuke;
import com.taobao.daldafen.icbu.ui.home.widget.BlockP4P;
import com.taobao.daldafen.icbu.ui.home.widget.BlockRFQ;
import com.taobao.daldafen.icbu.ui.home.widget.BlockSNS;
import com.taobao.daldafen.icbu.ui.home.widget.BlockShopManager;
import com.taobao.daldafen.icbu.ui.home.widget.BlockStaffManager;

public class IcbuWidgetModule implements IWidget {
    static {
        ReportUtil.by(515477099);
        ReportUtil.by(1221083672);
    }

    @Override
    public AbsWorkbenchBlock generateWidget(WorkbenchItem item) {
        if (item.getType() == 2) {
            // A switch on a String throws NullPointerException when getValue() is null, so type 2
            // items need a value. For example, type 2 with "staff" returns a BlockStaffManager,
            // while type 2 with "orders" falls to default and returns null.
            switch (item.getValue()) {
                case "rfq": {
                    return new BlockRFQ(item);
                }
                case "inquiry": {
                    return new BlockInquiry(item);
                }
                case "staff": {
                    return new BlockStaffManager(item);
                }
                case "marketing": {
                    return new BlockSNS(item);
                }
                case "p4p": {
                    return new BlockP4P(item);
                }
                case "storeManage": {
                    return new BlockShopManager(item);
                }
                case "assurence_order": {
                    // This is the only case that also passes the value string into the block's
                    // constructor.
                    return new BlockCommonWith3Grids(item, item.getValue());
                }
                case "luke": {
                    // Requires Android 5.0 (API 21) or later; on older versions the luke entry
                    // yields no block.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return new BlockLuke(item);
                    }
                    return null;
                }
                default: {
                    return null;
                }
            }
        }
        return null;
    }
}
