/*
 * Section for queue statistics. The header shows how many queues Debug reports, and each row shows
 * a queue name and its task count. createItemView caches the two text views in a holder tag, and
 * bindItem reads that tag back on every rebind.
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
import com.taobao.android.qthread.debug.InfoQueue;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class QueueContent extends AbsContent<InfoQueue> {
    static {
        ReportUtil.by(296606948);
    }

    @Override
    View createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_debug_thread_pool_queue_info, parent, false);
        Holder h = new Holder();
        h.txtName = (TextView)v.findViewById(R.id.txt_name);
        h.txtSize = (TextView)v.findViewById(R.id.txt_size);
        v.setTag(h);
        return v;
    }

    @Override
    View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.common_thread_debug_header, parent, false);
    }

    @Override
    String buildHeaderText() {
        // %1$s takes Debug.getQueueCount() and is shown on an indented second line.
        return String.format("队列信息： \n\t 数量: %1$s", Debug.getQueueCount());
    }

    @Override
    List<InfoQueue> loadItems() {
        return Debug.getQueueDetail();
    }

    @Override
    void bindHeader(View v, String text) {
        ((TextView)v).setText(text);
    }

    @Override
    void bindItem(View v, InfoQueue obj, int position) {
        Holder h = (Holder)v.getTag();
        // Position 0 is the title row and has no item, so obj is only touched for positions 1 and
        // above. A taskCount of 12 shows as "12".
        h.txtName.setText(position == 0 ? "队列名称" : obj.name);
        h.txtSize.setText(position == 0 ? "元素数量" : "" + obj.taskCount);
        // Gray marks the title row. White is set explicitly so a recycled title view does not stay
        // gray.
        v.setBackgroundColor(position == 0 ? Color.GRAY : Color.WHITE);
    }

    private static class Holder {
        TextView txtName;
        TextView txtSize;

        static {
            ReportUtil.by(442149260);
        }
    }
}
