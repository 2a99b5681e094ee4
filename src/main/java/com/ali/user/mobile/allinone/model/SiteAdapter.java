/*
 * Backs a site-selection list: each row shows one SiteDescription's icon and description, and its
 * container gets the shared click listener plus the SiteDescription itself under the tag key
 * R.string.aliuser_tag1, so one listener can tell which site was tapped by reading that tag back.
 * Rows are recycled through a holder kept in the row view's tag.
 */
package com.ali.user.mobile.allinone.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.app.constant.SiteDescription;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * 站点选择适配器
 *
 */
public class SiteAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * Backing list; it must be non-null, since getCount and getItem use it directly and positions
     * index straight into it.
     */
    protected List<SiteDescription> mLists;

    protected LayoutInflater mInflater;

    protected View.OnClickListener mOnItemClickListener;

    public SiteAdapter(Context context, List<SiteDescription> data, View.OnClickListener clickListener) {
        super();
        mContext = context;
        mLists = data;
        mInflater = LayoutInflater.from(context);
        mOnItemClickListener = clickListener;
    }

    public int getCount() {
        return mLists.size();
    }

    public Object getItem(int position) {
        return mLists.get(position);
    }

    /**
     * Ids are just positions, so they do not stay with an item if the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SiteViews holder;
        // A new row is inflated and its three child views looked up once; a recycled row reuses
        // the holder saved in its tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aliuser_multi_site_list_item, parent, false);
            holder = new SiteViews();
            holder.flagView = (ImageView) convertView.findViewById(R.id.aliuser_site_holderLeftView);
            holder.descView = (TextView) convertView.findViewById(R.id.aliuser_site_name);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.login_adapter_layout);
            convertView.setTag(holder);
        } else {
            holder = (SiteViews) convertView.getTag();
        }
        SiteDescription siteDes = (SiteDescription) getItem(position);
        holder.flagView.setImageResource(siteDes.iconRes);
        holder.flagView.setVisibility(View.VISIBLE);
        holder.descView.setText(siteDes.desc);
        // Rebound on every call because a recycled row may have shown another site; the tag set
        // next is what the listener reads to find the chosen site.
        holder.container.setOnClickListener(mOnItemClickListener);
        holder.container.setTag(R.string.aliuser_tag1,siteDes);
        return convertView;
    }

    final class SiteViews {
        RelativeLayout container;

        ImageView flagView;//左边国家图标

        TextView descView;//内容
    }
}
