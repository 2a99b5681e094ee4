/*
 * Binds a list of Workgroup items to group_item rows in a RecyclerView. Each row's name and member
 * views carry the Workgroup as a tag and share one click listener, so the listener can tell the
 * group from getTag and the action from the view id.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.Workgroup;

import java.util.List;

public class WorkgroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Workgroup> list;
    private View.OnClickListener onClickListener;

    static {
        ReportUtil.by(-2104729941);
    }

    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public WorkgroupListAdapter(Context context, List<Workgroup> list,View.OnClickListener onClickListener) {
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.group_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            Workgroup workgroup = list.get(position);
            // Tags and listeners are set on every bind because recycled holders still carry the
            // previous row's group.
            viewHolder.name.setTag(workgroup);
            viewHolder.member.setTag(workgroup);
            viewHolder.name.setText(workgroup.getGroupName());
            viewHolder.name.setOnClickListener(onClickListener);
            viewHolder.member.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the list the adapter holds, not a copy, so changes to it affect the shown rows after
     * the next refresh.
     */
    public List<Workgroup> getData(){
        return list;
    }

    /**
     * Swaps in the new list reference and redraws every row; passing null empties the list.
     */
    public void setData(List<Workgroup> data){
        this.list = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView member;

        static {
            ReportUtil.by(-247137174);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            name =((TextView)(itemView.findViewById(R.id.name)));
            member =((TextView)(itemView.findViewById(R.id.member)));
        }
    }

}
