/*
 * Feeds a list of RFQQuoListitem quotes into a ListView, one inflated row per quote. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag. It copies each text field
 * into its TextView and passes the parsed years value to ProfileUtil to set up the membership
 * badge. Data is swapped in through setLists.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.ProfileUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;

public class RFQQuoListAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works before any data is set.
	 */
	private ArrayList<RFQQuoListitem> lists=new ArrayList<RFQQuoListitem>();
	private Context context;
	static class ViewHolder {
		FrameLayout golden_member;
		ImageView yrs;
		TextView quo_company;
		TextView quo_bs_type;
		TextView quo_location;
		TextView quo_time_quoted;
		TextView quo_reaction;
	}

	public RFQQuoListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views looked up once; recycled rows take the
		// holder from their tag, which skips repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_rfq_quo_listitem, null);
			holder = new ViewHolder();
			holder.golden_member = (FrameLayout) convertView.findViewById(R.id.golden_member);
			holder.yrs = (ImageView) convertView.findViewById(R.id.yrs);
			holder.quo_company = (TextView) convertView.findViewById(R.id.quo_company);
			holder.quo_bs_type = (TextView) convertView.findViewById(R.id.quo_bs_type);
			holder.quo_location = (TextView) convertView.findViewById(R.id.quo_location);
			holder.quo_time_quoted = (TextView) convertView.findViewById(R.id.quo_time_quoted);
			holder.quo_reaction = (TextView) convertView.findViewById(R.id.quo_reaction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A value that StringUtil.isNull flags is shown as an empty string, so a recycled row
		// never keeps the previous quote's text.
		holder.quo_company.setText(StringUtil.isNull(lists.get(position).getQuo_company())?"":lists.get(position).getQuo_company());
		holder.quo_bs_type.setText(StringUtil.isNull(lists.get(position).getQuo_bs_type())?"":lists.get(position).getQuo_bs_type());
		holder.quo_location.setText(StringUtil.isNull(lists.get(position).getQuo_location())?"":lists.get(position).getQuo_location());
		holder.quo_time_quoted.setText(StringUtil.isNull(lists.get(position).getQuo_time_quoted())?"":lists.get(position).getQuo_time_quoted());
		holder.quo_reaction.setText(StringUtil.isNull(lists.get(position).getQuo_reaction())?"":lists.get(position).getQuo_reaction());
		// Integer.parseInt throws NumberFormatException when the years string is null or not a
		// whole number, so each item needs a numeric years value.
		ProfileUtil.initGoldenMemberTag(holder.golden_member,holder.yrs,Integer.parseInt((lists.get(position).getQuo_years())));
		return convertView;
	}

	/**
	 * Returns the live list, so changes made through it show up on the next redraw.
	 */
	public ArrayList<RFQQuoListitem> getLists() {
		return lists;
	}

	/**
	 * Replaces the list reference without notifying the view; the caller has to call
	 * notifyDataSetChanged.
	 */
	public void setLists(ArrayList<RFQQuoListitem> lists) {
		this.lists = lists;
	}
	
}
