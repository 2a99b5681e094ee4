/*
 * Shows a chain of departments as a path, with one item per department. Every item's
 * departmentLayout is tagged with the entity, its enterprise and department ids and the employee
 * uid given at construction. The shared click listener goes on each item's root view. The last
 * item is styled as the current position, with color qn_666666 and no arrow, while every earlier
 * item uses qn_3089dc with an arrow after it.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;

import java.util.List;

public class DepartmentParentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DepartmentEntity> departmentList;
    private Context context;
    private long employeeUid;
    private View.OnClickListener onClickListener;

    static {
        ReportUtil.by(1409051503);
    }

    public DepartmentParentListAdapter(Context context, List<DepartmentEntity> mData, long employeeUid, View.OnClickListener onClickListener) {
        this.context = context;
        this.departmentList = mData;
        this.employeeUid = employeeUid;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.department_path_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView, onClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            // The entity's getters are called for the tags before the null check below, so entries
            // reaching this point must be non-null.
            DepartmentEntity department = departmentList.get(position);
            holder.departmentLayout.setTag(department);
            holder.departmentLayout.setTag(R.id.enterprise_id, department.getEnterpriseId());
            holder.departmentLayout.setTag(R.id.department_id, department.getDepartmentId());
            holder.departmentLayout.setTag(R.id.employee_uid_id, employeeUid);
            // The name is set only for non-null entries.
            if(department != null) {
                holder.name.setText(department.getName());
            }
            // With 3 items, positions 0 and 1 show the arrow in blue, while position 2, which
            // equals getItemCount() - 1, hides it. Both branches set both the color and the arrow,
            // so a recycled holder never keeps the other style.
            if (position == getItemCount() - 1) {
                holder.name.setTextColor(context.getResources().getColor(R.color.qn_666666));
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.qn_3089dc));
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return departmentList == null ? 0 : departmentList.size();
    }

    public List<DepartmentEntity> getData() {
        return departmentList;
    }

    /**
     * Replacing the list redraws every item, which also moves the last-item style to the new end.
     */
    public void setData(List<DepartmentEntity> data) {
        this.departmentList = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout departmentLayout;
        TextView name;
        ImageView arrow;

        static {
            ReportUtil.by(295177510);
        }

        public ViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            departmentLayout = (RelativeLayout) view.findViewById(R.id.department_path_layout);
            name = (TextView) view.findViewById(R.id.department_name);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            // The listener is set on the root view; the tags sit on the departmentLayout found by
            // R.id.department_path_layout.
            view.setOnClickListener(onClickListener);
        }
    }
}
