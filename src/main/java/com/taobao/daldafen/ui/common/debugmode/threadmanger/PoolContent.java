/*
 * Section for thread pool statistics. The header shows the number of pools reported by Debug, and
 * each row shows one pool's name, core and maximum thread counts, active thread count and executed
 * task count. Views are inflated and their text views cached in a holder once, then rebound on
 * each refresh.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.debug.InfoPool;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class PoolContent extends AbsContent<InfoPool> {
    static {
        ReportUtil.by(-2054748543);
    }

    @Override
    View createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_debug_thread_pool_pool_info, parent, false);
        // The holder fields match the five columns of the pool row layout.
        Holder h = new Holder();
        h.txtName = (TextView)v.findViewById(R.id.txt_name);
        h.txtCoreSize = (TextView)v.findViewById(R.id.txt_core_size);
        h.txtMaxSize = (TextView)v.findViewById(R.id.txt_max_size);
        h.txtActiveSize = (TextView)v.findViewById(R.id.txt_active_size);
        h.txtExecCount = (TextView)v.findViewById(R.id.txt_exec_count);
        v.setTag(h);
        return v;
    }

    @Override
    View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.common_thread_debug_header, parent, false);
    }

    @Override
    String buildHeaderText() {
        // %1$s takes Debug.getPoolCount(). "\n\t" moves the count to an indented second line.
        return String.format("线程池信息： \n\t 数量: %1$s", Debug.getPoolCount());
    }

    @Override
    List<InfoPool> loadItems() {
        return Debug.getPoolDetail();
    }

    @Override
    void bindHeader(View v, String text) {
        ((TextView)v).setText(text);
    }

    @Override
    void bindItem(View v, InfoPool obj, int position) {
        Holder h = (Holder)v.getTag();
        // The title row at position 0 takes the column names, and other rows take the fields of
        // obj. Numeric fields become text by string concatenation, so a coreCount of 4 shows as
        // "4".
        h.txtName.setText(position == 0 ? "池名称" : obj.name);
        h.txtCoreSize.setText(position == 0 ? "核心线程数" : "" + obj.coreCount);
        h.txtMaxSize.setText(position == 0 ? "最大线程数" : "" + obj.maxCount);
        h.txtActiveSize.setText(position == 0 ? "活跃线程" : "" + obj.activeCount);
        h.txtExecCount.setText(position == 0 ? "执行任务数" : "" + obj.execTaskCount);
        // The background is reset on every bind because a row view may be recycled between the
        // title row and a data row.
        v.setBackgroundColor(position == 0 ? Color.GRAY : Color.WHITE);
    }

    private static class Holder {
        TextView txtName;
        TextView txtCoreSize;
        TextView txtMaxSize;
        TextView txtActiveSize;
        TextView txtExecCount;

        static {
            ReportUtil.by(363455823);
        }
    }
}
