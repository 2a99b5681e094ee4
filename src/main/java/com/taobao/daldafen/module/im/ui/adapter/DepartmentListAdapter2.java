/*
 * Lists departments with a label formatted from the name and member count, in one of two modes
 * fixed at construction. In single mode, each row's departmentLayout takes the click listener and
 * shows an arrow. In multi-selection mode, each row shows a check icon and tree graphics, two
 * click areas take the listener, and the icon reflects whether the department's uniq id is a key
 * in the static EContactActivity.mSelectedDepartments. The add, remove and query methods read or
 * change that static collection directly, and each change calls notifyDataSetChanged so every
 * visible check icon is redrawn.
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

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.UnRequestLayoutImageView;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This empty list is replaced by the constructor's mData, which may be null.
     */
    private List<DepartmentEntity> departmentList = new ArrayList<>();

    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in
     * onBindViewHolder.
     */
    private boolean multiSelection;

    static {
        ReportUtil.by(-530139431);
    }

    public DepartmentListAdapter2(Context context, List<DepartmentEntity> mData, View.OnClickListener onClickListener, boolean multiSelection) {
        this.context = context;
        this.departmentList = mData;
        this.onClickListener = onClickListener;
        this.multiSelection = multiSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.department_item2, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView, onClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            DepartmentEntity entity = departmentList.get(position);
            holder.departmentLayout.setTag(entity);
            holder.departmentLayout.setTag(R.id.enterprise_id, entity.getEnterpriseId());
            holder.departmentLayout.setTag(R.id.department_id, entity.getDepartmentId());
            // Uses the format resource department_name_and_count, with the name and count as its
            // arguments.
            String count = context.getResources().getString(R.string.department_name_and_count, entity.getName(), entity.getCount());
            holder.departmentName.setText(count);
            // Only the last row hides its divider: with 4 rows, position 3 hides it and positions
            // 0 to 2 show it. The else branch restores it on recycled holders.
            if (position == getItemCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            if(multiSelection) {
                holder.imageCheck.setVisibility(View.VISIBLE);
                holder.imageArrow.setVisibility(View.GONE);
                holder.imageTree.setVisibility(View.VISIBLE);
                holder.lineVertical.setVisibility(View.VISIBLE);
                // Both click areas carry the entity as their tag and share one listener.
                holder.firstClickLayout.setTag(entity);
                holder.secondClickLayout.setTag(entity);
                holder.firstClickLayout.setOnClickListener(onClickListener);
                holder.secondClickLayout.setOnClickListener(onClickListener);
                // A department with count 0 always gets the nopick icon and grey text, whether or
                // not it is in the selection.
                if (entity.getCount() == 0) {
                    holder.imageCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.nopick));
                    holder.departmentName.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                } else {
                    // The null check lets rows bind before mSelectedDepartments exists. Picked and
                    // unpicked rows share the same text color and differ only in the icon.
                    if (EContactActivity.mSelectedDepartments != null && EContactActivity.mSelectedDepartments.containsKey(entity.getUniqId())) {
                        holder.imageCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.picked));
                        holder.departmentName.setTextColor(context.getResources().getColor(R.color.qn_3d4145));
                    } else {
                        holder.imageCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.pick));
                        holder.departmentName.setTextColor(context.getResources().getColor(R.color.qn_3d4145));
                    }
                }
            } else {
                // Only this mode attaches the listener to departmentLayout.
                holder.departmentLayout.setOnClickListener(onClickListener);
                holder.imageCheck.setVisibility(View.GONE);
                holder.imageArrow.setVisibility(View.VISIBLE);
                holder.imageTree.setVisibility(View.GONE);
                holder.lineVertical.setVisibility(View.GONE);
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

    public void setData(List<DepartmentEntity> data) {
        this.departmentList = data;
        notifyDataSetChanged();
    }

    /**
     * Expects mSelectedDepartments to be non-null, as do all the methods below; onBindViewHolder
     * is the only place that checks for null.
     */
    public void addSelectedDepartment(DepartmentEntity department) {
        EContactActivity.mSelectedDepartments.put(department.getUniqId(), department);
        notifyDataSetChanged();
    }

    /**
     * Adds every entry first and refreshes once, instead of once per department.
     */
    public void addSelectedDepartments(List<DepartmentEntity> departments) {
        for (DepartmentEntity department : departments) {
            EContactActivity.mSelectedDepartments.put(department.getUniqId(), department);
        }
        notifyDataSetChanged();
    }

    public void removeDepartment(DepartmentEntity department) {
        EContactActivity.mSelectedDepartments.remove(department.getUniqId());
        notifyDataSetChanged();
    }

    /**
     * Overload for callers that hold only the uniq id; the other overload takes the entity and
     * uses its getUniqId().
     */
    public void removeDepartment(String departmentUniqId) {
        EContactActivity.mSelectedDepartments.remove(departmentUniqId);
        notifyDataSetChanged();
    }

    public void removeDepartments(List<DepartmentEntity> departments) {
        for (DepartmentEntity department : departments) {
            EContactActivity.mSelectedDepartments.remove(department.getUniqId());
        }
        notifyDataSetChanged();
    }

    public boolean isDepartmentAdded(DepartmentEntity department) {
        return EContactActivity.mSelectedDepartments.containsKey(department.getUniqId());
    }

    public boolean isDepartmentAdded(String departmentUniqId) {
        return EContactActivity.mSelectedDepartments.containsKey(departmentUniqId);
    }

    /**
     * True when the shared collection has no entries. Because it is static, entries added through
     * any adapter or the activity all count.
     */
    public boolean isSelectedDepartmentsEmpty() {
        return EContactActivity.mSelectedDepartments.size() == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout departmentLayout;
        RelativeLayout firstClickLayout;
        RelativeLayout secondClickLayout;
        TextView departmentName;
        View line;
        UnRequestLayoutImageView imageCheck;
        ImageView imageArrow;
        ImageView imageTree;
        View lineVertical;

        static {
            ReportUtil.by(-1175495812);
        }

        /**
         * The listener argument is not attached here; onBindViewHolder attaches it to the views
         * that suit the current mode.
         */
        public ViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            departmentLayout = (RelativeLayout) view.findViewById(R.id.department_layout);

            firstClickLayout = (RelativeLayout) view.findViewById(R.id.first_click_layout);
            secondClickLayout = (RelativeLayout) view.findViewById(R.id.second_click_layout);

            departmentName = (TextView) view.findViewById(R.id.department_name);
            line = view.findViewById(R.id.line);
            imageCheck = (UnRequestLayoutImageView) view.findViewById(R.id.image_check);
            imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
            imageTree = (ImageView) view.findViewById(R.id.image_tree);
            lineVertical = view.findViewById(R.id.line_vertical);
        }
    }
}
