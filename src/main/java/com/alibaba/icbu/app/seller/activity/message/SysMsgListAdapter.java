/*
 * List adapter for system notices. It shows each NotifyInfo's content as HTML with clickable
 * links, followed by its time text. The adapter keeps the caller's list object, so the caller adds
 * or clears entries and then calls notifyDataSetChanged.
 */
package com.alibaba.icbu.app.seller.activity.message;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.model.NotifyInfo;

import java.util.List;

public class SysMsgListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater = null;
    private List<NotifyInfo> list = null;

    /**
     * The raw List is stored as given; its elements are used as NotifyInfo when rows are bound.
     */
    public SysMsgListAdapter(Context context, List list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        // The item ID is just the position, so IDs change when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeItemView itemView;

        // Rows are reused: a new row is inflated, with its two TextViews cached in a
        // NoticeItemView tag, only when no recycled view is given.
        if (convertView == null) {
            itemView = new NoticeItemView();
            convertView = layoutInflater.inflate(R.layout.sys_notice_item, null);
            itemView.notice = (TextView)convertView.findViewById(R.id.notice);
            itemView.time = (TextView)convertView.findViewById(R.id.time);
            convertView.setTag(itemView);
        } else {
            itemView = (NoticeItemView)convertView.getTag();
        }

        itemView.notice.setText(Html.fromHtml(list.get(position).getContent()));
        itemView.notice.setMovementMethod(LinkMovementMethod.getInstance());
        itemView.time.setText(list.get(position).getTime());

        return convertView;
    }

    static class NoticeItemView {
        TextView notice;
        TextView time;
    }
}
