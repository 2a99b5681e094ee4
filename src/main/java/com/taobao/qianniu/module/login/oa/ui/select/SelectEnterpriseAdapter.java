/*
 * Binds each EnterpriseBean to a list row for the selection screen. The base adapter receives the
 * row layout and the list, and convertView fills in only the enterprise name for each row.
 */
package com.taobao.qianniu.module.login.oa.ui.select;

import android.content.Context;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnViewHolder;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class SelectEnterpriseAdapter extends QnRecyclerBaseAdapter<EnterpriseBean> {

    static {
        ReportUtil.by(-2032392071);
    }

    /**
     * Passes only the context, leaving the layout and data to the base class.
     */
    public SelectEnterpriseAdapter(Context context) {
        super(context);
    }

    public SelectEnterpriseAdapter(Context context, int layoutResId, List<EnterpriseBean> dataList) {
        super(context, layoutResId, dataList);
    }

    @Override
    public void convertView(QnViewHolder holder, EnterpriseBean enterpriseBean) {
        // Only the name is shown; the logo and id are not bound to the row.
        holder.setText(R.id.enterprise_name, enterpriseBean.enterpriseName);
    }
}
