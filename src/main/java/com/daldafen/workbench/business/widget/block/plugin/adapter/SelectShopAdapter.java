/*
 * Binds a list of EmployeeAsset entries to rows of the shop-selection dialog layout, leaving
 * inflation and holder handling to QnRecyclerBaseAdapter.
 */
package com.daldafen.workbench.business.widget.block.plugin.adapter;

import android.content.Context;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class SelectShopAdapter extends QnRecyclerBaseAdapter<EmployeeAsset> {
    static {
        ReportUtil.by(-1357167689);
    }

    public SelectShopAdapter(Context context, List<EmployeeAsset> dataList) {
        super(context, R.layout.dialog_workbench_select_shop_item, dataList);
    }

    @Override
    public void convertView(QnViewHolder qnViewHolder, EmployeeAsset entity) {

        // Each row shows only the shop name in its item text view.
        qnViewHolder.setText(R.id.item, entity.getShopName());
    }
}
