/*
 * Adapts a list of roles to rows that show each role's name and report taps to a Callback. Rows
 * are recycled through a ViewHolder, and setRoleEntities replaces the whole role list at once.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.RoleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表适配器
 *
 */
public class RoleListAdapter extends BaseAdapter {
    private List<RoleEntity> RoleList;
    private Context context;
    private Callback callback;

    static {
        ReportUtil.by(-803427794);
    }

    public RoleListAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.RoleList = new ArrayList<>();
    }

    /**
     * Replaces the rows with a copy of roles, so later changes to the caller's list do not show;
     * null is ignored and keeps the old rows. The caller must call notifyDataSetChanged to redraw.
     */
    public void setRoleEntities(List<RoleEntity> roles) {
        if (roles != null) {
            this.RoleList.clear();
            this.RoleList = new ArrayList<>(roles);
        }
    }

    @Override
    public int getCount() {
        return RoleList.size();
    }

    @Override
    public RoleEntity getItem(int i) {
        // Out-of-range positions give null instead of throwing, and getView then returns the row
        // without binding it.
        return i >= 0 && i < RoleList.size() ? RoleList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so only new rows are inflated and
        // looked up.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.jdy_widget_role_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final RoleEntity entity = getItem(i);
        if (entity == null) {
            return view;
        }
        holder.roleNameText.setText(entity.getName());
        // The listener is set on every bind so a recycled row opens the role it now shows, not the
        // one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOpenRoleInfo(entity);
            }
        });
        return view;
    }


    public interface Callback {
        public void onOpenRoleInfo(RoleEntity entity);
    }

    static class ViewHolder {
        TextView roleNameText;

        static {
            ReportUtil.by(-2062585593);
        }

        public ViewHolder(View root) {
            roleNameText = (TextView) root.findViewById(R.id.txt_role_name);
        }

    }
}
