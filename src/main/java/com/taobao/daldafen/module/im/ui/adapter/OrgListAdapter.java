/*
 * Lists the enterprises a user belongs to, each row showing a logo, a name, an optional join
 * button and a nested RecyclerView of departments. Binding a row tags its org layout with the
 * enterprise id, root department id and user id, drops a root department from the row's department
 * list, then builds a fresh DepartmentListAdapter for the nested list. One click listener from the
 * caller is attached to org rows, join buttons and, through DepartmentListAdapter, every
 * department row.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.domain.MyEnpAndDepartment;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyEnpAndDepartment> orgList;
    /**
     * Holds only the nested adapter created by the most recent bind, since each row builds its
     * own.
     */
    private DepartmentListAdapter departmentListAdapter;
    private View.OnClickListener onClickListener;
    private IImageLoader.LoadParmas mLoadParmas;
    /**
     * Six density-independent pixels converted to pixels and truncated; e.g. density 3.0 gives 18
     * and density 1.5 gives 9.
     */
    private final int RADIUS = (int) (6 * Utils.getPhoneDensity());
    private boolean displayJoin;

    static {
        ReportUtil.by(1008939571);
    }

    public OrgListAdapter(Context context, List<MyEnpAndDepartment> mData, View.OnClickListener onClickListener, boolean join) {
        this.context = context;
        this.orgList = mData;
        this.onClickListener = onClickListener;
        this.displayJoin = join;
        // Logos are shaped for a 40 by 40 box, e.g. 120 pixels square at density 3.0, with RADIUS
        // corners.
        int width = (int) (40 * Utils.getPhoneDensity());
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effectList = new ArrayList<>();
        effectList.add(new RoundedCornersImageEffect(width, width, RADIUS));
        mLoadParmas.effectList = effectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.org_and_depart_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) baseHolder;
            final MyEnpAndDepartment orgAndDepartment = orgList.get(position);
            holder.orgLayout.setTag(R.id.enterprise_id, orgAndDepartment.getEnterpriseId());
            holder.orgLayout.setTag(R.id.department_id, orgAndDepartment.getRootDepartmentId());
            holder.orgLayout.setTag(R.id.employee_uid_id, orgAndDepartment.getUserId());
            holder.orgLayout.setOnClickListener(onClickListener);

            // displayJoin is fixed at construction. When it is set, the button is tagged with the
            // whole MyEnpAndDepartment rather than with separate ids.
            if (displayJoin) {
                holder.enterpriseJoin.setVisibility(View.VISIBLE);
                holder.enterpriseJoin.setOnClickListener(onClickListener);
                holder.enterpriseJoin.setTag(orgAndDepartment);
            } else {
                holder.enterpriseJoin.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty covers both null and empty logos. Clearing the drawable stops a
            // recycled row from keeping the previous enterprise's logo.
            if (!TextUtils.isEmpty(orgAndDepartment.getEnterpriseLogo())) {
                ImageLoaderUtils.displayImage(orgAndDepartment.getEnterpriseLogo(), holder.enterpriseImage, mLoadParmas);
            } else {
                holder.enterpriseImage.setImageDrawable(null);
            }
            holder.enterpriseName.setText(orgAndDepartment.getEnterpriseName());

            List<DepartmentEntity> item = orgAndDepartment.getDepartments();
            if (item != null) {
                // The loop keeps the last root entry it finds, so each bind removes at most one.
                DepartmentEntity removeItem = null;
                for (DepartmentEntity entity: item) {
                    if (entity != null && entity.isRoot()) {
                        removeItem = entity;
                    }
                }
                if (removeItem != null) {
                    // Removes the entry from the returned list in place.
                    item.remove(removeItem);
                }
            }

            // A new layout manager and adapter are set on every bind, so the nested list is
            // rebuilt each time a row is shown.
            holder.departmentList.setLayoutManager(new LinearLayoutManager(context));
            // Built from getDepartments() after the removal step, with the row's user id as the
            // employee uid.
            departmentListAdapter = new DepartmentListAdapter(context, orgAndDepartment.getDepartments(), orgAndDepartment.getUserId(), onClickListener);
            holder.departmentList.setAdapter(departmentListAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return orgList == null? 0 : orgList.size();
    }

    public List<MyEnpAndDepartment> getData() {
        return orgList;
    }

    public void setData(List<MyEnpAndDepartment> data) {
        this.orgList = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout orgLayout;
        RecyclerView departmentList;
        ImageView enterpriseImage;
        TextView enterpriseName;
        TextView enterpriseJoin;

        static {
            ReportUtil.by(-6544414);
        }

        /**
         * No listener is attached here; onBindViewHolder sets it on orgLayout and on the join
         * button.
         */
        public ViewHolder(View view) {
            super(view);
            orgLayout = (RelativeLayout)view.findViewById(R.id.org_layout);
            departmentList = (RecyclerView)view.findViewById(R.id.department_list);
            enterpriseImage = (ImageView)view.findViewById(R.id.enterprise_image);
            enterpriseName = (TextView) view.findViewById(R.id.enterprise_name);
            enterpriseJoin = (TextView) view.findViewById(R.id.enterprise_join);
        }
    }
}
