/*
 * Binds a list of DepartmentEntity into rows that show each department's name. Each row's
 * departmentLayout carries the entity as its plain tag, plus keyed tags for the enterprise id, the
 * department id and the employee uid fixed at construction. The one click listener passed in is
 * attached to every row's root view, so click handling is left to the caller.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;

import java.util.List;

public class DepartmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DepartmentEntity> departmentList;
    private Context context;
    private long employeeUid;
    private View.OnClickListener onClickListener;

    static {
        ReportUtil.by(-1541121927);
    }

    /**
     * The list is kept by reference, not copied; a null list shows as zero rows.
     */
    public DepartmentListAdapter(Context context, List<DepartmentEntity> mData, long employeeUid, View.OnClickListener onClickListener) {
        this.context = context;
        this.departmentList = mData;
        this.employeeUid = employeeUid;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.department_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView, onClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            // The plain tag is set before the null check, so a null entry still stores null there,
            // and binding then stops without touching the keyed tags or the name.
            DepartmentEntity entity = departmentList.get(position);
            holder.departmentLayout.setTag(entity);
            if (entity == null) {
                return;
            }
            holder.departmentLayout.setTag(R.id.enterprise_id, entity.getEnterpriseId());
            holder.departmentLayout.setTag(R.id.department_id, entity.getDepartmentId());
            // Every row gets the same employeeUid, because it is set once in the constructor.
            holder.departmentLayout.setTag(R.id.employee_uid_id, employeeUid);
            holder.departmentName.setText(entity.getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return departmentList == null? 0 : departmentList.size();
    }

    /**
     * Returns the adapter's own list object, so changes made through it appear after the next
     * refresh.
     */
    public List<DepartmentEntity> getData() {
        return departmentList;
    }

    /**
     * Replaces the list and redraws all rows without diffing, so the new list may be any size.
     */
    public void setData(List<DepartmentEntity> data) {
        this.departmentList = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout departmentLayout;
        TextView departmentName;

        static {
            ReportUtil.by(-1239779876);
        }

        public ViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            departmentLayout = (RelativeLayout)view.findViewById(R.id.department_layout);
            departmentName = (TextView)view.findViewById(R.id.department_name);

            // The listener goes on the root item view, while the tags are set on departmentLayout
            // inside it.
            view.setOnClickListener(onClickListener);
        }
    }
}
