/*
 * Section for task statistics. The header shows total, done, canceled and failed task counts from
 * Debug, and each row shows a task's name, group, priority, three timings and result. Each cell
 * gets its own background through bindCell, so a row can gray out single cells by the task's
 * status value while the row itself stays white.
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
import com.taobao.android.qthread.debug.InfoTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class TaskContent extends AbsContent<InfoTask> {
    static {
        ReportUtil.by(1715876088);
    }

    @Override
    View createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_debug_thread_pool_task_info, parent, false);
        Holder h = new Holder();
        h.txtName = (TextView)v.findViewById(R.id.txt_name);
        h.txtGpName = (TextView)v.findViewById(R.id.txt_gp_name);
        h.txtPriority = (TextView)v.findViewById(R.id.txt_priority);
        h.txtWaitTime = (TextView)v.findViewById(R.id.txt_wait_time);
        h.txtReadyTime = (TextView)v.findViewById(R.id.txt_ready_time);
        h.txtExecTime = (TextView)v.findViewById(R.id.txt_exec_time);
        h.txtResult = (TextView)v.findViewById(R.id.txt_result);
        v.setTag(h);
        return v;
    }

    @Override
    View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.common_thread_debug_header, parent, false);
    }

    @Override
    String buildHeaderText() {
        // Four counters fill %1$s to %4$s: total, done, canceled, failed.
        return String.format("任务信息： \n\t总量: %1$s 完成: %2$s 取消: %3$s 异常：%4$s", Debug.getTaskFullCount(), Debug.getTaskDoneCount(), Debug.getTaskCanceledCount(), Debug.getTaskExceptionCount());
    }

    @Override
    List<InfoTask> loadItems() {
        return Debug.getTaskDetail();
    }

    @Override
    void bindHeader(View v, String text) {
        ((TextView)v).setText(text);
    }

    @Override
    void bindItem(View v, InfoTask obj, int position) {
        Holder h = (Holder)v.getTag();

        // The title row never grays single cells; the whole row turns gray below.
        if (position == 0) {
            bindCell(h.txtName, "任务名称", false);
            bindCell(h.txtGpName, "组名称", false);
            bindCell(h.txtPriority, "优先级", false);
            bindCell(h.txtWaitTime, "等待耗时", false);
            bindCell(h.txtReadyTime, "准备耗时", false);
            bindCell(h.txtExecTime, "执行耗时", false);
            bindCell(h.txtResult, "结果", false);
        } else {
            // Times are reported in nanoseconds and shown in milliseconds
            bindCell(h.txtName, obj.name, false);
            bindCell(h.txtGpName, obj.gpName, false);
            bindCell(h.txtPriority, String.valueOf(obj.priority), false);
            // A timing cell turns gray once status exceeds the index passed to getTime, and the
            // result cell once status is at least 4. With status 3, the wait and ready cells are
            // gray while the exec and result cells stay white. A getTime value of 5,000,000 shows
            // as 5 after the two divisions by 1000.
            bindCell(h.txtWaitTime, String.valueOf(obj.getTime(1)/1000/1000), obj.status > 1);
            bindCell(h.txtReadyTime, String.valueOf(obj.getTime(2)/1000/1000), obj.status > 2);
            bindCell(h.txtExecTime, String.valueOf(obj.getTime(3)/1000/1000), obj.status > 3);
            bindCell(h.txtResult, obj.res, obj.status >= 4);
        }

        v.setBackgroundColor(position == 0 ? Color.GRAY : Color.WHITE);
    }

    /**
     * Sets text and background together so a recycled cell never keeps the shade from its previous
     * row.
     */
    private void bindCell(TextView tv, String text, boolean light) {
        tv.setText(text);
        tv.setBackgroundColor(light ? Color.GRAY : Color.WHITE);
    }

    private static class Holder {
        /**
         * One text view for each column of the task row layout, filled in createItemView.
         */
        TextView txtName;
        TextView txtGpName;
        TextView txtPriority;
        TextView txtWaitTime;
        TextView txtReadyTime;
        TextView txtExecTime;
        TextView txtResult;

        static {
            ReportUtil.by(-351054088);
        }
    }
}
