/*
 * Section for thread statistics. The header shows how many threads have existed, how many are
 * active and how many have ended. Each row shows one thread's name, group, current task and task
 * group, nice value and executed task count. Views follow the same holder pattern as the other
 * sections, and rows for threads that are no longer active are shaded gray like the title row.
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
import com.taobao.android.qthread.debug.InfoThread;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class ThreadContent extends AbsContent<InfoThread> {
    static {
        ReportUtil.by(-748599341);
    }

    @Override
    View createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_debug_thread_pool_thread_info, parent, false);
        Holder h = new Holder();
        h.txtName = (TextView)v.findViewById(R.id.txt_name);
        h.txtGpName = (TextView)v.findViewById(R.id.txt_gp_name);
        h.txtTaskName = (TextView)v.findViewById(R.id.txt_task_name);
        h.txtTaskGpName = (TextView)v.findViewById(R.id.txt_task_gp_name);
        h.txtNiceValue = (TextView)v.findViewById(R.id.txt_nice_value);
        h.txtTaskCount = (TextView)v.findViewById(R.id.txt_task_count);
        v.setTag(h);
        return v;
    }

    @Override
    View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.common_thread_debug_header, parent, false);
    }

    @Override
    String buildHeaderText() {
        // Three counters fill %1$s to %3$s: all threads so far, active, ended.
        return String.format("线程信息： \n\t 历史总量: %1$s 活跃: %2$s 结束: %3$s ", Debug.getThreadHistoryFullCount(), Debug.getThreadActiveCount(), Debug.getThreadOverFullCount());
    }

    @Override
    List<InfoThread> loadItems() {
        return Debug.getThreadDetail();
    }

    @Override
    void bindHeader(View v, String text) {
        ((TextView)v).setText(text);
    }

    @Override
    void bindItem(View v, InfoThread obj, int position) {
        Holder h = (Holder)v.getTag();
        // Position 0 has no InfoThread and takes the column titles. From position 1 on, obj comes
        // from the list and its fields are shown as they are, with the two numeric fields turned
        // into text by concatenation.
        h.txtName.setText(position == 0 ? "线程名称" : obj.name);
        h.txtGpName.setText(position == 0 ? "组名称" : obj.gpName);
        h.txtTaskName.setText(position == 0 ? "当前任务" : obj.currentTaskName);
        h.txtTaskGpName.setText(position == 0 ? "当前任务组" : obj.currentTaskGPName);
        h.txtNiceValue.setText(position == 0 ? "优先级" : "" + obj.niceValue);
        h.txtTaskCount.setText(position == 0 ? "执行任务数" : "" + obj.execTasksCount);

        // The position test comes first, so obj.active is read only for data rows where obj is
        // set. An inactive thread gets the same gray as the title row.
        v.setBackgroundColor((position == 0 || !obj.active) ? Color.GRAY : Color.WHITE);
    }

    private static class Holder {
        TextView txtName;
        TextView txtGpName;
        TextView txtTaskName;
        TextView txtTaskGpName;
        TextView txtNiceValue;
        TextView txtTaskCount;

        static {
            ReportUtil.by(-787160131);
        }
    }
}
